/*
 * Shows the items in a recycle-bin folder in a four-column grid and lets the user select them to
 * restore or permanently delete. Starting with the "pin" extra switches it to a separate
 * fake_recycleBin folder. upData reloads `list` and the title counts from DaoManager and hands
 * them to the adapter. Item taps, select-all and the edit toggle fill `selectList`, which
 * handleRecover and handleDelete process on a worker thread before returning to the UI thread to
 * reload. Restoring requires email login plus a paid or advance-VIP state read from
 * SharedPreferences, and after either action a progress dialog closes after three seconds and an
 * interstitial ad may follow.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentGridLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.RecycleBinAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 回收站
 */
public class AshbinActivity extends BaseActivity implements View.OnClickListener , RecycleBinAdapter.OnItemClickListener {
    /**
     * Built in initViews while `list` is still null; upData then supplies the rows through
     * updateData.
     */
    private RecycleBinAdapter adapter;
    /**
     * Item taps change the selection only while this is true; handleEdit toggles it and onBackEdit
     * clears it.
     */
    private boolean isEditMode = false;
    /**
     * Read once from the "pin" intent extra in onCreate; it picks fake_recycleBin over recycleBin,
     * pin_main over main on restore, and keeps the VIP promotion hidden.
     */
    private boolean isPin = false;

    //编辑模式布局
    private LinearLayout edit_lay;
    //子项数据
    private ArrayList<ValutDao> list;
    //选中的数据
    private ArrayList<ValutDao> selectList;

    /**
     * nav_title carries the picture and video counts from upData; select_title carries the current
     * selection size.
     */
    private TextView nav_title,select_title;
    private ImageView vip_img;
    //头部布局
    private AppBarLayout app_bar_layout;
    private RecyclerView mRecycleView;
    private LinearLayout layoutDeal,vip_lay;
    private TextView vip_desc,vip_pay;

    /**
     * Set when the user confirms the login prompt, so the next onStart, after returning from the
     * email screen, calls nextDialog once and resets it.
     */
    private boolean login = false;

