/*
 * Shows a list of Bookmark items in a RecyclerView with a normal mode and an edit mode held in
 * isEdit. In normal mode, tapping a row opens its url through BrowserActivity and, when the host
 * is BookMarkActivity, goes back from that screen. In edit mode, tapping toggles the row's
 * selected look and copies it into the Bookmark's isSelected field. begainEdit, exitEdit,
 * selectAll and delete change the flags or the shared list and then redraw every row with
 * notifyDataSetChanged, so delete removes exactly the items whose isSelected is true when it runs.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.BookMarkActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.Bookmark;

import java.util.ArrayList;

public class BookMarkAdapter extends RecyclerView.Adapter<BookMarkAdapter.MyHolder> {

    /**
     * Backing list, held by reference from the constructor; each bound row reads its Bookmark from
     * it by adapter position, and delete shrinks this same list.
     */
    private ArrayList<Bookmark> arrayList;
    private boolean isEdit;
    /**
     * Toggle state for selectAll; each call flips it, so two calls in a row first select
     * everything and then clear everything.
     */
    private boolean selectAll;

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.bookmark_item2_layout, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        // Edit mode shows the select and sort icons and restores the row's selected look from the
        // model, since holders are reused across positions.
        if (isEdit) {
            holder.img_select.setVisibility(View.VISIBLE);
            holder.itemView.setSelected(arrayList.get(position).isSelected);
            holder.img_sort.setVisibility(View.VISIBLE);
        }else {
            holder.img_select.setVisibility(View.GONE);
            holder.img_sort.setVisibility(View.GONE);
        }
        holder.tv_url.setText(arrayList.get(position).url);
        holder.tv_title.setText(arrayList.get(position).title);
        // Rows without a stored icon bitmap fall back to the default bookmark image, which also
        // replaces any bitmap left on a recycled holder.
        if (arrayList.get(position).icon != null) {
            holder.img_icon.setImageBitmap(arrayList.get(position).icon);
        }else {
            holder.img_icon.setImageResource(R.mipmap.ic_bookmark_default);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isEdit) {
                    // Toggles the view first, then copies the new view state into the model so
                    // that delete and a later rebind agree with what is on screen.
                    holder.itemView.setSelected(!holder.itemView.isSelected());
                    if (holder.itemView.isSelected()) {
                        arrayList.get(position).isSelected = true;
                    } else {
                        arrayList.get(position).isSelected = false;
                    }
                }else {
                    BrowserActivity.startActivity(v.getContext(), arrayList.get(position).url);
                    // Only a BookMarkActivity host is closed after the browser is started; other
                    // hosts are left as they are.
                    if (v.getContext() instanceof BookMarkActivity) {
                        ((Activity)v.getContext()).onBackPressed();
                    }
                }
            }
        });
    }

    public boolean getEditStatus() {
        return isEdit;
    }

    public void begainEdit() {
        isEdit = true;
        notifyDataSetChanged();
    }

    /**
     * Leaving edit mode also clears every selection and resets the selectAll toggle, so the next
     * edit session starts with nothing selected.
     */
    public void exitEdit() {
        isEdit = false;
        selectAll = false;
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).isSelected = false;
        }
        notifyDataSetChanged();
    }

    public void selectAll(){
        // Flips the toggle and applies it to every item, overriding taps; e.g. with 3 items and
        // one tapped, the first call selects all 3 and the second clears all 3.
        selectAll = !selectAll;
        for (int i = 0 ; i < arrayList.size() ; i++) {
            arrayList.get(i).isSelected = selectAll;
        }
        notifyDataSetChanged();
    }

    public void delete() {
        // Collects the selected items first and removes them with one removeAll call, so indices
        // do not shift while the loop is still walking the list.
        ArrayList<Bookmark> selected = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).isSelected) {
                selected.add(arrayList.get(i));
            }
        }
        arrayList.removeAll(selected);
        notifyDataSetChanged();
    }

    public BookMarkAdapter(ArrayList<Bookmark> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView img_select;
        ImageView img_icon;
        ImageView img_sort;
        TextView tv_url, tv_title;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            img_select = itemView.findViewById(R.id.img_select);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_url = itemView.findViewById(R.id.tv_url);
            img_sort = itemView.findViewById(R.id.img_sort);
        }
    }
}
