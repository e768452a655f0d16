/*
 * Lists saved bookmarks from BookmarksSQLite, lets the user reorder them by long-press drag, and
 * lets them select or delete entries in an edit mode. arrayList is loaded once, handed to
 * BookMarkAdapter and reordered in place by ItemDrag. onDestroy clears the table and re-adds every
 * entry of arrayList in its final order. Edit mode lives in the adapter, and exitEidt and
 * begainEdit keep the toolbar views in step with it.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.adapter.BookMarkAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.Bookmark;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.BookmarksSQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class BookMarkActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView tv_delete, tv_edit, tv_allselect;
    private ImageView img_back;
    private BookMarkAdapter bookMarkAdapter;
    private ArrayList<Bookmark> arrayList;
    private BookmarksSQLite bookmarksSQLite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark);
        initViewAndData();
    }

    @Override
    protected void initViews() {

    }

    private void initViewAndData() {

        recyclerView = (RecyclerView) findViewById(R.id.recycle_bookmark);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_allselect = (TextView) findViewById(R.id.tv_select_all);
        img_back = (ImageView) findViewById(R.id.img_back);

        bookmarksSQLite = new BookmarksSQLite(getApplicationContext());
        arrayList = bookmarksSQLite.getAllBookmarks();

        // With no bookmarks the method stops here, so no click listeners, adapter or drag helper
        // are installed.
        if (arrayList.size() == 0) return;

        tv_edit.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_allselect.setOnClickListener(this);

        bookMarkAdapter = new BookMarkAdapter(arrayList);
        recyclerView.setAdapter(bookMarkAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDrag());
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                bookMarkAdapter.delete();
                exitEidt();
                break;
            case R.id.tv_edit:
                // Covers the empty case, where no adapter was created.
                if (bookMarkAdapter == null) return;
                if (bookMarkAdapter.getEditStatus()) {
                    exitEidt();
                } else {
                    begainEdit();
                }

                break;
            case R.id.tv_select_all:
                bookMarkAdapter.selectAll();
                break;
        }
    }


    /**
     * Leaves edit mode: the edit button shows the edit text again, delete and select-all are
     * hidden, and the back arrow returns.
     */
    private void exitEidt() {
        bookMarkAdapter.exitEdit();
        tv_edit.setText(R.string.edit);
        tv_delete.setVisibility(View.GONE);
        img_back.setVisibility(View.VISIBLE);
        tv_allselect.setVisibility(View.GONE);
    }

    /**
     * The reverse of exitEidt: the edit button shows the finish text, delete and select-all
     * appear, and the back arrow is hidden.
     */
    private void begainEdit() {
        bookMarkAdapter.begainEdit();
        tv_edit.setText(R.string.finish);
        tv_delete.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.GONE);
        tv_allselect.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The table is rewritten from arrayList rather than updated row by row, so the stored
        // order is the order left by drags. Utils.bitmapToByteArray turns each icon back into
        // bytes.
        bookmarksSQLite.clearBookMark();
        for (int i = 0; i < arrayList.size(); i++) {
            bookmarksSQLite.add(arrayList.get(i).title, arrayList.get(i).url, Utils.bitmapToByteArray(arrayList.get(i).icon));
        }
    }

    /**
     * Touch handling for dragging only: items move up or down, swiping is off, and a drag can
     * start only while the adapter is in edit mode.
     */
    class ItemDrag extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swip = 0;
            return makeMovementFlags(drag, swip);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
            // Swaps the two entries in arrayList, which is the list the adapter shows and
            // onDestroy saves; for example, moving position 2 onto 1 turns [A, B, C] into [A, C,
            // B].
            Collections.swap(arrayList, fromPosition, toPosition);

            // Tells the adapter the row moved, so the view matches the swapped list without a full
            // rebind.
            bookMarkAdapter.notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {

            // ItemTouchHelper checks this on each long press, so switching edit mode turns
            // dragging on or off without reattaching the helper.
            return bookMarkAdapter.getEditStatus();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

        }
    }


}
