/*
 * Scans all media on a worker thread while a looping Lottie loading animation plays, then hands
 * the resulting map of lists to MediaListAdapter. Picking an entry stores its list in DataHolder
 * and opens MediaGridActivity with request code 1001, forwarding pagerKey and the pin flag. When
 * the grid returns result 1002 with isShouldFinishPrePage true, this screen finishes too with
 * result 1200, the same code a back press sets.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.MediaScanUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentLinearLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.MediaListAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Describe: lock image list
 */
public class MediaListActivity extends BaseActivity implements MediaListAdapter.onMediaListItemClickCallBack {
    private RecyclerView mRecycleView;
    private ImageView back;
    private RelativeLayout layoutLoading;
    private LottieAnimationView lottieLoading;
    private LinearLayout layoutNoMedia;
    private MediaListAdapter adapter;
    private Map<String, ArrayList<Data>> mediaMap;
    private String pagerKey;
    private boolean isPin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdRequest.requestImportAd();
        setContentView(R.layout.activity_resource_list);
        //start to initialize views
        initViews();
        // The scan must start after initViews, because it drives the loading views that initViews
        // looks up.
        startReadAllMedia();
    }

    @Override
    protected void initViews() {
        getPagerKey();
        mRecycleView = find(R.id.recycleView);
        back = find(R.id.back);
        layoutLoading = find(R.id.layoutLoading);
        lottieLoading = find(R.id.lottieLoading);
        layoutNoMedia = find(R.id.layoutNoMedia);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        mRecycleView.setLayoutManager(linearLayoutManager);
        adapter = new MediaListAdapter(this);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickCallBack(this);
    }


    /**
     * Reads the same extras as the grid screen, so the key and pin flag can be passed on in
     * onItemClick; with no key, pagerKey is "main".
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
    protected void onDestroy() {
        if (lottieLoading.isAnimating()) lottieLoading.cancelAnimation();
        super.onDestroy();
    }

    private void startReadAllMedia(){
        lottieLoading.setImageAssetsFolder("images/loading");
        lottieLoading.setAnimation("loading.json");
        lottieLoading.loop(true);
        lottieLoading.playAnimation();
        layoutLoading.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The map is written on this thread and only read in the handler after message
                // 1001 arrives, so the UI never sees it half-assigned.
                mediaMap = MediaScanUtil.getAllResource(MediaListActivity.this);
                mHandler.sendEmptyMessage(1001);
            }
        }).start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The isDestroyed check skips all view work if the screen closed before the scan
            // finished.
            if (msg.what == 1001 && !isDestroyed()) {
                if (lottieLoading.isAnimating()) {
                    lottieLoading.cancelAnimation();
                }
                layoutLoading.setVisibility(View.GONE);
                // A null or empty map shows a toast and the empty-state layout, and the adapter is
                // never filled.
                if (mediaMap == null || mediaMap.size() == 0) {
                    makeToast("media is null");
                    layoutNoMedia.setVisibility(View.VISIBLE);
                    return;
                }
                setMediaData();
            }
        }
    };

    private void setMediaData(){
        if(mediaMap!=null || mediaMap.size()>0){
           adapter.updateData(mediaMap);
        }
    }

    @Override
    public void onItemClick(Data data, String lable, ArrayList<Data> lis) {
        if(lis == null) return;
        DataHolder.getInstance().saveDatas(lis);
        Intent intent = new Intent(this, MediaGridActivity.class);
        intent.putExtra("key",pagerKey);
        if(isPin)intent.putExtra("pin","pin");
        startActivityForResult(intent,1001);
    }


    @Override
    public void onBackPressed() {
        setResult(1200);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with result 1002 and the extra set to true closes this screen, passing
        // the same data on with code 1200. Missing data or a false extra leaves this screen open.
        if(requestCode == 1001){
            if(resultCode == 1002){
                if(data == null){
                    return; //default not need finish pre page
                }
                boolean isFinish = data.getBooleanExtra("isShouldFinishPrePage",false);
                if(isFinish){
                    setResult(1200,data);
                    finish();
                }
            }
        }
    }
}
