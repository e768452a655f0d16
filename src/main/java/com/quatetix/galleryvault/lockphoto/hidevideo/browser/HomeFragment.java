/*
 * Shows the browser's start page: a URL field and a four-column grid of saved navigation entries
 * read from NavigationSQLite, with a bottom menu for bookmarks and history. onCreateView only
 * finds the views, onActivityCreated builds the database helper and adapter, and onStart reloads
 * the list, so the grid is refreshed each time the fragment becomes visible. The host can call
 * begainEdit to switch the grid into edit mode and hideInput to close the keyboard on touches
 * outside the URL field.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseFragment;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.adapter.NavigatinAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog.AddBookMarkDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog.BottomMenuDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.navigation_feature.NagatinBean;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.navigation_feature.NavigationSQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.Utils;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener, BottomMenuDialog.EventClickListener {
    private NavigatinAdapter navigatinAdapter;
    private RecyclerView recyclerView;
    private TextView editText;
    private BottomMenuDialog bottomMenuDialog;
    private NavigationSQLite navigationSQLite;
    private ArrayList<NagatinBean> arrayList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home, container, false);
        recyclerView = view.findViewById(R.id.recycleview_bookmark);
        editText = view.findViewById(R.id.et_url);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDataAndView();
    }

    /**
     * Only acts when there are entries and an adapter; returns the adapter's isEdit flag after its
     * begainEdit call, otherwise false.
     */
    public boolean begainEdit() {
        if (arrayList != null && arrayList.size() != 0) {
            if (navigatinAdapter != null) {
                navigatinAdapter.begainEdit();
                return navigatinAdapter.isEdit;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateList();
    }

    /**
     * Reloads every entry from the database and returns how many were added since the last load.
     * For example, 5 entries before and 7 after gives 2, while a shrink from 7 to 5 gives 0.
     * Returns 0 before initDataAndView has created the adapter.
     */
    public int updateList() {
        if (navigatinAdapter != null) {
            int exesizeFront = arrayList == null ? 0 : arrayList.size();
            arrayList = navigationSQLite.getAllNavigations();
            int exesizeEnd = arrayList == null ? 0 : arrayList.size();
            int add = exesizeEnd - exesizeFront;
            navigatinAdapter.updateData(arrayList);
            if (add > 0) {
                return add;
            }
        }
        return 0;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the add-bookmark dialog prefilled with the trimmed text of the URL field;
            // blank text does nothing.
            case R.id.img_add_bookmark:
                String str = editText.getText().toString().trim();
                if (!str.isEmpty()) {
                    new AddBookMarkDialog().show(v.getContext(), "", str, null, null);
                }
                break;
            case R.id.img_menu:
                // The first press creates the menu dialog and registers this fragment as its click
                // listener; later presses reuse the same dialog instance.
                if (bottomMenuDialog == null) {
                    bottomMenuDialog = new BottomMenuDialog();
                    bottomMenuDialog.show(this, v.getContext());
                } else {
                    bottomMenuDialog.show();
                }
                break;
        }
    }


    private void initDataAndView() {

        // Tapping the URL field opens BrowserActivity with no URL instead of editing in place, and
        // records a tracking event.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.startActivity(v.getContext(), null);
                TrackUtil.track("type_url");
            }
        });
        navigationSQLite = new NavigationSQLite(App.getInstance());
        arrayList = navigationSQLite.getAllNavigations();
        navigatinAdapter = new NavigatinAdapter(arrayList);
        // Any dialog the adapter closes may have changed the table, so the list is re-read and
        // pushed to the adapter.
        navigatinAdapter.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                arrayList = navigationSQLite.getAllNavigations();
                navigatinAdapter.updateData(arrayList);
            }
        });
        recyclerView.setAdapter(navigatinAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getLifecycleActivity(), 4));

    }



    /**
     * The menu callbacks below rely on bottomMenuDialog, which is set before the menu is first
     * shown.
     */
    @Override
    public void homeClicked() {
        bottomMenuDialog.dismiss();
    }

    @Override
    public void bookMarkClicked() {
        bottomMenuDialog.dismiss();
        startActivity(new Intent(getLifecycleActivity(), BookMarkActivity.class));
    }

    @Override
    public void historyClicked() {
        bottomMenuDialog.dismiss();
        startActivity(new Intent(getLifecycleActivity(), HistoryActivity.class));

    }

    @Override
    public void freshClicked() {
        bottomMenuDialog.dismiss();
    }

    /**
     * Only ACTION_DOWN events are checked. The touch is compared with the field's window position
     * using strict bounds, so a field at left 20, top 100, 300 wide and 50 high keeps the keyboard
     * only for x between 20 and 320 and y between 100 and 150, edges excluded.
     */
    public void hideInput(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        if (editText == null) {
            return;
        }
        int[] location = {0, 0};
        editText.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + editText.getHeight();
        int right = left + editText.getWidth();
        if ((ev.getX() > left && ev.getX() < right
                && ev.getY() > top && ev.getY() < bottom)) {
            // 点击EditText的事件，忽略它。

        } else {
            // The fragment may be detached, in which case there is no activity to hide the
            // keyboard from.
            if (getLifecycleActivity() == null) return;
            Utils.hideSoftKeyboard(getLifecycleActivity(), editText.getWindowToken());

        }
    }
}
