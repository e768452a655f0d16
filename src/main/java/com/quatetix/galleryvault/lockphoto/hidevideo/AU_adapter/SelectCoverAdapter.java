/*
 * Shows a grid of bundled cover images named by strings, and marks the one equal to selectCover
 * with an overlay frame. Each string is resolved as a mipmap resource at bind time, so the list
 * must hold resource names, not file paths. Taps only report the position to
 * SelectCoverRecycleInterface. The caller moves the mark by calling updateAdapter with the chosen
 * name, and setAl dims every image to 0.3 alpha.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.util.List;

/**
 * 封面变更的适配器
 */
public class SelectCoverAdapter extends RecyclerView.Adapter<SelectCoverAdapter.SelectCoverHolder> {

    /**
     * Untyped list whose elements are cast to String on bind, so any other element type throws
     * ClassCastException.
     */
    private List covers;
    private Context mContext;
    /**
     * Compared with equals against each name. When null, it matches nothing, so no frame shows.
     */
    private String selectCover;
    private GridLayoutManager mGridLayoutManager;
    /**
     * When true, every thumbnail is drawn at alpha 0.3; otherwise thumbnails are fully opaque.
     */
    private boolean isAl = false;

    private SelectCoverRecycleInterface selectCoverRecycleInterface;

    public SelectCoverAdapter(Context context, List list) {
        this.mContext = context;
        this.covers = list;
    }

    public SelectCoverAdapter(Context context, List list, String selCover) {
        this.mContext = context;
        this.covers = list;
        this.selectCover = selCover;

    }

    public void setmGridLayoutManager(GridLayoutManager mGridLayoutManager) {
        this.mGridLayoutManager = mGridLayoutManager;
    }

    public void setAl(boolean Al) {
        isAl = Al;
        notifyDataSetChanged();
    }

    public void updateAdapter(String selCover) {
        this.selectCover = selCover;
        notifyDataSetChanged();
    }

    public void setSelectCoverRecycleInterface(SelectCoverRecycleInterface selectCoverRecycleInterface) {
        this.selectCoverRecycleInterface = selectCoverRecycleInterface;
    }

    @Override
    public SelectCoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_cover_recycle_item, null);
        return new SelectCoverHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SelectCoverHolder holder, final int position) {
        // Alpha is set in both branches on every bind, so recycled holders do not keep the
        // previous setting.
        if (isAl) {
            holder.imageView.setAlpha(0.3f);
        } else {
            holder.imageView.setAlpha(1f);
        }

        String item = (String) covers.get(position);
        // An unknown name makes getIdentifier return 0.
        int resoure = mContext.getResources().getIdentifier(item, "mipmap", mContext.getPackageName());
        holder.imageView.setImageResource(resoure);

        // Visibility is set in both branches, so only the current cover's frame stays visible
        // after recycling.
        if (item.equals(selectCover)) {
            holder.frameLayout.setVisibility(View.VISIBLE);
        } else {
            holder.frameLayout.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setSelectCoverRecycleInterface must be called
                // before the first tap.
                selectCoverRecycleInterface.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Expects covers to have been given as non-null in the constructor.
        return covers.size();
    }

    class SelectCoverHolder extends RecyclerView.ViewHolder {
        private FrameLayout frameLayout;
        public ImageView imageView;

        public SelectCoverHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.select_cover_recycle_item_image);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.select_cover_recycle_item_frame);
        }
    }
}
