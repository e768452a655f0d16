/*
 * Shows media Data items in a grid, marking those found in a selection list that the caller
 * supplies. Videos get a placeholder background and a play button that opens the system player.
 * Images are loaded resized with no background. Tapping an item reports to the callback whether it
 * should be added or removed, but the adapter never edits the selection list itself. The
 * big-preview button reports the item and its position.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.util.ArrayList;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Data> list;
    /**
     * Starts empty; updateSelectDataList ignores null, but updateEncrypt may store null, which is
     * why bind and click both check for it.
     */
    private ArrayList<Data> selectDataList = new ArrayList<>();

    public MediaGridAdapter(Context context, ArrayList<Data> list) {
        this.mContext = context;
        this.list = list;
    }

    public void updateData(ArrayList<Data> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Keeps the caller's list object, so later changes the caller makes show up after the next
     * rebind.
     */
    public void updateSelectDataList(ArrayList<Data> selectList) {
        if (selectList == null) return;
        this.selectDataList = selectList;
        notifyDataSetChanged();
    }

    /**
     * Swaps items and selection together so that a single rebind shows both.
     */
    public void updateEncrypt(ArrayList<Data> list, ArrayList<Data> selectList) {
        this.list = list;
        this.selectDataList = selectList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_media_grid_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Guards binding against an empty or missing list.
        if (list == null || list.size() == 0) return;
        // Captures the position as it was at bind time for the click listeners below.
        final int finalPostion = position;
        final Data data = list.get(position);


        if (data.isVideo) {
            holder.playBtn.setVisibility(View.VISIBLE);

            holder.playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.openSystemPlayer(mContext, data.path);


                }
            });
            // Holders are recycled, so each branch sets the play button and background explicitly;
            // the image branch clears the background with 0.
            holder.mImageView.setBackgroundResource(R.mipmap.placeholder_video);
            ImageLoader.setImageInView(mContext, data.path, holder.mImageView);
        } else {
            holder.playBtn.setVisibility(View.GONE);
            holder.mImageView.setBackgroundResource(0);
            ImageLoader.loadImageWidthARBAndResize(mContext, data.path, holder.mImageView);
        }
        // contains relies on Data.equals, so matching depends on how Data defines equality.
        if (selectDataList != null && selectDataList.contains(data)) {
            holder.btnSelect.setVisibility(View.VISIBLE);
        } else {
            holder.btnSelect.setVisibility(View.GONE);
        }

        holder.bigPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onBigPicture(data, finalPostion);
                }


            }
        });

        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recreated here because updateEncrypt can leave it null; the callback receives
                // this same list object.
                if (selectDataList == null) selectDataList = new ArrayList<>();
                // An item that is already present is reported with isSelect false (deselect);
                // otherwise true (select).
                if (selectDataList.contains(data)) {
                    if (callBack != null) {
                        callBack.onSelect(data, finalPostion, selectDataList, false, holder.btnSelect);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onSelect(data, finalPostion, selectDataList, true, holder.btnSelect);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public ImageView bigPre;
        public ImageView btnSelect;
        public ImageView playBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            bigPre = (ImageView) itemView.findViewById(R.id.bigPre);
            btnSelect = (ImageView) itemView.findViewById(R.id.select);
            playBtn = (ImageView) itemView.findViewById(R.id.playBtn);
        }
    }


    private onItemClickCallBack callBack;

    public void setOnItemClickCallBack(onItemClickCallBack callBack) {
        this.callBack = callBack;
    }


    public interface onItemClickCallBack {
        void onBigPicture(Data data, int position);

        void onSelect(Data data, int position, ArrayList<Data> list, boolean isSelect, ImageView imageView);
    }
}
