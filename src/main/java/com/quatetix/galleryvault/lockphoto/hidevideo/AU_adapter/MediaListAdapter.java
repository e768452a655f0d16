/*
 * Lists media folders, one row per non-empty folder. updateData takes a map from folder key to
 * Data list and keeps each folder's first item as its cover. Binding derives the folder path from
 * the cover's file path, shows the folder name, and looks up the item count in the map by that
 * path. A row tap passes the cover, the folder path and that folder's list to the callback.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MyViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 and no bind touches the still-null map before updateData
     * runs.
     */
    private ArrayList<Data> list = new ArrayList<>();
    private Map<String, ArrayList<Data>> map;

    public MediaListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null map is ignored, and the previous rows stay.
     */
    public void updateData(Map<String, ArrayList<Data>> map) {
        if (map == null) return;
        this.map = map;
        list.clear();
        // Row order follows the map's key iteration order.
        Object[] keys = map.keySet().toArray();
        for (Object key : keys) {
            ArrayList<Data> folderData = map.get(key);
            // Empty or null folders get no row.
            if (folderData != null && folderData.size() > 0) {
                list.add(folderData.get(0));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_media_list_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        final Data data = list.get(i);
        if (data.isVideo) {
            ImageLoader.setImageInView(context, data.path, holder.preView);
        } else {
            ImageLoader.loadImageWidthARBAndResize(context, data.path, holder.preView);
        }
        // Cuts the path at the last separator, so "/a/b/c.jpg" gives "/a/b", and the row shows
        // "b".
        final String objPath = data.path.substring(0, data.path.lastIndexOf(File.separator));
        File obj = new File(objPath);
        holder.path.setText(obj.getName());
        // The count appears only if the map is keyed by that same parent path string.
        final ArrayList<Data> dataList = map.get(objPath);
        if (dataList != null) {
            holder.num.setText(dataList.size() + "");
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // dataList may be null if the lookup above found nothing.
                    callBack.onItemClick(data, objPath, dataList);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // list is never null here, so this is simply its size.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public ImageView preView;
        public TextView path;
        public TextView num;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.itemRootView);
            preView = (ImageView) itemView.findViewById(R.id.mediaItemPreView);
            path = (TextView) itemView.findViewById(R.id.mediaItemPath);
            num = (TextView) itemView.findViewById(R.id.mediaItemNum);
        }
    }

    private onMediaListItemClickCallBack callBack;

    public void setOnItemClickCallBack(onMediaListItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    public interface onMediaListItemClickCallBack {
        void onItemClick(Data data, String key, ArrayList<Data> list);
    }

}
