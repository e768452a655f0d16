/*
 * Shows browsing history as one flat list of date header strings mixed with VisitedPage rows,
 * newest day first. initDataAndView fills pageList from HistorySQLite one day at a time by
 * stepping a shared Calendar backwards. The scroll listener keeps stepping that same Calendar as
 * the user nears the end of the list, and neither walk goes past the day stored as "install_date".
 * Edit mode starts when the adapter calls begainEdit through EditListener, and ends through onBack
 * or a delete.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.adapter.HistoryAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.HistorySQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.VisitedPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryActivity extends BaseActivity implements View.OnClickListener, HistoryAdapter.EditListener {

    private HistoryAdapter historyAdapter;
    private RecyclerView recyclerView;
    private ImageView delete;
    private TextView tv_clear;
    private ArrayList<ArrayList<VisitedPage>> arrayListsSource;
    private ArrayList<String> dateArray;
    private List pageList;
    private HistorySQLite historySQLite;
    private String installDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initDataAndView();
    }


    @Override
    protected void initViews() {

    }

    private void initDataAndView() {

        installDate = SharedpreferencesUtil.getString("install_date", "");
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Days are formatted and compared as "yyyy MM dd" text, so install_date only stops the
        // walks if it was stored in this same form.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM dd", Locale.getDefault());
        historySQLite = new HistorySQLite(getApplicationContext());
        pageList = historySQLite.getAllVisitedPagesByDate(simpleDateFormat.format(date));

        if (pageList.size() != 0) {
            // Today's header is the today string and is added only when today has pages; earlier
            // days use the formatted date as their header.
            pageList.add(0, getString(R.string.today));
        }

        // Loads at least 50 entries up front, headers included, unless it reaches the install day
        // first. For example, today with 3 pages gives 4 entries, a previous day with 2 pages
        // brings the total to 7, and empty days add nothing.
        while (pageList.size() < 50) {
            if (simpleDateFormat.format(date).equals(installDate)) {
                break;
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            date = calendar.getTime();
            List tempArrayList = historySQLite.getAllVisitedPagesByDate(simpleDateFormat.format(date));
            if (tempArrayList.size() > 0) {
                tempArrayList.add(0, simpleDateFormat.format(date));
                pageList.addAll(tempArrayList);
            }
        }

        // With no history at all, views and listeners stay unset; the null check in onBack covers
        // this case.
        if (pageList.size() == 0) return;

        tv_clear = (TextView) findViewById(R.id.tv_clear);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_history);
        delete = (ImageView) findViewById(R.id.img_delete);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        historyAdapter = new HistoryAdapter(pageList, historySQLite);
        historyAdapter.setEditListener(this);
        recyclerView.setAdapter(historyAdapter);

        delete.setOnClickListener(this);
        tv_clear.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                // Load one more earlier day when close to the end of the list
                int remaining = pageList.size() - lastVisible;
                if (remaining < 10) {
                    if (simpleDateFormat.format(calendar.getTime()).equals(installDate)) {
                        return;
                    }
                    // calendar still holds the last day loaded, whether by the loop above or an
                    // earlier scroll, so each load goes one day further back. An empty day adds
                    // nothing, and the next scroll event steps back again.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    List tempArrayList = historySQLite.getAllVisitedPagesByDate(simpleDateFormat.format(calendar.getTime()));

                    if (tempArrayList.size() > 0) {
                        tempArrayList.add(0, simpleDateFormat.format(calendar.getTime()));
                        pageList.addAll(tempArrayList);
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void onBack(View view) {

        // In edit mode the back button only leaves edit mode; otherwise it closes the screen.
        if (historyAdapter != null && historyAdapter.getEditStatus()) {
            exitEdit();
        } else {
            onBackPressed();
        }
    }

    /**
     * The reverse of begainEdit: hides the delete icon, shows clear again and takes the adapter
     * out of edit mode.
     */
    private void exitEdit() {
        delete.setVisibility(View.GONE);
        tv_clear.setVisibility(View.VISIBLE);
        historyAdapter.exitRdit();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_delete:
                historyAdapter.delete();
                exitEdit();
                break;
            case R.id.tv_clear:
                // Empties both the list on screen and the stored history.
                historyAdapter.clear();
                historySQLite.clearHistory();
                break;
        }
    }

    @Override
    public void begainEdit() {
        delete.setVisibility(View.VISIBLE);
        tv_clear.setVisibility(View.GONE);
        historyAdapter.begainEidt();
    }
}
