/*
 * Shows the stored navigation shortcuts (NagatinBean) as tiles followed by one extra Add tile, so
 * there is always one more position than shortcuts. In normal mode, tapping a shortcut reports a
 * shortcut_click event and opens its link in BrowserActivity. Tapping the Add tile opens
 * AddNavigationDialog with the listener given to setDismissListener. In edit mode, toggled by
 * begainEdit, each shortcut shows a delete marker. Tapping a shortcut then deletes it from
 * NavigationSQLite and the list and reports shortcut_del, while the Add tile ignores taps.
 * updateData swaps in a new list and redraws.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog.AddNavigationDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.navigation_feature.NagatinBean;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.navigation_feature.NavigationSQLite;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class NavigatinAdapter extends RecyclerView.Adapter<NavigatinAdapter.MyHolder> {

    private ArrayList<NagatinBean> arrayList;
    /**
     * Public flag flipped by begainEdit; every shortcut bind and every click reads it.
     */
    public boolean isEdit;
    private DialogInterface.OnDismissListener dismissListener;

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.bookmark_item_layout, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        // The position equal to the list size is the trailing Add tile; e.g. with 3 shortcuts,
        // positions 0 to 2 are shortcuts and 3 is Add.
        if (position == arrayList.size()) {
            holder.icon.setImageResource(R.mipmap.ic_bookmark_add);
            holder.img_delete.setVisibility(View.INVISIBLE);
            holder.title.setText(R.string.add);
            holder.title.setTextColor(Color.parseColor("#4db3ff"));
        } else {
            // Text colour and delete marker are set on both branches because a holder may be
            // reused from the Add tile or from a shortcut.
            holder.title.setTextColor(Color.parseColor("#333333"));
            // Prefers the bean's own icon; when it is null, the icon is looked up by link in
            // NavigationSQLite. Glide loads whichever object results into the tile, showing the
            // default bookmark image until it is ready.
            Object o = arrayList.get(position).icon;
            if (o == null) {
                o = NavigationSQLite.getIcon(arrayList.get(position).link);
            }
            Glide.with(holder.icon.getContext().getApplicationContext()).load(o).placeholder(R.mipmap.ic_bookmark_default).into(holder.icon);
            holder.title.setText(arrayList.get(position).title);
            if (isEdit) {
                holder.img_delete.setVisibility(View.VISIBLE);
            } else {
                holder.img_delete.setVisibility(View.INVISIBLE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isEdit) {
                    // In edit mode the Add tile does nothing.
                    if (position != arrayList.size()) {
                        NavigationSQLite navigationSQLite = new NavigationSQLite(v.getContext().getApplicationContext());
                        navigationSQLite.delete(arrayList.get(position).link);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", arrayList.get(position).link);
                        TrackUtil.track("shortcut_del", bundle);
                        // Removes by the position captured at bind time; notifyDataSetChanged then
                        // rebinds every tile, so later tiles get their new positions and the Add
                        // tile moves up by one.
                        arrayList.remove(position);
                        notifyDataSetChanged();
                    }
                } else {
                    if (position == arrayList.size()) {
                        // Passes on the listener given to setDismissListener, which is null if
                        // none was set.
                        new AddNavigationDialog().show(v.getContext()).setDissMissListener(dismissListener);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", arrayList.get(position).link);
                        TrackUtil.track("shortcut_click", bundle);
                        BrowserActivity.startActivity(v.getContext(), arrayList.get(position).link);
                    }
                }
            }
        });

    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public NavigatinAdapter(ArrayList<NagatinBean> arrayList) {
        this.arrayList = arrayList;
    }

    public void updateData(ArrayList<NagatinBean> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void begainEdit() {
        // Toggles rather than only entering edit mode, so calling it twice returns to normal mode.
        isEdit = !isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra position for the trailing Add tile, so an empty list still shows a single
        // tile.
        return arrayList.size() + 1;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView img_delete;
        TextView title;
        ImageView icon;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            img_delete = itemView.findViewById(R.id.img_delete);
            title = itemView.findViewById(R.id.tv_title);
            icon = itemView.findViewById(R.id.cover_bookmark);
        }
    }
}
