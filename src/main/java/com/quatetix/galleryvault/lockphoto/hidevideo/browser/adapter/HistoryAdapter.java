/*
 * Shows browsing history as one flat list that mixes String date headers with VisitedPage rows,
 * choosing the row layout by each element's type. In normal mode, tapping a page opens its link in
 * BrowserActivity. In the same mode, the delete icon removes that page from the list and, by its
 * time, from HistorySQLite. Edit mode is switched on by begainEidt; a long press only notifies the
 * EditListener. In edit mode, tapping toggles the page's isSelect flag, delete removes every
 * selected page from list and database, and exitRdit clears the flags and leaves edit mode. The
 * list and the HistorySQLite instance come from the constructor and are shared with the caller.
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
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.HistoryActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.HistorySQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.VisitedPage;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyHolder> {

    /**
     * Elements must be either String date labels or VisitedPage entries; getItemViewType maps
     * every non-VisitedPage element to the header layout, which casts it to String.
     */
    private List data;
    private HistorySQLite historySQLite;
    private boolean isEdit;
    private EditListener editListener;

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // viewType 0 is a date header and 1 is a page row, matching getItemViewType.
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.item_date_layout, viewGroup, false);
            return new DateHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_histroy, viewGroup, false);
            return new HistroyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        if (holder instanceof DateHolder) {
            ((DateHolder) holder).tv_date.setText((String) data.get(position));
        } else {
            final HistroyHolder histroyHolder = (HistroyHolder) holder;
            final VisitedPage visitedPage = (VisitedPage) data.get(position);
            histroyHolder.tv_url.setText(visitedPage.link);
            histroyHolder.tv_title.setText(visitedPage.title);
            // Edit mode swaps the delete icon for the selection marker and restores the marker
            // from the model, since holders are reused across positions.
            if (isEdit) {
                histroyHolder.img_select.setVisibility(View.VISIBLE);
                histroyHolder.img_select.setSelected(visitedPage.isSelect);
                histroyHolder.img_delete.setVisibility(View.GONE);
            } else {
                histroyHolder.img_select.setVisibility(View.GONE);
                histroyHolder.img_delete.setVisibility(View.VISIBLE);
            }

            histroyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit) {
                        // Toggles the marker, then copies its new state into isSelect so that
                        // delete sees the same choice.
                        histroyHolder.img_select.setSelected(!histroyHolder.img_select.isSelected());
                        visitedPage.isSelect = histroyHolder.img_select.isSelected();
                    } else {
                        BrowserActivity.startActivity(v.getContext(), visitedPage.link);
                        // Only a HistoryActivity host is closed after the page is opened.
                        if (v.getContext() instanceof HistoryActivity) {
                            ((Activity)v.getContext()).onBackPressed();
                        }
                    }
                }
            });

            histroyHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // setEditListener must have been called before any long press. Returning false
                    // leaves the long click unconsumed.
                    editListener.begainEdit();
                    return false;
                }
            });

            histroyHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by object rather than by position; the database row is matched by
                    // the page's time value.
                    data.remove(visitedPage);
                    historySQLite.deleteFromHistory(visitedPage.time);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public void delete() {
        // Deletes each selected page from the database while collecting it, then removes all of
        // them from the list in one call so indices do not shift mid-loop. Date headers stay even
        // if all their pages are removed.
        ArrayList<VisitedPage> arrayList = new ArrayList<>();
        for (int i = 0; i < data.size(); i ++) {
            if (data.get(i) instanceof VisitedPage) {
                if (((VisitedPage) data.get(i)).isSelect) {
                    arrayList.add(((VisitedPage) data.get(i)));
                    historySQLite.deleteFromHistory(((VisitedPage) data.get(i)).time);
                }
            }
        }
        data.removeAll(arrayList);

        notifyDataSetChanged();
    }

    /**
     * Clears only the in-memory list; no database rows are removed here.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public boolean getEditStatus() {
        return isEdit;
    }

    public void begainEidt() {
        isEdit = true;
        notifyDataSetChanged();
    }

    /**
     * Resets every page's isSelect before leaving edit mode so the next edit session starts with
     * nothing selected.
     */
    public void exitRdit() {
        for (int i = 0 ; i < data.size() ; i++) {
            if (data.get(i) instanceof VisitedPage) {
                ((VisitedPage) data.get(i)).isSelect = false;
            }
        }
        isEdit = false;
        notifyDataSetChanged();
    }

    public HistoryAdapter(List data, HistorySQLite historySQLite) {
        this.data = data;
        this.historySQLite = historySQLite;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for VisitedPage rows and 0 for everything else, which onCreateViewHolder turns
        // into a date header.
        if (data.get(position) instanceof VisitedPage) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public MyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class HistroyHolder extends MyHolder {
        ImageView img_select, img_delete;
        TextView tv_title, tv_url;

        HistroyHolder(@NonNull View itemView) {
            super(itemView);
            img_select = itemView.findViewById(R.id.img_select);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_url = itemView.findViewById(R.id.tv_url);
            img_delete = itemView.findViewById(R.id.img_delete);
        }
    }

    class DateHolder extends MyHolder {
        TextView tv_date;

        DateHolder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Called on a long press of a page row; whether edit mode actually starts depends on the
     * implementation calling begainEidt.
     */
    public interface EditListener {
        void begainEdit();
    }
}
