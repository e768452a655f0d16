/*
 * Lists folders, showing a cover image for each and the number of pictures stored in it, and
 * reports the tapped Folder through onCallBack. The cover comes from the folder's own cover string
 * when that is set. Otherwise the first picture DaoManager returns for the folder id is used, with
 * place_album as the last fallback. The adapter owns its list: updateData copies the caller's
 * entries into it, so later changes to the caller's list do not show until updateData runs again.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.util.ArrayList;

public class PlaceListAdapter extends RecyclerView.Adapter<PlaceListAdapter.MyViewHolder> {

    /**
     * Never null. updateData replaces its contents instead of the reference.
     */
    private ArrayList<Folder> list = new ArrayList<>();
    private Context context;
    private onCallBack callBack;

    public PlaceListAdapter(Context context) {
        this.context = context;
    }

    public void updateData(ArrayList<Folder> list) {
        // A null argument is ignored, and the current rows stay as they are.
        if (list == null) {
            return;
        }
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(context, R.layout.layout_media_list_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Folder folder = list.get(position);

        // A cover string is either the name of a bundled image, starting with "default", or a path
        // handed to ImageLoader.
        if (folder.getFolderPic() != null && folder.getFolderPic().length() > 0) {
            if (folder.getFolderPic().startsWith("default")) {
                // Looks the name up as a mipmap resource in this package. An unknown name makes
                // getIdentifier return 0.
                int resoure = context.getResources().getIdentifier(folder.getFolderPic(),
                        "mipmap",
                        context.getPackageName());
                holder.preView.setImageResource(resoure);
            } else {
                ImageLoader.loadCoverImage(folder.getFolderPic(), R.mipmap.place_album, holder.preView);
            }
        } else {
            // With no cover set, falls back to the first picture DaoManager lists for this folder
            // id. This database query runs on every bind.
            ArrayList<ValutDao> dataList = (ArrayList<ValutDao>) DaoManager.getInstance().queryPicDataByFolderId(folder.getId());
            if (dataList != null && dataList.size() > 0) {
                ImageLoader.loadCoverImage(dataList.get(0).encryptPath, R.mipmap.place_album, holder.preView);
            } else {
                holder.preView.setImageResource(R.mipmap.place_album);
            }
        }

        // The count is fetched from DaoManager on each bind and joined to an empty string to make
        // it a String. This keeps setText(int) from reading the number as a resource id.
        holder.num.setText("" + DaoManager.getInstance().countPicByFolder(folder.getId()));

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // Passes the Folder captured for this row at bind time.
                    callBack.onItemClick(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setCallBack(onCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Holds the row views of layout_media_list_item, looked up once per holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView path, num;
        public ImageView preView;
        public RelativeLayout rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.itemRootView);
            preView = (ImageView) itemView.findViewById(R.id.mediaItemPreView);
            path = (TextView) itemView.findViewById(R.id.mediaItemPath);
            num = (TextView) itemView.findViewById(R.id.mediaItemNum);
        }
    }

    public interface onCallBack {
        void onItemClick(Folder folder);
    }
}
