/*
 * Shows a mixed list of ImageInfo entries, where title rows and image rows are told apart by each
 * entry's type field. getItemViewType returns that field, and onCreateViewHolder inflates a title
 * or image layout from it. Only image rows are bound: their thumbnail, a normal badge from
 * isNormal, and a select mark from isShouldDelete. Tapping an image forwards the entry and its
 * select view to OnItemClickCallBack; the adapter itself never changes isShouldDelete.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recycle.bin.ImageInfo;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.util.ArrayList;

public class SimplerPhotoAdapter extends RecyclerView.Adapter<SimplerPhotoAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, so addItem and removeItem change the caller's list too, and getInfos
     * returns that same instance.
     */
    private ArrayList<ImageInfo> infos;
    private OnItemClickCallBack callBack = null;

    public SimplerPhotoAdapter(Context mContext, ArrayList<ImageInfo> infos) {
        this.mContext = mContext;
        this.infos = infos;
    }

    public void updateData(ArrayList<ImageInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder holder = null;
        // Any other type leaves holder null, so every entry's type must be TYPE_TITLE or
        // TYPE_IMAGE.
        if (viewType == ImageInfo.TYPE_TITLE) {
            View view = View.inflate(mContext, R.layout.layout_placeholder_title, null);
            holder = new MyViewHolder(view, viewType);
        } else if (viewType == ImageInfo.TYPE_IMAGE) {
            View view = View.inflate(mContext, R.layout.layout_invader_item, null);
            holder = new MyViewHolder(view, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (infos == null || infos.size() == 0) {
            return;
        }

        final ImageInfo info = infos.get(position);

        // 标题项不需要绑定
        if (holder.type != ImageInfo.TYPE_TITLE && holder.type == ImageInfo.TYPE_IMAGE) {
            ImageLoader.loadImageWidthARBAndResize(mContext, info.path, holder.picture);

            // Visibility is set in both branches, so a recycled holder does not keep the badge
            // from another entry.
            if (info.isNormal) {
                holder.normal.setVisibility(View.VISIBLE);
            } else {
                holder.normal.setVisibility(View.GONE);
            }

            // The mark only mirrors isShouldDelete, so the callback must update that flag for the
            // state to last through a rebind.
            if (info.isShouldDelete) {
                holder.selectBtn.setImageResource(R.mipmap.select_on);
            } else {
                holder.selectBtn.setImageResource(R.mipmap.select_off);
            }
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        // getAdapterPosition keeps the index current after addItem shifts rows,
                        // while info is the entry captured at bind time.
                        callBack.onItemClick(holder.getAdapterPosition(), info, holder.selectBtn);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached for positions below getItemCount, which is 0 when infos is null, so this
        // lookup never sees a null list.
        return infos.get(position).type;
    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    public void addItem(ImageInfo info, int position) {
        // position must be between 0 and the list size inclusive, or ArrayList throws
        // IndexOutOfBoundsException.
        infos.add(position, info);
        notifyItemInserted(position);
    }

    public void removeItem(ImageInfo info) {
        // Removes by equality rather than by index, then redraws every row because the removed
        // index is not known here.
        infos.remove(info);
        notifyDataSetChanged();
    }

    public ArrayList<ImageInfo> getInfos() {
        return infos;
    }

    public void setOnItemClickListener(OnItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView picture;
        private ImageView selectBtn;
        private ImageView normal;
        public int type;

        /**
         * Leaves type at 0 and looks up no views. onCreateViewHolder uses the two-argument
         * constructor instead.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
        }

        public MyViewHolder(View itemView, int type) {
            super(itemView);

            this.type = type;

            if (type != ImageInfo.TYPE_TITLE && type == ImageInfo.TYPE_IMAGE) {
                picture = (ImageView) itemView.findViewById(R.id.invader);
                selectBtn = (ImageView) itemView.findViewById(R.id.selectState);
                // Image rows always show the select mark, set once here rather than on each bind.
                selectBtn.setVisibility(View.VISIBLE);
                normal = (ImageView) itemView.findViewById(R.id.normal);
            }
        }
    }

    public interface OnItemClickCallBack {
        void onItemClick(int position, ImageInfo info, ImageView selectBtn);
    }
}
