/*
 * Shows a three-column grid of media items taken from DataHolder and lets the user pick items to
 * encrypt. Items can be picked in the grid through the adapter's onSelect callback, or in a
 * full-screen ViewPager opened by onBigPicture. The picked items live in selectDataList, and
 * currentSelectItemNum is kept in step with it by hand; the grid, the pager toggle, select-all and
 * the cancel button each change both and push them back to the adapter. Tapping lockBtn runs
 * Crypto.encrypt on a worker thread, then posts message 1002 to the main-thread handler, which
 * restores the UI and finishes with result 1002.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.Crypto;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentGridLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.MediaGridAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.PictureDetailAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.HDivider.GridSpacingItemDecoration;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * describe：grid handle show media
 */

public class MediaGridActivity extends BaseActivity implements MediaGridAdapter.onItemClickCallBack, ViewPager.OnPageChangeListener {
    private Toolbar toolbar;
    private RecyclerView mRecycleView;
    /**
     * list holds every item shown in the grid and the pager, and is replaced by the result of
     * Crypto.encrypt; selectDataList holds the picked items and may be null until the first pick.
     */
    private ArrayList<Data> list, selectDataList;
    private ImageView back; //return button
    private TextView albumName, sizeTxt;  //album name & size
    private ImageView selectState; //choose media state
    private LinearLayout layoutMsg;
    private TextView spaceTxt; //choose media count message
    private FrameLayout layoutHeadRemain; //top choose remain count
    private TextView headRemainTxt;
    private TextView tv_select_all;
    private ImageView headRemainCancel; //cancel select remain
    private TextView lockBtn; //encrypt
    private LottieAnimationView lottieLock; //lock state view
    private RelativeLayout layoutLocking; //encrypt ing view
    private ViewPager mViewPager;  //big picture view
    private PictureDetailAdapter mPictureDetailAdapter;
    /**
     * Changed by one on each toggle and reset from selectDataList.size() only in onAllSelected and
     * the cancel button, so the displayed count follows this field rather than the list.
     */
    private int currentSelectItemNum = 0; //select size
    private MediaGridAdapter adapter;
    private String pagerKey;
    private boolean isPin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_grid);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onNothingDone(View view) {

    }

    /**
     * Toggles the pressed view's selected state: selecting copies all of list into selectDataList,
     * and deselecting empties it. The count is then taken from the list size, the lock button
     * shows only when it is above zero, and the adapter is redrawn.
     */
    public void onAllSelected(View v) {
        boolean select = v.isSelected();
        select = !select;
        v.setSelected(select);
        if (selectDataList == null) {
            selectDataList = new ArrayList<>();
        }
        if (select) { //select all
            tv_select_all.setText(R.string.cancel);
            // Clearing before addAll stops items picked one by one from being counted twice; with
            // 2 of 10 already picked, the size becomes 10, not 12.
            selectDataList.clear();
            if(list!=null){
                selectDataList.addAll(list);
            }
        } else {
            tv_select_all.setText(R.string.all_selected);
            selectDataList.clear();
        }
        currentSelectItemNum = selectDataList.size();
        headRemainTxt.setText(getString(R.string.select) + currentSelectItemNum);
        lockBtn.setVisibility(currentSelectItemNum > 0 ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.updateEncrypt(list, selectDataList);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a looping lock animation that may still be running when the screen closes.
        if (lottieLock != null) {
            if (lottieLock.isAnimating()) lottieLock.cancelAnimation();
        }
        super.onDestroy();
    }

    /**
     * The pin extra is only read when a key extra is present; with no key, pagerKey falls back to
     * "main" and isPin stays false. pagerKey is later passed to Crypto.encrypt and
     * QuantityObserver.
     */
    private void getPagerKey(){
        Intent intent = getIntent();
        if(intent!=null && intent.hasExtra("key")){
            //check if pin unlocked
            String s = intent.getStringExtra("pin");
            if(s!=null && s.equals("pin")){
                isPin = true;
            }
            pagerKey = intent.getStringExtra("key");
        }else{
            pagerKey = "main";
        }
    }


    @Override
    protected void initViews() {
        getPagerKey();
        toolbar = find(R.id.toolbar);
        mRecycleView = find(R.id.recycleView);
        mViewPager = find(R.id.viewPager);
        back = find(R.id.back);
        albumName = find(R.id.albumName);
        selectState = find(R.id.selectState);
        layoutMsg = find(R.id.LayoutMsg);
        sizeTxt = find(R.id.size);
        spaceTxt = find(R.id.space);
        layoutHeadRemain = find(R.id.layoutSelectHead);
        headRemainTxt = find(R.id.textHeadSpace);
        headRemainCancel = find(R.id.headCancel);
        lockBtn = find(R.id.lockBtn);
        layoutLocking = find(R.id.layoutLocking);
        lottieLock = find(R.id.lottieLocking);
        tv_select_all = find(R.id.tv_select_all);

        // Converts 4 dp to pixels for the gaps; the layout manager and the spacing decoration must
        // both use 3 columns or the gaps won't line up.
        int space = DisplayUtil.dip2px(this, 4);
        WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(this, 3);
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(3, space, true);
        mRecycleView.setLayoutManager(gridLayoutManager);
        mRecycleView.addItemDecoration(gridSpacingItemDecoration);
        // The list was stored in DataHolder by the screen that opened this one, just before it
        // started this screen; it may be null, and the adapter is built with it either way.
        list = DataHolder.getInstance().retrieveDatas();
        if (list != null) {
            //Change Photos to Album_name
            try {
                // The title becomes the name of the first item's parent folder; an empty list or a
                // path with no parent throws, which is caught, and the title is left unchanged.
                Data mData = list.get(0);
                String folder = new File(mData.path).getParentFile().getName();
                albumName.setText(folder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter = new MediaGridAdapter(this, list);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickCallBack(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //choose button
        selectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager's current position indexes list directly, because PictureDetailAdapter
                // is built over the same list.
                Data data = list.get(mViewPager.getCurrentItem());
                if (selectDataList == null) {
                    selectDataList = new ArrayList<>();
                }
                if (selectDataList.contains(data)) {
                    selectDataList.remove(data);
                    selectState.setImageResource(R.mipmap.head_unselect);
                    currentSelectItemNum--;
                } else {
                    currentSelectItemNum++;
                    selectDataList.add(data);
                    selectState.setImageResource(R.mipmap.head_select);
                }
                // Only the pager footer is refreshed here; the grid gets the new selection when
                // onBackPressed closes the pager.
                spaceTxt.setText(getString(R.string.select) + currentSelectItemNum);
            }
        });
        //remove all selected
        headRemainCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on selectDataList already being set, which onSelect does before it shows
                // this header. Resetting the count to zero keeps it matched to the emptied list.
                selectDataList.clear();
                currentSelectItemNum = 0;
                if (adapter != null) {
                    adapter.updateEncrypt(list, selectDataList);
                }
                lockBtn.setVisibility(View.GONE);
                layoutHeadRemain.setVisibility(View.GONE);
            }
        });

        lockBtn.setOnClickListener(onLock);
    }

    //lock operation
    private View.OnClickListener onLock = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            lottieLock.setImageAssetsFolder("images/crypt");
            lottieLock.setAnimation("encrypt.json");
            lottieLock.setScale(0.2f);
            lottieLock.loop(true);
            lottieLock.playAnimation();
            layoutLocking.setVisibility(View.VISIBLE);
            layoutHeadRemain.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            if (selectDataList != null && selectDataList.size() > 0) {
                TrackUtil.trackImprot(1, selectDataList.size());
            }
            new Thread(runnableLock).start();
        }
    };

    //start to lock
    private Runnable runnableLock = new Runnable() {
        @Override
        public void run() {
            // Encrypts new copies of both lists, so the worker does not read the same list objects
            // the UI thread uses; the returned list replaces the grid's list.
            list = Crypto.encrypt(getApplicationContext(), new ArrayList<>(list), new ArrayList<>(selectDataList), pagerKey);
            // Views can't be touched from this worker thread, so the finished state is sent to
            // mHandler, delayed 3000 ms after encrypt returns.
            mHandler.sendEmptyMessageDelayed(1002, 3000);
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1002) {
                toolbar.setVisibility(View.VISIBLE);
                lottieLock.cancelAnimation();
                layoutLocking.setVisibility(View.GONE);
                // Clears the selection before the adapter refresh so the new list is drawn with no
                // marks. QuantityObserver is told which pagerKey's gallery changed.
                selectDataList.clear();
                QuantityObserver.getInstance().notifyGalleryChange(pagerKey);
                if (adapter != null) {
                    adapter.updateEncrypt(list, selectDataList);
                }
                lockBtn.setVisibility(View.GONE);
                // Passing true returns result 1002 with isShouldFinishPrePage, which makes the
                // list screen close as well.
                setFinish(true);
            }

        }
    };

    @Override
    public void onBackPressed() {
        if (layoutLocking.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mViewPager.getVisibility() == View.VISIBLE) {
            layoutMsg.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.updateSelectDataList(selectDataList);
            }
            selectState.setVisibility(View.GONE);
            //Change Photos to Album_name
            if (list != null) {
                try {
                    Data mData = list.get(0);
                    String folder = new File(mData.path).getParentFile().getName();
                    albumName.setText(folder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (selectDataList != null && selectDataList.size() > 0) {
                layoutHeadRemain.setVisibility(View.VISIBLE);
                // Uses the counter, which the pager toggle may have changed while the grid was
                // hidden.
                headRemainTxt.setText(getString(R.string.select) + currentSelectItemNum);
                lockBtn.setVisibility(View.VISIBLE);
            } else {
                lockBtn.setVisibility(View.GONE);
            }
        }else{
            setFinish(false);
        }
    }

    @Override
    public void onBigPicture(Data data, int position) {
        lockBtn.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        mPictureDetailAdapter = new PictureDetailAdapter(this, list);
        mViewPager.setAdapter(mPictureDetailAdapter);
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(this);
        albumName.setText(new File(data.path).getName());
        selectState.setVisibility(View.VISIBLE);
        checkItemSelectState(data);
        layoutMsg.setVisibility(View.VISIBLE);
        spaceTxt.setText(getString(R.string.select) + currentSelectItemNum);
        // Shows the resolution as width*height, for example 1080*1920.
        sizeTxt.setText(data.width + "*" + data.height);
        layoutHeadRemain.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            Data data = list.get(position);
            albumName.setText(new File(data.path).getName());
            checkItemSelectState(list.get(position));
            spaceTxt.setText(getString(R.string.select) + currentSelectItemNum);
            sizeTxt.setText(data.width + "*" + data.height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onSelect(Data mData, int position, ArrayList<Data> lis, boolean isAdd, ImageView selectState) {
        this.selectDataList = lis;
        layoutHeadRemain.setVisibility(View.VISIBLE);
        if (isAdd) { //add data
            if (this.selectDataList.contains(mData)) { //inverse bg state
                selectState.setVisibility(View.GONE);
                this.selectDataList.remove(mData);
                // The pre-decrement makes the text show the new count; with 3 picked, it shows the
                // select label followed by 2.
                headRemainTxt.setText(getString(R.string.select) + (--currentSelectItemNum));
            } else {
                selectState.setVisibility(View.VISIBLE);
                this.selectDataList.add(mData);
                headRemainTxt.setText(getString(R.string.select) + (++currentSelectItemNum));
            }
        } else {  //remove
            headRemainTxt.setText(getString(R.string.select) + (--currentSelectItemNum));
            this.selectDataList.remove(mData);
            selectState.setVisibility(View.GONE);
        }

        if (this.selectDataList.size() == 0) {
            lockBtn.setVisibility(View.GONE);
        } else {
            lockBtn.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets the pager's select icon from membership in selectDataList; a null list counts as
     * nothing picked.
     */
    private void checkItemSelectState(Data mData) {
        if (selectDataList != null) {
            if (selectDataList.contains(mData)) {
                selectState.setImageResource(R.mipmap.head_select);
            } else {
                selectState.setImageResource(R.mipmap.head_unselect);
            }
        } else {
            selectState.setImageResource(R.mipmap.head_unselect);
        }
    }


    @Override
    protected void setFinish(boolean needFinish) {
        super.setFinish(needFinish);
        if(needFinish){
            Intent intent  = new Intent();
            intent.putExtra("isShouldFinishPrePage",needFinish);
            setResult(1002,intent);
        }else{
            startActivity(new Intent(this,MediaListActivity.class));
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