    /**
     * Badge and promotion visibility are recomputed on every start, so purchases or logins made in
     * other screens show up on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
            // The VIP badge appears only when email is checked and either OKDownloadUtils reports
            // VIP or "pay_bill" equals 888; every other combination falls to the normal icon.
            if (OKDownloadUtils.getInstance().isVip() || SharedpreferencesUtil.getInt("pay_bill", 0) == 888){
                vip_img.setImageResource(R.mipmap.ic_vip_true);
            }else {
                vip_img.setImageResource(R.mipmap.ic_vip_normal);
            }
        }else {
            vip_img.setImageResource(R.mipmap.ic_vip_normal);
        }
        if (login){
            login = false;
            nextDialog();
        }
        //VIP或伪装模式下隐藏VIP推广区
        int vipType = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE,0);
        boolean isPay = SharedpreferencesUtil.getInt("pay_bill", 0) != 0;
        // Any nonzero "pay_bill" counts, or vipType 1 together with advance_exire 1; for example
        // vipType 0 with pay_bill 5 still hides the promotion.
        boolean isVip = (vipType == 1 && OKDownloadUtils.getInstance().advance_exire == 1) || isPay;
        if (isVip){
            vip_desc.setVisibility(View.GONE);
            vip_pay.setVisibility(View.GONE);
            vip_lay.setVisibility(View.GONE);
        }else {
            // In pin mode this branch leaves the promotion untouched, and the block below hides
            // it, so pin mode never shows it whatever the VIP state.
            if (!isPin){//伪装
                vip_desc.setVisibility(View.VISIBLE);
                vip_pay.setVisibility(View.VISIBLE);
                vip_lay.setVisibility(View.VISIBLE);
            }
        }
        if (isPin){
            vip_desc.setVisibility(View.GONE);
            vip_pay.setVisibility(View.GONE);
            vip_lay.setVisibility(View.GONE);
        }

        Log.e("AshbinActivity", vipType+"--"+isPay+"--"+OKDownloadUtils.getInstance().advance_exire);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ashbin);
        // Must be read before initViews, because initViews passes it to the adapter and upData
        // uses it to choose the folder.
        isPin = getIntent().getBooleanExtra("pin", false);
        initViews();
        StatusTag.IS_HAVE_ALERT_PHOTO = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.recover).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        nav_title = (TextView) find(R.id.nav_title);
        mRecycleView = (RecyclerView) find(R.id.recycleView);
        layoutDeal = (LinearLayout) find(R.id.layoutDeal);
        app_bar_layout = (AppBarLayout) find(R.id.app_bar_layout);
        edit_lay = (LinearLayout) find(R.id.edit_lay);
        vip_lay = (LinearLayout) find(R.id.vip_lay);
        vip_desc = (TextView) find(R.id.vip_desc);
        vip_pay = (TextView) find(R.id.vip_pay);
        vip_img = (ImageView) find(R.id.vip_img);
        select_title = (TextView) find(R.id.select_title);
        vip_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("vip_recycle_bin_buy");
                ConfigUtil.showPayActivity(AshbinActivity.this, 1, false);
            }
        });

        // Four items per grid row.
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(this, 4);
        mRecycleView.setLayoutManager(layoutManager);
        // `list` is still null here; the real data arrives when upData runs at the end of this
        // method.
        adapter = new RecycleBinAdapter(this, list);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickCallBack(this);
        adapter.setPin(isPin);
        // Runs last because it writes nav_title and calls the adapter, both assigned above.
        upData();
    }

    private void upData(){
        if (isPin){
            // The folder's id is read directly, so the named bin folder must already exist in the
            // database.
            Folder folder = DaoManager.getInstance().queryFolderWithName("fake_recycleBin");
            list = DaoManager.getInstance().queryDataByFolderID(folder.getId());
            int imageCount = DaoManager.getInstance().countPicByFolder(folder.getId());
            int videoCount = DaoManager.getInstance().countVideoByFolder(folder.getId());
            // The title joins two formatted strings; with 3 pictures and 2 videos each string gets
            // its own count filled in.
            String bin_title = getString(R.string.bin_title_pic, imageCount) + getString(R.string.bin_title_video, videoCount);
            nav_title.setText(bin_title);
        }else {
            Folder folder = DaoManager.getInstance().queryFolderWithName("recycleBin");
            list = DaoManager.getInstance().queryDataByFolderID(folder.getId());

            int imageCount = DaoManager.getInstance().countPicByFolder(folder.getId());
            int videoCount = DaoManager.getInstance().countVideoByFolder(folder.getId());
            String bin_title = getString(R.string.bin_title_pic, imageCount) + getString(R.string.bin_title_video, videoCount);
            nav_title.setText(bin_title);
            Log.e("bin", imageCount+"-"+videoCount+"list:"+list.size());
        }

        // `list` now refers to this fresh query result, which the recover and delete threads later
        // remove entries from.
        adapter.updateData(list);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit:
                handleEdit();
                break;
            case R.id.recover:
                // Restoring passes two gates in order: email login first, then a paid or
                // advance-VIP state; failing either shows a prompt and returns without restoring.
                boolean isLogin = SharedpreferencesUtil.getBoolean("email_checked", false);
                if (!isLogin){
                    TrackUtil.track("recycle_bin_login_tip");
                    new SysFreeDialog(AshbinActivity.this)
                            .setCallBack(new SysFreeDialog.CallBack() {
                                @Override
                                public void onSure() {
                                    Intent intent = new Intent(AshbinActivity.this, EmailSettingActivity.class);
                                    intent.putExtra("SHOW_EMAIL_SETTING_TIP", false);
                                    intent.putExtra("password_finish", false);
                                    intent.putExtra("BUY_TYPE",1);
                                    intent.putExtra("emai_address", SharedpreferencesUtil.getString("emai_address", ""));
                                    AshbinActivity.this.startActivity(intent);
                                    TrackUtil.track("recycle_bin_login_click");
                                    // Marks the login detour so onStart continues the flow once
                                    // the email screen closes.
                                    login = true;
                                }

                                @Override
                                public void onCancel() {
                                    TrackUtil.track("recycle_bin_login_cancel");
                                }
                            })
                            .setContentText(getString(R.string.advance_login_tips))
                            .setSureText(getString(R.string.setting_email_login))
                            .show();
                    return;
                }
                // Restoring is allowed if "pay_bill" is nonzero or vipType is 1 with advance_exire
                // 1; otherwise the purchase prompt opens the pay screen with type 8.
                boolean isPay = SharedpreferencesUtil.getInt("pay_bill", 0) != 0;  //是否是已付款用户
                int vipType = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE,0);
                boolean isVip = vipType == 1 && OKDownloadUtils.getInstance().advance_exire == 1;
                if (!isPay && !isVip){
                    TrackUtil.track("recycle_bin_buy_tip");
                    new SysFreeDialog(AshbinActivity.this)
                            .setCallBack(new SysFreeDialog.CallBack() {
                                @Override
                                public void onSure() {
                                    ConfigUtil.showPayActivity(AshbinActivity.this, 8, false);
                                    TrackUtil.track("recycle_bin_buy_click");
                                }

                                @Override
                                public void onCancel() {
                                    TrackUtil.track("recycle_bin_buy_cancel");
                                }
                            })
                            .setContentText(getString(R.string.model_vip_buy_tip))
                            .setSureText(getString(R.string.older_try_vip_sure))
                            .show();
                    return;
                }
               handleRecover();
                break;
            case R.id.delete:
                // Deletion happens only after the custom confirm layout's sure button; cancel just
                // dismisses.
                View view1 = LayoutInflater.from(this).inflate(R.layout.layout_delete_confirm,null);
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setView(view1)
                        .create();
                alertDialog.show();
                view1.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                view1.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        handleDelete();
                        // handleDelete returns at once because its work runs on a thread, so this
                        // ad request proceeds alongside the deletion; progressShowAds later shows
                        // mInterstitialAdDelete only if it is set by then.
                        AdRequest.requestDeleteAds();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position, ValutDao valutDao, ImageView select, ArrayList<ValutDao> selectList) {
        // Outside edit mode taps are ignored, so nothing is selected by accident.
        if (!isEditMode) return;
        // Adopts the adapter's selection list as this activity's, so both sides change the same
        // list object.
        this.selectList = selectList;
        // Toggles membership (by ValutDao equality) and swaps the check icon to match.
        if (selectList.contains(valutDao)){
            selectList.remove(valutDao);
            select.setImageResource(R.mipmap.select_off);
        }else {
            selectList.add(valutDao);
            select.setImageResource(R.mipmap.select_on);
        }
        select_title.setText(getString(R.string.bin_selelct_title,selectList.size()));
    }

    /**
     * Its public (View) signature is the form Android requires for a layout onClick handler.
     */
    public void onAllSelect(View view) {
        if (selectList!=null){
            // Toggles between all and none: with 5 items and 2 selected it selects all 5, and with
            // 5 of 5 selected it clears them.
            if (selectList.size()<list.size()){
                selectList.clear();
                selectList.addAll(list);
                adapter.setSelectList(selectList);
            }else {
                selectList.clear();
                adapter.setSelectList(selectList);
            }
        }else {
            // The first select-all with no prior taps creates the selection list and hands it to
            // the adapter.
            selectList = new ArrayList<>();
            selectList.addAll(list);
            adapter.setSelectList(selectList);
        }
        select_title.setText(getString(R.string.bin_selelct_title,selectList.size()));
    }

