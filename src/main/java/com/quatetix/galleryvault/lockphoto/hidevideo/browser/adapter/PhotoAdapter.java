/*
 * Shows a grid of photos from a list of PhotoBean items, loading each image link with Glide into a
 * square image view. Each cell carries a selection toggle bound to the bean's select flag. Tapping
 * the cell or its scale icon opens PhotoViewDialog on the same list at that position. When the
 * dialog closes, the whole adapter is refreshed so that selections made in the dialog show in the
 * grid. selectAll sets or clears the flag on every bean at once.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog.PhotoViewDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.PhotoBean;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.SqureImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The list passed to the constructor is held by reference and edited in place, so selection
 * changes made here or in PhotoViewDialog show up in the caller's list.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.MyHolder> {
    private ArrayList<PhotoBean> arrayList;
    /**
     * Holds the value selectAll last applied. Tapping a single item never changes it, so the next
     * selectAll call flips it no matter how many items are selected at that moment.
     */
    private boolean selectAll;

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // Extra trailing slots beyond the photo list are kept invisible
        if (position > arrayList.size() - 1) {
            // Positions past the list still get a view so that the grid keeps its extra space, but
            // nothing is loaded or bound into them.
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        } else holder.itemView.setVisibility(View.VISIBLE);
        // Glide is given the application context, so loads are tied to the application's lifecycle
        // and not to the hosting screen.
        Glide.with(holder.itemView.getContext().getApplicationContext()).load(arrayList.get(position).link).into(holder.squreImageView);
        holder.img_select.setSelected(arrayList.get(position).select);
        // The listeners capture the position of this bind. They reach the bean by indexing the
        // shared list with it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoViewDialog photoViewDialog = new PhotoViewDialog();
                photoViewDialog.show(view.getContext(), arrayList, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Refreshes every cell on dismiss because the dialog may have toggled the
                        // select flag of any bean in the list.
                        notifyDataSetChanged();
                    }
                }, position);
            }
        });
        holder.img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the bean's flag and updates only this cell's icon, with no adapter
                // notification.
                arrayList.get(position).select = !arrayList.get(position).select;
                holder.img_select.setSelected(arrayList.get(position).select);
            }
        });
        holder.img_scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoViewDialog photoViewDialog = new PhotoViewDialog();
                photoViewDialog.show(view.getContext(), arrayList, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        notifyDataSetChanged();
                    }
                }, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports four more items than there are photos. For example, 10 photos give 14 items, and
        // onBindViewHolder hides positions 10 to 13.
        return arrayList.size() + 4;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        SqureImageView squreImageView;
        ImageView img_select, img_scale;

        public MyHolder(@NonNull View view) {
            super(view);
            squreImageView = view.findViewById(R.id.img_source);
            img_select = view.findViewById(R.id.img_select);
            img_scale = view.findViewById(R.id.img_scale);
        }
    }

    public PhotoAdapter(ArrayList<PhotoBean> arrayList) {
        this.arrayList = arrayList;
    }

    public void selectAll() {
        // The first call selects every bean and the second clears them all. After that the calls
        // keep alternating.
        selectAll = !selectAll;
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).select = selectAll;
        }
        notifyDataSetChanged();
    }
}
