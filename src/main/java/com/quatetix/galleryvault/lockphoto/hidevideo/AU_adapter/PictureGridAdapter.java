/*
 * Shows a grid of thumbnails from an untyped list whose element type depends on isPlace: ValutDao
 * records, loaded from encryptPath, when true, and Data records, loaded from path, when false.
 * Callers swap the list with updateData or updateEncrypt, and mark one element as chosen with
 * updateItem; each of these redraws the whole grid. Taps go to an optional onItemClickCallBack.
 * Tapping the image reports a selection, and tapping the bigPre view asks for a large preview.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.util.ArrayList;

public class PictureGridAdapter extends RecyclerView.Adapter<PictureGridAdapter.MyViewHolder> {

    /**
     * Untyped list. Every element must match the type implied by isPlace, or the cast in
     * onBindViewHolder throws ClassCastException.
     */
    private ArrayList list;
    private Context mContext;
    /**
     * True when list holds ValutDao records, false when it holds Data records.
     */
    private boolean isPlace;
    private onItemClickCallBack callBack;

    /**
     * The single chosen element, matched with equals. When it is null, no row shows its select
     * badge.
     */
    private Object item;

    public PictureGridAdapter(Context mContext, ArrayList list, boolean isPlace) {
        this.mContext = mContext;
        this.list = list;
        this.isPlace = isPlace;
    }

    /**
     * Leaves isPlace unchanged, so the new list must hold the same element type as the old one.
     */
    public void updateData(ArrayList list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void updateItem(Object item) {
        this.item = item;
        notifyDataSetChanged();
    }

    /**
     * Use this instead of updateData when the element type changes, because both fields must be
     * set before the rebind runs.
     */
    public void updateEncrypt(ArrayList list, boolean isPlace) {
        this.list = list;
        this.isPlace = isPlace;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(mContext, R.layout.layout_media_grid_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Guards against a null or empty list. getItemCount already returns 0 in that case.
        if (list == null || list.size() == 0) {
            return;
        }

        if (isPlace) {
            ValutDao dao = (ValutDao) list.get(position);
            // The play button is hidden in both branches, so this grid never shows it.
            holder.playBtn.setVisibility(View.GONE);
            ImageLoader.loadImageWidthARBAndResize(mContext, dao.encryptPath, holder.mImageView);
        } else {
            Data data = (Data) list.get(position);
            holder.playBtn.setVisibility(View.GONE);
            ImageLoader.loadImageWidthARBAndResize(mContext, data.path, holder.mImageView);
        }

        // Only the element equal to item shows btnSelect. Every other row hides it, so a recycled
        // holder does not keep an old badge.
        if (item != null && item.equals(list.get(position))) {
            holder.btnSelect.setVisibility(View.VISIBLE);
        } else {
            holder.btnSelect.setVisibility(View.GONE);
        }

        holder.bigPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    // The callback gets the raw element together with isPlace, so it can cast the
                    // element to the right type.
                    callBack.onBigPicture(list.get(position), position, isPlace);
                }
            }
        });

        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // btnSelect is passed along so the callback can toggle the badge directly
                    // without a rebind.
                    callBack.onSelect(list.get(position), position, isPlace, holder.btnSelect);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickCallBack(onItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Caches the four image views of layout_media_grid_item, so each bind avoids repeated
     * findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public ImageView playBtn, btnSelect;
        public ImageView bigPre;

        public MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            bigPre = (ImageView) itemView.findViewById(R.id.bigPre);
            btnSelect = (ImageView) itemView.findViewById(R.id.select);
            playBtn = (ImageView) itemView.findViewById(R.id.playBtn);
        }
    }

    /**
     * Callers implement this to react to taps. The position passed in is the one captured when the
     * row was bound.
     */
    public interface onItemClickCallBack {
        void onSelect(Object obj, int position, boolean isPlace, ImageView btnSelect);

        void onBigPicture(Object obj, int position, boolean isPlace);
    }
}