    /**
     * Leaves edit mode and restores the toolbar and the normal app bar colour that handleEdit
     * changed.
     */
    public void onBackEdit(View view) {
        isEditMode = false;
        app_bar_layout.setBackgroundColor(getResources().getColor(R.color.A6));
        find(R.id.toolbar).setVisibility(View.VISIBLE);
        boolean isVip = false;
        int vipType = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE,0);
        // Same VIP test as onStart: nonzero "pay_bill", or vipType 1 with advance_exire 1.
        if ((vipType == 1 && OKDownloadUtils.getInstance().advance_exire == 1) || SharedpreferencesUtil.getInt("pay_bill", 0) != 0){
            isVip = true;
        }
        if (isVip){
            vip_desc.setVisibility(View.GONE);
            vip_pay.setVisibility(View.GONE);
            vip_lay.setVisibility(View.GONE);
        }else {
            if (!isPin){//伪装
                vip_desc.setVisibility(View.VISIBLE);
                vip_pay.setVisibility(View.VISIBLE);
                vip_lay.setVisibility(View.VISIBLE);
            }
        }

        vip_lay.setVisibility(View.VISIBLE);
        edit_lay.setVisibility(View.GONE);
        layoutDeal.setVisibility(View.GONE);
        // Lets the adapter redraw its items for the non-edit state.
        if (adapter != null) {
            adapter.updateState(isEditMode);
        }
    }
    private void handleEdit() {
        // An empty or not yet loaded bin cannot enter edit mode.
        if (list==null || list.size() == 0) return;

        // Turning edit off here only hides the action bar; the toolbar, colour and promotion are
        // restored by onBackEdit.
        if (isEditMode) {
            isEditMode = false;
            layoutDeal.setVisibility(View.GONE);
        } else {
            isEditMode = true;
            // Edit mode recolours the app bar, swaps the toolbar for the selection header and
            // hides the VIP promotion.
            app_bar_layout.setBackgroundColor(Color.parseColor("#d4d8e1"));
            find(R.id.toolbar).setVisibility(View.GONE);

            vip_desc.setVisibility(View.GONE);
            vip_lay.setVisibility(View.GONE);
            vip_pay.setVisibility(View.GONE);
            edit_lay.setVisibility(View.VISIBLE);
            layoutDeal.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.updateState(isEditMode);
        }
    }

    /**
     * Waits 3000 ms on the main handler, then closes the progress dialog and may show the
     * interstitial, so the dialog stays up at least three seconds after the work ends.
     */
    private void progressShowAds(){
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelProgressDialog();
                showfullPotosClick();
            }
        },3000);
    }
    private void handleRecover() {
        // The recover flag is set in DataHolder before the work starts, even when nothing is
        // selected.
        DataHolder.getInstance().setRecoverAshBin(true);
        showProgressDialog("",getString(R.string.recovering));
        // Database writes run on this worker thread; every view update is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no selection there is nothing to restore, so only the delayed dialog close
                // runs, with no reload or toast.
                if (selectList == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressShowAds();
                        }
                    });
                }else {
                    ArrayList<String> recoverList = new ArrayList<>();
                    for (ValutDao valutDao:selectList){
                        list.remove(valutDao);
                        // An item with no recorded origin goes to main, or pin_main in pin mode,
                        // and that folder also becomes its oldFolderId.
                        if (valutDao.oldFolderId == null || valutDao.oldFolderId.length()<=0){
                            Folder folder = DaoManager.getInstance().queryFolderWithName(isPin ? "pin_main" : "main");
                            valutDao.folder = isPin ? "pin_main" : "main";
                            valutDao.folderId = folder.getId();
                            valutDao.oldFolderId = folder.getId();
                            valutDao.deletetimer = 0;
                            DaoManager.getInstance().updateData(valutDao);
                        }else {
                            // With an origin recorded, the folder is looked up by id; if it is
                            // gone, the item's stored folder name is used instead, and an empty
                            // name falls back to main or pin_main.
                            Folder folder = DaoManager.getInstance().queryFolderWithId(valutDao.oldFolderId);
                            if (folder == null){
                                if (valutDao.folder == null || valutDao.folder.length()==0){
                                    folder = DaoManager.getInstance().queryFolderWithName(isPin ? "pin_main" : "main");
                                }else {
                                    folder = DaoManager.getInstance().queryFolderWithName(valutDao.folder);
                                    if (folder == null){
                                        // An unknown name gets a new folder with a fresh id from
                                        // Folder.createId; the other arguments are the current
                                        // folder count minus one and 1 or 0 by isPin.
                                        folder = new Folder(Folder.createId(), valutDao.folder, DaoManager.getInstance().queryAllFolder().size() - 1, 0, isPin ? 1 : 0, "", "");
                                        DaoManager.getInstance().insertFolder(folder);
                                    }
                                }

                            }
                            // Clearing deletetimer to 0 together with the new folder moves the
                            // item out of the bin in the database.
                            valutDao.folder = folder.getName();
                            valutDao.folderId = folder.getId();
                            valutDao.deletetimer = 0;
                            DaoManager.getInstance().updateData(valutDao);
                        }

                        if (valutDao != null) {
                            // The path is built after the folder update, so it names the restored
                            // location, for example "main/" plus the file name.
                            recoverList.add(valutDao.folder+"/"+valutDao.getFileName());
                        }
                    }

                    // Pending paths are merged with the JSON list already stored under
                    // UP_DATA_KEY; a stored string of 10 characters or fewer, such as "[]", is
                    // treated as empty and replaced by just the new paths.
                    String json = SharedpreferencesUtil.getString(NetYunPost.UP_DATA_KEY, "");
                    if (json.length() > 10) {
                        Gson gson = new Gson();
                        ArrayList<String> list = gson.fromJson(json, ArrayList.class);
                        list.addAll(recoverList);
                        NetYunPost.SyncUPDataWith(gson.toJson(list));
                    } else {
                        NetYunPost.SyncUPDataWith(new Gson().toJson(recoverList));
                    }
                    // The selection list is cleared after processing, which also empties the list
                    // held by the adapter when it is the same object.
                    if (selectList != null) {
                        selectList.clear();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null){
                                // Reloads from the database instead of relying on the removals
                                // from `list`, so the counts in the title are recomputed too.
                                upData();
                            }
                            select_title.setText(getString(R.string.bin_selelct_title,selectList == null ? 0:selectList.size()));
                            // Tells registered observers that the bin contents changed.
                            QuantityObserver.getInstance().notifyRecycleBinChange();
                            progressShowAds();
                            Toast.makeText(AshbinActivity.this, R.string.toast_recover, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void showfullPotosClick(){
        // Users with pro status see no interstitial.
        boolean isVip =  StatusTag.getProState(this);
        if (isVip) return;
        // The ad shows only if an interstitial is already loaded.
        boolean isADs = AdRequest.mInterstitialAdDelete != null;
        if (isADs) {
            AdRequest.mInterstitialAdDelete.show(this);
            App.getInstance().isSaveFullAds();
            TrackUtil.track("ads_ins_photo_del_recycle_show");
            // Stores the click tracking name in DataHolder, for use outside this activity when the
            // ad is clicked.
            DataHolder.getInstance().setClickDeleteADs("ads_ins_photo_del_recycle_click");
        }
    }

    private void handleDelete() {
        // Mirrors handleRecover: removal on a worker thread, then reload and delayed dialog close
        // on the UI thread.
        showProgressDialog("",getString(R.string.beingDelete));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no selection nothing is deleted, but the UI refresh below still runs and
                // closes the dialog.
                if (selectList != null) {
                    ArrayList<String> deleteList = new ArrayList<>();
                    for (ValutDao valutDao:selectList){
                        // The path is recorded before deleteData removes the row, giving
                        // "folder/fileName" for the sync list.
                        if (valutDao != null) {
                            deleteList.add(valutDao.folder+"/"+valutDao.getFileName());
                        }
                        list.remove(valutDao);
                        DaoManager.getInstance().deleteData(valutDao);
                    }

                    if (selectList!=null){
                        selectList.clear();
                    }

                    // Same merge rule as restoring, under DELETE_DATA_KEY: a stored string of 10
                    // characters or fewer is replaced rather than extended.
                    String json = SharedpreferencesUtil.getString(NetYunPost.DELETE_DATA_KEY, "");
                    if (json.length() > 10) {
                        Gson gson = new Gson();
                        ArrayList<String> list = gson.fromJson(json, ArrayList.class);
                        list.addAll(deleteList);
                        NetYunPost.SyncDeleteDataWith(gson.toJson(list));
                    } else {
                        NetYunPost.SyncDeleteDataWith(new Gson().toJson(deleteList));
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null){
                            upData();
                        }
                        // The selection was cleared on the worker thread, so this normally shows a
                        // count of 0.
                        select_title.setText(getString(R.string.bin_selelct_title,selectList == null ? 0:selectList.size()));
                        QuantityObserver.getInstance().notifyRecycleBinChange();
                        progressShowAds();
                    }
                });

            }
        }).start();
    }


}
