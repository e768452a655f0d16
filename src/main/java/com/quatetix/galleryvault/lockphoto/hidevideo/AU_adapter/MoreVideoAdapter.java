/*
 * Shows ValutDao entries as thumbnails loaded from their encryptPath and marks one as current; the
 * first entry is current at the start. A tap makes that entry current and passes it to the
 * callback. The tap does not rebind, so the marker moves only when the list is next rebound.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.util.ArrayList;

public class MoreVideoAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<ValutDao> list;

    public MoreVideoAdapter(ArrayList<ValutDao> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        // With a null or empty list, currentValut stays null; no row binds in that case, so bind
        // never reads it.
        if (list != null && list.size() > 0) {
            currentValut = list.get(0);
        }

    }

    private ItemCallBack callBack;

    public void setCallBack(ItemCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Compared against each row by encryptPath in onBindViewHolder.
     */
    private ValutDao currentValut;

    /**
     * Returns the adapter's own list object.
     */
    public ArrayList<ValutDao> getList() {
        return this.list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item gets the parent's layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_more_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final ValutDao dao = list.get(position);
        ImageLoader.setImageInView(mContext, dao.encryptPath, myHolder.imageView);
        // Matches by path string, so any entry with the same encryptPath is marked as current.
        if (currentValut.encryptPath.equals(dao.encryptPath)) {
            myHolder.select.setVisibility(View.VISIBLE);
        } else {
            myHolder.select.setVisibility(View.GONE);

        }
        myHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field changes here; other rows keep their marker until the next rebind.
                currentValut = dao;
                if (callBack != null) {
                    callBack.ItemClick(dao);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private LinearLayout select;
        private FrameLayout root;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            select = itemView.findViewById(R.id.select);
            root = itemView.findViewById(R.id.rootView);
        }
    }

    public interface ItemCallBack {

        void ItemClick(ValutDao valutDao);

    }
}
