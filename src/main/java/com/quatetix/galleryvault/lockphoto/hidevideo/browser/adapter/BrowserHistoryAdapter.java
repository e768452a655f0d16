/*
 * Shows at most the first ten VisitedPage entries of a list that the caller supplies and can
 * replace with updateUI. Each row shows the page title, or its link when the title is the
 * not-available marker, and the visit time reformatted as a full date. Taps on the row or on its
 * delete icon go to a BrowserHistoryAdapterInterface callback set by the caller. The adapter does
 * not remove entries itself on delete; it only redraws after the callback returns, so a row
 * disappears only if the callback removed it from the list.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.VisitedPage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BrowserHistoryAdapter extends RecyclerView.Adapter<BrowserHistoryAdapter.BHViewHolder> {
    /**
     * Raw list in which every element is cast to VisitedPage when bound. It is null until updateUI
     * is called, and getItemCount treats null as empty.
     */
    private List data;
    private BrowserHistoryAdapterInterface callback;

    public void setCallback(BrowserHistoryAdapterInterface callback) {
        this.callback = callback;
    }

    /**
     * Keeps the passed list by reference rather than copying its items, so later changes to that
     * list show on the next redraw.
     */
    public void updateUI(List list) {
        data = list;
        notifyDataSetChanged();
    }

    public List getData() {
        return this.data;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BHViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.browser_history_recycle_item, parent, false);
        return new BHViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BHViewHolder holder, final int position) {
        final VisitedPage visitedPage = (VisitedPage) data.get(position);
        // Pages stored with this exact title show their link instead.
        if (visitedPage.title.equals("Webpage not available")) {
            holder.title.setText(visitedPage.link);
        } else {
            holder.title.setText(visitedPage.title);
        }
        // visitedPage.time is parsed as seven space-separated numeric fields: year, month, day,
        // hour, minute, second and milliseconds. It is then printed as a full date in Locale.ROOT.
        SimpleDateFormat f = new SimpleDateFormat("yyyy MM dd HH mm ss SSS");
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.ROOT);
        try {
            Date d = f.parse(visitedPage.time);
            holder.date.setText(dateFormat.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
            // When parsing fails, the raw string is shown cut to its first 20 characters, which
            // requires the string to be at least 20 characters long.
            holder.date.setText(visitedPage.time.substring(0, 20));
        }
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemDelete(visitedPage, position);
                }
                // Redraws after the callback so that any removal made there is reflected on
                // screen.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(visitedPage, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at ten: a list of 25 pages shows 10 rows, a list of 4 shows 4, and a
        // null list shows none.
        if (data == null) {
            return 0;
        } else if (data.size() < 10) {
            return data.size();
        } else {
            return 10;
        }
    }

    class BHViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView date;
        private ImageView delete;

        public BHViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.browser_history_recycle_item_title);
            date = itemView.findViewById(R.id.browser_history_recycle_item_date);
            delete = itemView.findViewById(R.id.browser_history_recycle_item_delete);
        }
    }

    /**
     * Both methods receive the page and the adapter position captured when the row was bound.
     */
    public interface BrowserHistoryAdapterInterface {
        public void onItemClick(VisitedPage visitedPage, int position);

        public void onItemDelete(VisitedPage visitedPage, int position);
    }
}
