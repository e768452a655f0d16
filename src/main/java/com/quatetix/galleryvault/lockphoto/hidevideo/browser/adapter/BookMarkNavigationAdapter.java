/*
 * Lists Bookmark items so that each one can be added once as a navigation shortcut. A row whose
 * isSelected flag is false shows an add icon. Tapping that icon sets the flag and stores the
 * title, url and icon bytes through NavigationSQLite. It then reports a shortcut_add_done event
 * with the url and name through TrackUtil and redraws, so the row shows its added label instead.
 * The NavigationSQLite instance is created on the first add and reused for later ones.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.adapter;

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
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.Bookmark;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.navigation_feature.NavigationSQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.Utils;

import java.util.ArrayList;

public class BookMarkNavigationAdapter extends RecyclerView.Adapter<BookMarkNavigationAdapter.MyHolder> {

    private ArrayList<Bookmark> arrayList;
    /**
     * Created on the first add from the application context, so it does not keep the hosting
     * activity alive.
     */
    private NavigationSQLite navigationSQLite;

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_bookmark_navigation, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.tv_title.setText(arrayList.get(position).title);
        holder.tv_url.setText(arrayList.get(position).url);
        // Here isSelected means the bookmark has already been added as a shortcut; both views are
        // set on every bind because holders are reused.
        if (arrayList.get(position).isSelected) {
            holder.tv_add.setVisibility(View.VISIBLE);
            holder.img_add.setVisibility(View.GONE);
        } else {
            holder.tv_add.setVisibility(View.GONE);
            holder.img_add.setVisibility(View.VISIBLE);
        }
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on an already added row does nothing, so the same bookmark is not
                // written to the database twice.
                if (!arrayList.get(position).isSelected) {
                    arrayList.get(position).isSelected = true;
                    if (navigationSQLite == null) {
                        navigationSQLite = new NavigationSQLite(v.getContext().getApplicationContext());
                    }
                    // The icon bitmap is turned into bytes by Utils.bitmapToByteArray before it is
                    // stored alongside the title and url.
                    navigationSQLite.add(arrayList.get(position).title, arrayList.get(position).url, Utils.bitmapToByteArray(arrayList.get(position).icon));
                    Bundle bundle = new Bundle();
                    bundle.putString("url", arrayList.get(position).url);
                    bundle.putString("name", arrayList.get(position).title);
                    TrackUtil.track("shortcut_add_done", bundle);
                    // Rebinds all rows so the tapped one switches from the add icon to the added
                    // label.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public BookMarkNavigationAdapter(ArrayList<Bookmark> arrayList) {
        this.arrayList = arrayList;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_url, tv_add;
        ImageView img_add;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_url = itemView.findViewById(R.id.tv_url);
            tv_add = itemView.findViewById(R.id.tv_add);
            img_add = itemView.findViewById(R.id.img_add);
        }
    }
}
