/*
 * Shows a list of sources to pick images from and opens PictureGroupActivity for the one tapped.
 * With TYPE 0 it scans device images on a background thread into mediaMap behind a loading
 * animation, and handler message 1001 then shows the folders or an empty view; any other TYPE
 * lists folders read from DaoManager straight away. On each click the entry list is put into
 * DataHolder before PictureGroupActivity starts, since that activity reads it from there. When the
 * child returns 1002 asking to close, this screen passes the same intent on with result 1200 and
 * finishes.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.MediaScanUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentLinearLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.MediaListAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.PlaceListAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

public class PictureSelectActivity extends BaseActivity implements MediaListAdapter.onMediaListItemClickCallBack {

    private RecyclerView mRecycleView;

    private Map<String, ArrayList<Data>> mediaMap;
    private MediaListAdapter adapter;
    private ImageView back;
    private RelativeLayout layoutLoading;
    private LottieAnimationView lottieLoading;
    private LinearLayout layoutNoMedia;
    private TextView title;
    private PlaceListAdapter placeListAdapter;
    private int type = 0;
    /**
     * Built on the main thread, this Handler runs handleMessage there, which lets the scan thread
     * hand its result to the UI by sending a message. The isDestroyed check keeps it from touching
     * views once the activity is gone.
     */
    private Handler mHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1001 && !isDestroyed()){
                if (lottieLoading.isAnimating()) {
                    lottieLoading.cancelAnimation();
                }
                layoutLoading.setVisibility(View.GONE);
                // A null or empty scan result shows a toast and the no-media layout instead of the
                // list.
                if (mediaMap == null || mediaMap.size() == 0) {
                    makeToast("media is null");
                    layoutNoMedia.setVisibility(View.VISIBLE);
                } else {
                    setMediaData();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_select);
        initViews();
        // Read after initViews because both start methods use the views found there.
        type = getIntent().getIntExtra("TYPE",0);
        if(type == 0) {
            startReadAllMedia();
        }else{
            startPlaceMedia();
        }
    }

    @Override
    protected void initViews() {
        mRecycleView = (RecyclerView) find(R.id.recycleView);
        back = (ImageView) find(R.id.back);
        layoutLoading = (RelativeLayout) find(R.id.layoutLoading);
        lottieLoading = (LottieAnimationView) find(R.id.lottieLoading);
        layoutNoMedia = (LinearLayout) find(R.id.layoutNoMedia);
        title = (TextView) find(R.id.title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void startPlaceMedia() {
        title.setText(R.string.app);
        WrapContentLinearLayoutManager wlm = new WrapContentLinearLayoutManager(this);
        mRecycleView.setLayoutManager(wlm);
        placeListAdapter = new PlaceListAdapter(this);
        mRecycleView.setAdapter(placeListAdapter);
        placeListAdapter.setCallBack(new PlaceListAdapter.onCallBack() {
            @Override
            public void onItemClick(Folder folder) {
                // The folder's entries are passed as a raw list; ISPLACE true makes
                // PictureGroupActivity cast the chosen entry to ValutDao and use its encryptPath.
                ArrayList arrayList = (ArrayList) DaoManager.getInstance().queryPicDataByFolderId(folder.getId());
                DataHolder.getInstance().saveDatas(arrayList);
                Intent intent = new Intent(PictureSelectActivity.this, PictureGroupActivity.class);
                intent.putExtra("ISPLACE",true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        ArrayList<Folder> folders = DaoManager.getInstance().queryAllFolder(0);
        placeListAdapter.updateData(folders);
    }

    private void startReadAllMedia() {
        title.setText(R.string.sys_picture);
        WrapContentLinearLayoutManager wlm = new WrapContentLinearLayoutManager(this);
        mRecycleView.setLayoutManager(wlm);
        adapter = new MediaListAdapter(this);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickCallBack(this);
        lottieLoading.setImageAssetsFolder("images/loading");
        lottieLoading.setAnimation("loading.json");
        lottieLoading.loop(true);
        lottieLoading.playAnimation();
        layoutLoading.setVisibility(View.VISIBLE);
        // The scan runs off the main thread; mediaMap is written there and only read after message
        // 1001 arrives on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mediaMap = MediaScanUtil.getImageResource(PictureSelectActivity.this);
                mHandler.sendEmptyMessage(1001);
            }
        }).start();
    }

    private void setMediaData() {
        if(mediaMap != null || mediaMap.size() > 0) {
            adapter.updateData(mediaMap);
        }
    }


    @Override
    public void onItemClick(Data currentData, String folderName, ArrayList<Data> itemData) {
        // Must come before startActivityForResult, since PictureGroupActivity reads the list in
        // initViews.
        DataHolder.getInstance().saveDatas(itemData);
        Intent intent = new Intent(PictureSelectActivity.this, PictureGroupActivity.class);
        // False makes PictureGroupActivity treat the chosen entry as Data and use its path.
        intent.putExtra("ISPLACE",false);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Shares the value 1001 with the handler's message code, but the two are checked in unrelated
     * places and do not interact.
     */
    private static final int REQUEST_CODE = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; for example backing out of the group screen starts this activity
        // again rather than returning 1002, so nothing happens here.
        if (requestCode == REQUEST_CODE && resultCode == 1002) {
            if(data == null){
                return;
            }
            boolean bool_finish = data.getBooleanExtra("isShouldFinishPrePage", false);
            if(bool_finish){
                // The child's intent is forwarded unchanged, so this activity's caller receives
                // the same isShouldFinishPrePage extra.
                setResult(1200,data);
                finish();
            }
        }
    }
}
