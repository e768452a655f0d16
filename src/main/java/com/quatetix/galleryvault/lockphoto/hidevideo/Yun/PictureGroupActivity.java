/*
 * Shows a list handed over through DataHolder as a three-column grid and lets the user choose at
 * most one entry, either from its marker in the grid or from a full-screen ViewPager opened on a
 * grid item. The single choice is kept in `item`, which the grid callbacks, the pager's select
 * toggle and back handling all read and write, so both views show the same state. Tapping lockBtn
 * ends the screen with that choice: its path is stored in DataHolder and result 1002 tells the
 * caller to close too. Back first closes the pager; a second back starts PictureSelectActivity
 * instead of setting a result.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentGridLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.PictureDetailAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.PictureGridAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.HDivider.GridSpacingItemDecoration;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

import java.util.ArrayList;

public class PictureGroupActivity extends BaseActivity implements PictureGridAdapter.onItemClickCallBack, ViewPager.OnPageChangeListener {

    private Toolbar toolbar;
    private RecyclerView mRecycleView;
    private ViewPager mViewPager;
    private ImageView back;
    private PictureDetailAdapter mPictureDetailAdapter;
    private PictureGridAdapter adapter;
    private ImageView selectState;
    /**
     * The one chosen entry, or null when nothing is chosen; matching uses equals, so the entry
     * type's equals decides which entry counts as chosen. Its runtime type must match isPlace,
     * because setFinish casts it to ValutDao when isPlace is true and to Data otherwise.
     */
    private Object item;
    private TextView lockBtn;
    /**
     * Raw list read from DataHolder; the grid and the pager both get this same list, so a pager
     * page index is also a grid index.
     */
    private ArrayList list;
    private boolean isPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_group);
        initViews();
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) find(R.id.toolbar);
        mRecycleView = (RecyclerView) find(R.id.recycleView);
        mViewPager = (ViewPager) find(R.id.viewPager);
        back = (ImageView) find(R.id.back);
        selectState = (ImageView) find(R.id.selectState);
        lockBtn = (TextView) find(R.id.lockBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Defaults to false, so a caller that sends no ISPLACE extra gets the Data branch in
        // setFinish.
        isPlace = getIntent().getBooleanExtra("ISPLACE",false);
        WrapContentGridLayoutManager wgm = new WrapContentGridLayoutManager(this, 3);
        // Three columns to match the layout manager above, with 4dp of spacing converted to pixels
        // for this screen's density.
        GridSpacingItemDecoration gsp = new GridSpacingItemDecoration(3,
                DisplayUtil.dip2px(this, 4), true);
        mRecycleView.setLayoutManager(wgm);
        mRecycleView.addItemDecoration(gsp);
        // The caller must call DataHolder.saveDatas before starting this activity, or this list is
        // not the one the user picked.
        list = DataHolder.getInstance().retrieveDatas();
        adapter = new PictureGridAdapter(this, list,isPlace);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickCallBack(this);
        selectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the page now shown: tapping on the chosen entry clears the choice, any
                // other page replaces it. lockBtn is not touched here; onBackPressed sets its
                // visibility when the pager closes.
                int index = mViewPager.getCurrentItem();
                Object temp = list.get(index);
                if (item != null && item.equals(temp)) {
                    item = null;
                    selectState.setImageResource(R.mipmap.head_unselect);
                } else {
                    item = temp;
                    selectState.setImageResource(R.mipmap.head_select);
                }
            }
        });

        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFinish(true);
            }
        });
    }

    @Override
    public void onBigPicture(Object itemObject, int index, boolean isPlace) {
        // Hidden while the pager is open so the choice can only be confirmed from the grid.
        lockBtn.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        // A fresh adapter over the same list is built each time the pager opens.
        mPictureDetailAdapter = new PictureDetailAdapter(this, list);
        mViewPager.setAdapter(mPictureDetailAdapter);
        mViewPager.setCurrentItem(index);
        mViewPager.addOnPageChangeListener(this);
        selectState.setVisibility(View.VISIBLE);
        // Sets the icon for the opened entry right away, before any page change is reported.
        checkItemSelectState(itemObject);
    }

    /**
     * Shows the selected icon only when a choice exists and equals the given entry; a null choice
     * or any other entry gets the unselected icon.
     */
    private void checkItemSelectState(Object itemObject) {
        if (item != null) {
            if (item.equals(itemObject)) {
                selectState.setImageResource(R.mipmap.head_select);
            } else {
                selectState.setImageResource(R.mipmap.head_unselect);
            }
        } else {
            selectState.setImageResource(R.mipmap.head_unselect);
        }
    }

    @Override
    public void onSelect(Object itemObject, int index, boolean isPlace,ImageView selectImg) {
        // Same toggle as in the pager: for example with A chosen, tapping B makes B the choice,
        // and tapping B again leaves nothing chosen. adapter.updateItem then receives the new
        // choice, which may be null.
        if (item != null && item.equals(itemObject)) {
            selectImg.setVisibility(View.GONE);
            item = null;
        } else {
            item = itemObject;
            selectImg.setVisibility(View.VISIBLE);
        }
        adapter.updateItem(item);
        if (item == null) {
            lockBtn.setVisibility(View.GONE);
        } else {
            lockBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in two steps: first it closes the pager and stays on the grid, only then does
        // it leave the screen.
        if (mViewPager.getVisibility() == View.VISIBLE) {
            mViewPager.setVisibility(View.GONE);
            if(adapter != null) {
                // The choice may have changed inside the pager, so the grid is handed it again
                // before being shown.
                adapter.updateItem(item);
            }
            selectState.setVisibility(View.GONE);
            if (item != null) {
                lockBtn.setVisibility(View.VISIBLE);
            } else {
                lockBtn.setVisibility(View.GONE);
            }
        } else {
            setFinish(false);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Any exception from reading the page's entry is printed and ignored, leaving the icon as
        // it was.
        try{
            Object o = list.get(i);
            checkItemSelectState(o);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void setFinish(boolean isShouldFinishPrePage) {
        super.setFinish(isShouldFinishPrePage);
        if (isShouldFinishPrePage) {
            if (item != null) {
                String flashPath;
                // The cast depends on isPlace; an entry of the other type would throw
                // ClassCastException here.
                if (isPlace) {
                    ValutDao valutDao = (ValutDao) item;
                    flashPath = valutDao.encryptPath;
                    DataHolder.getInstance().setFlashPath(flashPath);
                } else {
                    Data data = (Data) item;
                    flashPath = data.path;
                    DataHolder.getInstance().setFlashPath(flashPath);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("isShouldFinishPrePage", isShouldFinishPrePage);
            // 1002 is the result code that PictureSelectActivity checks, together with its request
            // code, before finishing itself.
            setResult(1002, intent);
        } else {
            // back to the select screen below, as it was, not a second one
            startActivity(new Intent(this, PictureSelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        // Both branches end here, so this screen always closes after setFinish.
        finish();
    }
}
