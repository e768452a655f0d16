/*
 * Shows the stored intruder photos in a three-column grid, lets the user view them full screen in
 * a pager, delete them one at a time or in batches, and turn intrusion capture on or off. A worker
 * thread loads preList and its grouped form sortList, then sends message 1010 so that mHandler
 * hides the loading view and builds or refreshes the grid adapter on the main thread. The grid
 * works from sortList, while the pager and all deletions work from preList, so sortList is rebuilt
 * from preList after a deletion. Opening a photo and flipping the switch both require a checked
 * email and then a paid or advance state, and a dialog is shown when either check fails. A
 * successful deletion leaves a progress dialog open until showAds closes it three seconds later,
 * and showAds may then show an interstitial ad.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Invader;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.LInvader.InvaderTool;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentGridLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.InvadersAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.InvadersDetailAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.PermissinRequestDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.lib_permission.PermissionUtils;

import java.io.File;
import java.util.ArrayList;

public class InvaderActivity extends BaseActivity implements View.OnClickListener, InvadersAdapter.OnItemClickCallBack {
    private RecyclerView mRecycleView;
    /**
     * Grouped form of preList built by InvaderTool.sortInvaders, used by the grid adapter. It is
     * null until the loader thread finishes.
     */
    private ArrayList<Invader> sortList = null;
    private TextView deleteBtn;
    /**
     * Photos ticked in multi-select delete mode. The list is cleared each time that mode is
     * toggled.
     */
    private ArrayList<Invader> selectList = new ArrayList<>();
    private InvadersAdapter adapter;
    /**
     * True while the grid is in multi-select delete mode. The delete icon switches it on and off.
     */
    private boolean IS_DELETE_STATE = false;
    private LinearLayout liner_switch;
    private RelativeLayout layoutLoading;
    private LottieAnimationView loadAni;
    private TextView tv_switch;
    private ViewPager mViewPager;
    private InvadersDetailAdapter detailAdapter;
    /**
     * Set when a photo is deleted from the pager, so that closing the pager regroups sortList.
     * Without this flag the grid would keep showing the removed photo.
     */
    private boolean IS_HAVE_DELETE_FROM_VIEWPAGER = false;
    /**
     * Flat list of every loaded intruder record. Pager pages index into it, and both delete paths
     * remove records from it.
     */
    private ArrayList<Invader> preList;
    /**
     * Set when the user is sent to the email screen. onStart checks it on return and calls
     * nextDialog once.
     */
    private boolean login = false;
    private ImageView vip_img;
    @Override
    protected void onStart() {
        super.onStart();
        // The VIP icon is shown only when the email is checked and the user is VIP or pay_bill
        // equals 888. Every other case gets the normal icon.
        boolean checkEmail = SharedpreferencesUtil.getBoolean("email_checked",false);
        if(checkEmail) {
            if(OKDownloadUtils.getInstance().isVip() || SharedpreferencesUtil.getInt("pay_bill",0)==888){
                vip_img.setImageResource(R.mipmap.ic_vip_true);
            }else{
                vip_img.setImageResource(R.mipmap.ic_vip_normal);
            }
        }else{
            vip_img.setImageResource(R.mipmap.ic_vip_normal);
        }
        if(login){
            // Cleared before the call so the follow-up runs only once per trip to the email
            // screen.
            login = false;
            nextDialog();
        }
    }

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1010) {
                // Hides the loading overlay and stops the animation before showing the loaded
                // data.
                if (layoutLoading != null) layoutLoading.setVisibility(View.GONE);
                cancelAni();
                setData();
            }
        }
    };

    /**
     * Started from initViews on a new thread so the records load off the UI thread. Views may only
     * be touched on the main thread, so the result is passed on through message 1010.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            preList = InvaderTool.getInvaderData();
            sortList = InvaderTool.sortInvaders(preList);
            mHandler.sendEmptyMessage(1010);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invader);
        initViews();
        StatusTag.IS_HAVE_TOOK_PHOTO = false;
    }

    @Override
    protected void onDestroy() {
        // Stops the looping animation before teardown so it does not keep running.
        cancelAni();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        mRecycleView = (RecyclerView) find(R.id.recycleView);
        tv_switch = (TextView) find(R.id.tv_switch);
        liner_switch = (LinearLayout) find(R.id.liner_switch);
        deleteBtn = (TextView) find(R.id.deleteBtn);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        layoutLoading = (RelativeLayout) find(R.id.layoutLoading);
        loadAni = (LottieAnimationView) find(R.id.lottieAni);
        mViewPager = (ViewPager) find(R.id.viewPager);
        vip_img = (ImageView) find(R.id.vip_img);
        // Three columns, with one cell per photo thumbnail.
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(this,3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int groupPosition) {
                // view type 1 spans the full row
                if (adapter.getItemViewType(groupPosition) == 1) {
                    return 3;
                } else
                    return 1;
            }
        });
        mRecycleView.setLayoutManager(layoutManager);

        // The Lottie animation reads its image frames from this assets folder and keeps looping
        // until cancelAni stops it.
        loadAni.setImageAssetsFolder("images/loading");
        loadAni.setAnimation("loading.json");
        loadAni.loop(true);

        // Restores the switch from the saved preference. The selected state and the text must
        // agree, because onSwitchInvader reads the view's selected flag to decide the next state.
        if(!SharedpreferencesUtil.getBoolean("invader_open", false)) {
            tv_switch.setText(R.string.closed);
        }else{
            liner_switch.setSelected(true);
            tv_switch.setText(R.string.turned);
        }
        // When isAdvanceOlder is true, the feature is forced off and the preference is
        // overwritten, which overrides the restore above.
        if(isAdvanceOlder()){
            liner_switch.setSelected(false);
            tv_switch.setText(R.string.closed);
            SharedpreferencesUtil.putValue("invader_open",false);
        }
        // 加载数据
        new Thread(runnable).start();
    }

    /**
     * Creates the grid adapter on the first load and only swaps in the new sortList afterwards, so
     * the click callback is registered once.
     */
    private void setData() {
        if(adapter==null) {
            adapter = new InvadersAdapter(this, sortList);
            mRecycleView.setAdapter(adapter);
            adapter.setOnItemClickCallBack(this);
        }else{
            adapter.updateData(sortList);
        }
    }

    /**
     * Both onDestroy and the load handler call this. The checks cover a missing view and an
     * animation that has already stopped.
     */
    private void cancelAni() {
        if (loadAni != null && loadAni.isAnimating()) {
            loadAni.cancelAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        // While the pager is open, back closes the pager instead of leaving the screen. If a photo
        // was deleted there, the grid is regrouped from preList, which deleteItem has already
        // shortened.
        if (mViewPager.getVisibility() == View.VISIBLE) {
            mViewPager.setVisibility(View.GONE);
            if (IS_HAVE_DELETE_FROM_VIEWPAGER) {
                IS_HAVE_DELETE_FROM_VIEWPAGER = false;
                sortList = InvaderTool.sortInvaders(preList);
                if(adapter!=null) adapter.updateData(sortList);
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // The delete icon has two meanings. With the pager open it deletes the photo shown;
            // otherwise it toggles multi-select mode.
            case R.id.delete:
                if(mViewPager.getVisibility() == View.VISIBLE){
                    deleteConfirmDialog();
                    return;
                }
                if (!IS_DELETE_STATE) {
                    IS_DELETE_STATE = true;
                    // The confirm button appears only when there is at least one photo to select.
                    if(preList != null && preList.size() > 0) deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    IS_DELETE_STATE = false;
                    deleteBtn.setVisibility(View.GONE);
                }
                // Selections are dropped both on entering and on leaving the mode, so each round
                // starts empty.
                selectList.clear();
                if(adapter!=null)  adapter.updateSelectState(IS_DELETE_STATE);
                break;
            case R.id.deleteBtn:
                View view = LayoutInflater.from(this).inflate(R.layout.layout_delete_confirm, null);
                final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
                dialog.show();
                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The progress dialog must open before deleteDatas, because deleteDatas or
                        // the scheduled showAds is what closes it.
                        showProgressDialog("",getString(R.string.beingDelete));
                        deleteDatas();
                        dialog.dismiss();
                        AdRequest.requestDeleteAds();
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(int groupPosition, ImageView select_state, Invader data) {
        if (IS_DELETE_STATE) {
            if (selectList.contains(data)) {
                selectList.remove(data);
                select_state.setImageResource(R.mipmap.select_off);
            } else {
                selectList.add(data);
                select_state.setImageResource(R.mipmap.select_on);
            }
        } else {
            //查看详情
            boolean checkEmail = SharedpreferencesUtil.getBoolean("email_checked",false);
            // Without a checked email the user is offered the email screen. The login flag makes
            // onStart follow up when the user returns.
            if(!checkEmail) {
                TrackUtil.track("intruders_login_tip");
                SysFreeDialog sysFreeDialog = new SysFreeDialog(this);
                sysFreeDialog.setCallBack(new SysFreeDialog.CallBack() {
                    @Override
                    public void onSure() {
                        Intent intent = new Intent(InvaderActivity.this, EmailSettingActivity.class);
                        intent.putExtra("SHOW_EMAIL_SETTING_TIP", false);
                        intent.putExtra("password_finish", false);
                        intent.putExtra("BUY_TYPE", 6);
                        intent.putExtra("emai_address", SharedpreferencesUtil.getString("emai_address", ""));
                        startActivity(intent);
                        TrackUtil.track("intruders_login_click");
                        login = true;
                    }

                    @Override
                    public void onCancel() {
                        TrackUtil.track("intruders_login_cancel");
                    }
                }).setContentText(getString(R.string.advance_login_tips)).setSureText(getString(R.string.setting_email_login)).show();
                return;
            }
            // Access is granted when pay_bill is any non-zero value, or when the advance config
            // and advance_exire both equal 1. For example, pay_bill 0, advance 1 and advance_exire
            // 0 shows the buy dialog.
            boolean vip = SharedpreferencesUtil.getInt("pay_bill", 0)!=0;
            int  advance = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
            if(!vip && !(advance == 1&&OKDownloadUtils.getInstance().advance_exire == 1)) {
                TrackUtil.track("intruders_buy_tip");
                SysFreeDialog sysFreeDialog = new SysFreeDialog(this);
                sysFreeDialog.setCallBack(new SysFreeDialog.CallBack() {
                    @Override
                    public void onSure() {
                        ConfigUtil.showPayActivity(InvaderActivity.this, 6, false);
                        TrackUtil.track("intruders_buy_click");
                    }
                    @Override
                    public void onCancel() {
                        TrackUtil.track("intruders_buy_cancel");
                    }
                }).setContentText(getString(R.string.model_vip_buy_tip)).setSureText(getString(R.string.older_try_vip_sure)).show();
            }else {
                 // The pager is built from the flat preList, so the tapped record's position in
                 // preList selects the page, not its grid position.
                 detailAdapter = new InvadersDetailAdapter(this, preList);
                mViewPager.setAdapter(detailAdapter);
                int index = preList.indexOf(data);
                if(groupPosition < 0)
                    index = 0;
                mViewPager.setCurrentItem(index);
                mViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for confirmation before deleting the photo currently shown in the pager.
     */
    private void deleteConfirmDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_delete_confirm, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) dialog.dismiss();
            }
        });
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) dialog.dismiss();
                // On success the progress dialog stays open until showAds runs. If deleteItem
                // throws, deleteItem closes the dialog itself.
                showProgressDialog("",getString(R.string.beingDelete));
                deleteItem();
                AdRequest.requestDeleteAds();
            }
        });
    }

    /**
     * Deletes the file of the current pager page and removes its record from preList. The grid is
     * not updated here; onBackPressed regroups it through IS_HAVE_DELETE_FROM_VIEWPAGER.
     */
    private void deleteItem() {
        try {
            // Pager positions match preList indices because the detail adapter was built from
            // preList. An empty list makes get throw, and the catch below closes the progress
            // dialog.
            int index = mViewPager.getCurrentItem();
            Invader invader = preList.get(index);
            final File file = new File(invader.path);
            file.delete();
            preList.remove(invader);
            if(detailAdapter!=null) detailAdapter.updateData(preList);
            TrackUtil.track("intruders_view_delete");
            IS_HAVE_DELETE_FROM_VIEWPAGER = true;
            // Removing any pending post first means quick repeated deletes schedule only one ad,
            // three seconds after the last delete.
            MainHandler.getInstance().removeCallbacks(showAds);
            MainHandler.getInstance().postDelayed(showAds,3000);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            cancelProgressDialog();
        }
    }

    /**
     * Removes each selected record from preList and its file from disk, then regroups sortList for
     * the grid. Confirming with nothing ticked only closes the progress dialog.
     */
    private void deleteDatas() {
        try {
            deleteBtn.setVisibility(View.GONE);
            if (selectList.size() == 0) {
                cancelProgressDialog();
                return;
            }
            for (Invader invader : selectList) {
                preList.remove(invader);
                final File file = new File(invader.path);
                file.delete();
            }
            Bundle bundle = new Bundle();
            // The number of deleted photos is sent as a string parameter of the tracking event.
            bundle.putString("num", String.valueOf(selectList.size()));
            TrackUtil.track("intruders_choose_delete", bundle);
            // sortList is rebuilt rather than edited because the grid shows a grouped form of
            // preList.
            sortList = InvaderTool.sortInvaders(preList);
            if(adapter!=null) adapter.updateData(sortList);
            MainHandler.getInstance().removeCallbacks(showAds);
            MainHandler.getInstance().postDelayed(showAds,3000);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            cancelProgressDialog();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 999 is the request code that requestCameraPermission uses. The first granted entry turns
        // the switch on and saves the preference; if nothing is granted, the switch stays as it
        // was.
        if (requestCode == 999) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    liner_switch.setSelected(true);
                    tv_switch.setText(R.string.turned);
                    SharedpreferencesUtil.putValue("invader_open", true);
                    break;
                }
            }


        }
    }

    /**
     * The first blocked attempt in this activity instance requests the permission directly. Later
     * attempts show an explanation dialog first.
     */
    private boolean first = true;
    /**
     * Applies the same email and purchase checks as opening a photo. Turning capture on also needs
     * camera permission on API 23 and above; turning it off never does.
     */
    public void onSwitchInvader(View view) {
        boolean checkEmail = SharedpreferencesUtil.getBoolean("email_checked",false);
        if(!checkEmail) {
            TrackUtil.track("intruders_login_tip");
            SysFreeDialog sysFreeDialog = new SysFreeDialog(this);
            sysFreeDialog.setCallBack(new SysFreeDialog.CallBack() {
                @Override
                public void onSure() {
                    Intent intent = new Intent(InvaderActivity.this, EmailSettingActivity.class);
                    intent.putExtra("SHOW_EMAIL_SETTING_TIP", false);
                    intent.putExtra("password_finish", false);
                    intent.putExtra("BUY_TYPE", 6);
                    intent.putExtra("emai_address", SharedpreferencesUtil.getString("emai_address", ""));
                    startActivity(intent);
                    TrackUtil.track("intruders_login_click");
                    login = true;
                }

                @Override
                public void onCancel() {
                    TrackUtil.track("intruders_login_cancel");
                }
            }).setContentText(getString(R.string.advance_login_tips)).setSureText(getString(R.string.setting_email_login)).show();
            return;
        }
        boolean vip = SharedpreferencesUtil.getInt("pay_bill", 0)!=0;
        int  advance = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
        if(!vip && !(advance == 1&&OKDownloadUtils.getInstance().advance_exire == 1)) {
            TrackUtil.track("intruders_buy_tip");
            SysFreeDialog sysFreeDialog = new SysFreeDialog(this);
            sysFreeDialog.setCallBack(new SysFreeDialog.CallBack() {
                @Override
                public void onSure() {
                    ConfigUtil.showPayActivity(InvaderActivity.this, 6, false);
                    TrackUtil.track("intruders_buy_click");
                }
                @Override
                public void onCancel() {
                    TrackUtil.track("intruders_buy_cancel");
                }
            }).setContentText(getString(R.string.model_vip_buy_tip)).setSureText(getString(R.string.older_try_vip_sure)).show();
        }else {
            // An unselected view means the switch is currently off, so only the off-to-on
            // direction is checked against camera permission.
            if (!view.isSelected() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (first){
                    first = false;
                    requestCameraPermission();
                    return;
                }
                PermissinRequestDialog pDialog = new PermissinRequestDialog(this, new PermissinRequestDialog.Listener() {
                    @Override
                    public void clicked() {
                        requestCameraPermission();
                    }
                });
                pDialog.setContentDes(String.format(getString(R.string.permission_camera),getString(R.string.app))).show();
                return;
            }
            // The view's own selected flag holds the state, and the text, preference and tracking
            // event follow it.
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                tv_switch.setText(R.string.turned);
                SharedpreferencesUtil.putValue("invader_open", true);
                TrackUtil.track("intruders_on");
            } else {
                tv_switch.setText(R.string.closed);
                TrackUtil.track("intruders_off");
                SharedpreferencesUtil.putValue("invader_open", false);
            }
        }
    }

    private void requestCameraPermission() {
        // The first request ever, tracked by first_camera, goes to the system prompt. After that,
        // the prompt is shown again only while the system still offers a rationale; otherwise a
        // new prompt would not appear, so the app's settings page is opened instead.
        if(SharedpreferencesUtil.getBoolean("first_camera",true)){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, 999);
            SharedpreferencesUtil.putValue("first_camera",false);
        }else{
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, 999);
            }else{
                try {
                    PermissionUtils.toPermissionSetting(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs three seconds after a successful deletion. It closes the progress dialog and then tries
     * to show the delete interstitial.
     */
    private Runnable showAds = new Runnable() {
        @Override
        public void run() {
            cancelProgressDialog();
            showFullDeleteAds();
        }
    };

    private void showFullDeleteAds() {
        // Pro users get no ad, and the interstitial is also skipped when none has been loaded.
        if(StatusTag.getProState(this)) return;
        if(AdRequest.mInterstitialAdDelete != null) {
            AdRequest.mInterstitialAdDelete.show(this);
            App.getInstance().isSaveFullAds();
            TrackUtil.track("ads_ins_photo_del_intrude_show");
            DataHolder.getInstance().setClickDeleteADs("ads_ins_photo_del_intrude_click");
        }
    }
}
