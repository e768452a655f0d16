/*
 * Keeps one shared instance that holds the signed-in user's cloud quota, VIP flag and purchase
 * list, and runs two bounded work queues: vault downloads through FileDownloader and multipart
 * uploads through OkHttp. getUserContent fetches the server state, and setUserData and setPayList
 * turn it into quota, flags and a chosen purchase ID. Downloads move from downList into
 * currentDown, at most three at a time, and listener callbacks route each result to DownloadRange,
 * which refills the slots. Uploads move from allUpData into currentUp the same way. Each postFile
 * result comes back on the main handler to singleUp, which records it and starts the next batch.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun;

import android.content.Context;
import android.util.Log;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ProductModel;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.NetUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.Crypto;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.Decrypt;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.Http;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.IHttpCallback;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created only through getInstance. The constructor's getCloudSize call only reads cloud_size,
 * which is still zero at that point, so a new instance has no quota until server state arrives.
 */
public class OKDownloadUtils {

    /**
     * Created lazily by getInstance and never reset, so onDestroy leaves the same object in place
     * for later calls.
     */
    private static OKDownloadUtils downloadUtils;

    private String userID;
    /**
     * Purchase ID picked by setPayList. A length under 3 means nothing has been picked yet. It is
     * never cleared before setPayList runs, so once set, later calls skip every fallback search
     * that tests that length.
     */
    private String CurrentPayID = "";

    /**
     * Quota reported by the server. isHaveSize compares it with the local count of uploaded rows,
     * so while it is zero no upload passes that check.
     */
    private int cloud_size = 0;
    /**
     * Count of stored items that the server reports. getUserContent compares it with cloud_size
     * and with the local upload count to decide on a resync.
     */
    private int currentSize = 0;
    public int soft_version = 0;
    public int advance_exire = 0;
    /**
     * setPayList fills start_time and end_time from purchase timestamps multiplied by 1000, and
     * getUserContent writes the server's values first. The day count in getUserContent divides
     * their difference by 86,400,000, so both are handled as milliseconds.
     */
    public long start_time = 0;
    public long current_time = 0;
    public long end_time = 0;

    /**
     * Updates quota and VIP without touching isConnectNet. It appends parsed purchases to
     * productArray without clearing it, so repeated calls with the same array add duplicate
     * entries.
     */
    public void setPaySuccess(int total, int current,int is_vip, JSONArray jsonArray){
        // getInstance() and the unqualified fields name the same object when this runs on the
        // shared instance, which is the only one the private constructor allows.
        getInstance().cloud_size = total;
        getInstance().currentSize = current;
        getInstance().isVip = is_vip == 1;
        if (getInstance().productArray == null) productArray = new ArrayList<>();
        if (jsonArray != null) setPayList(jsonArray);
    }

    /**
     * Setting isConnectNet here is what opens the upload entry points and stops getUserContent
     * from fetching again. It is reset only by setConnectNet or onDestroy.
     */
    public void setUserData(int total, int current,int is_vip,int soft_version, int advance_exire, long current_time, JSONArray jsonArray){
        getInstance().cloud_size = total;
        getInstance().currentSize = current;
        getInstance().isVip = is_vip == 1;
        getInstance().isConnectNet = true;
        getInstance().soft_version = soft_version;
        getInstance().advance_exire = advance_exire;
        getInstance().current_time = current_time;
        // getUserContent writes end_time just before calling this, so the value saved is the
        // server's end time. A zero end time leaves the stored value as it was.
        if (end_time != 0) SharedpreferencesUtil.putValue("_VIP_ENT_TIMER_",end_time);
        // getUserContent uses 888 in pay_bill to mark a VIP. When the server now says the user is
        // not a VIP, the mark is cleared here.
        if (SharedpreferencesUtil.getInt("pay_bill",0) == 888 && ! isVip) SharedpreferencesUtil.putValue("pay_bill",0);

        if (getInstance().productArray == null) productArray = new ArrayList<>();
        // A null array skips parsing inside setPayList, but the product selection still runs over
        // whatever productArray already holds.
        setPayList(jsonArray);
    }

    /**
     * Holds every parsed purchase, across calls, in the order it was added. The selection loops
     * below depend on that order when several entries share an ID.
     */
    public ArrayList<ProductModel> productArray = new ArrayList<>();
    /**
     * True only when the user is a VIP and at least one of the three older cloud product IDs
     * appears anywhere in productArray. An empty list gives false.
     */
    public boolean showOldAct(){
        boolean haveOldPSub = false;
        for (ProductModel model: productArray){
            if (("gallerylock.private.cloud.lifetime".equals(model.ID)) || ("gallerylock.private.cloud.monthly".equals(model.ID)) || ("gallerylock.private.cloud.yearly".equals(model.ID))) haveOldPSub = true;
        }
        return haveOldPSub && isVip;
    }

    /**
     * Parses purchases first, then picks CurrentPayID, start_time and end_time. VIPs are matched
     * against cloud products, everyone else against the ad-free products.
     */
    private void setPayList(JSONArray jsonArray){
        try {
            if (jsonArray != null) {
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    JSONObject array = jsonArray.optJSONObject(i);
                    // A missing key throws JSONException, which stops parsing at that entry.
                    // Entries already added stay in the list, and the selection below still runs.
                    String productId = array.getString("productId");
                    long purchaseTime = array.getLong("purchaseTime");
                    long expireTime = array.getLong("expireTime");
                    ProductModel model = new ProductModel();
                    model.ID = productId == null? "": productId;
                    // Server times are in seconds. For example, purchaseTime 1,700,000,000 becomes
                    // 1,700,000,000,000 ms.
                    model.startTime = purchaseTime * 1000;
                    model.endTime = expireTime * 1000;
                    productArray.add(model);
                }
            }
            Log.e("NEW_NET","_LOGIN_SUCCESS");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //如果用户是直接可以添加
        if (isVip){
            for (ProductModel model:productArray){
                if ("gallerylock.private.cloud.lifetime".equals(model.ID)){
                    getInstance().start_time = model.startTime;
                    getInstance().end_time = model.endTime;
                    CurrentPayID = "gallerylock.private.cloud.lifetime";
                    break;
                }
            }
            if (CurrentPayID.length() < 3){
                for (ProductModel model:productArray){
                    if ("gallerylock.private.cloud.yearly".equals(model.ID)){
                        getInstance().start_time = model.startTime;
                        getInstance().end_time = model.endTime;
                        CurrentPayID = "gallerylock.private.cloud.lifetime";
                        break;
                    }
                }
            }

            if (CurrentPayID.length() < 3){
                for (ProductModel model:productArray){
                    if (("gallerylock.private.cloud.monthly".equals(model.ID)) || ("noads.advanced.cloud.gallery.1".equals(model.ID)) || ("noads.advanced.cloud.gallery.2".equals(model.ID))){
                        // Only an entry that starts later than the current start_time replaces it,
                        // and getUserContent has already set start_time from the server. With
                        // start_time 1000 and monthly entries starting at 500 and 2000, only the
                        // 2000 entry is chosen.
                        if (model.startTime > getInstance().start_time){
                            getInstance().start_time = model.startTime;
                            getInstance().end_time = model.endTime;
                            CurrentPayID = model.ID;
                        }

                    }
                }
            }

        }else {//不是高级用户,有可能是普通用户

            // Non-VIP priority: the first advanced.1 entry (start time only), then advanced.2,
            // then the plain ad-free products.
            for (ProductModel model:productArray){
                if ("noads.advanced.gallery.1".equals(model.ID)){
                    getInstance().start_time = model.startTime;
                    CurrentPayID = "noads.advanced.gallery.1";
                    break;
                }
            }

            if (CurrentPayID.length() < 3) {
                // There is no break, so if advanced.2 appears more than once, the last entry in
                // list order sets the times.
                for (ProductModel model:productArray){
                    if ("noads.advanced.gallery.2".equals(model.ID)){
                        getInstance().start_time = model.startTime;
                        getInstance().end_time = model.endTime;
                        CurrentPayID = "noads.advanced.gallery.2";
                    }
                }
            }

            if (CurrentPayID.length() < 3){
                for (ProductModel model:productArray){
                    if (("noads.gallerylock.1".equals(model.ID)) || ("noads.gallerylock.2".equals(model.ID))){
                        // Stores the ad-free flag in preferences. Nothing here sets it back to
                        // false, and the last matching entry in the list becomes CurrentPayID.
                        SharedpreferencesUtil.putValue("pay_noads",true);
                        CurrentPayID = model.ID;
                    }
                }
            }

        }
    }

    public String getCurrentPayID(){
        return CurrentPayID;
    }

    private boolean isVip = false;
    private boolean isConnectNet = false;
    /**
     * Set while a getUserContent request is in flight, so overlapping calls return early. It is
     * cleared on both success and failure.
     */
    private boolean isNetWork = false;
    public static String Cloud_Size_Net_Key = "Cloud_Size_Net_Key";

    /**
     * Creates the instance on first use. It checks once without a lock and again inside a lock
     * taken on PayUtil.class.
     */
    public static OKDownloadUtils getInstance() {
        if (downloadUtils == null) {
            synchronized (PayUtil.class) {
                if (downloadUtils == null) {
                    downloadUtils = new OKDownloadUtils();
                }
            }
        }
        return downloadUtils;
    }

    public boolean isConnectNet() {
        return isConnectNet;
    }

    private OKDownloadUtils() {
        getCloudSize();
    }

    public int getCloud_size() {
        return cloud_size;
    }

    public void setCloud_size(int cloud_size) {
        this.cloud_size = cloud_size;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setConnectNet(boolean connectNet) {
        isConnectNet = connectNet;
    }

    /**
     * Returns the first purchase with the advanced.2 ID, or null if there is none. IDs are never
     * null here, because setPayList stores an empty string in place of null.
     */
    public ProductModel SUbAdvance(){
        for (ProductModel model:productArray){
            if (model.ID.equals("noads.advanced.gallery.2")){
                return model;
            }
        }
        return null;
    }

    /**
     * True only when an advanced.2 purchase exists and no advanced.1 purchase does. An empty list
     * gives false.
     */
    public boolean isSUbAdvance(){
        if (productArray.size() > 0){
            boolean is1 = false;
            boolean is2 = false;
            for (ProductModel model:productArray){
                if (model.ID.equals("noads.advanced.gallery.2")) is2 = true;
                if (model.ID.equals("noads.advanced.gallery.1")) is1 = true;
            }
            if (is2 && !is1) return true;
        }
        return false;
    }

    /**
     * Fetches the server state only once per session. After a success, isConnectNet stays true,
     * and later calls return at the second guard until onDestroy or setConnectNet(false).
     */
    public void getUserContent(){
        if (!SharedpreferencesUtil.getBoolean("email_checked",false)) return;
        if (isConnectNet) return;
        if (isNetWork) return;
        isNetWork = true;
        NetYunPost.getUserState(new IHttpCallback() {
            @Override
            public void onSucceed(final String result) {
                // Cleared before the result is parsed, so a status other than 1 or a JSON error
                // still allows a later retry.
                isNetWork = false;
                // Parsing and all state changes run on the main thread, the same thread that
                // drives the upload queue through singleUp.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only status 1 is handled. Any other status is ignored with no state
                            // change and no notification.
                            if (object.getInt("status") == 1){

                                int cloud_size = object.getInt("cloud_size");
                                int current_size = object.getInt("current_size");
                                int is_vip = object.getInt("is_vip");
                                int soft_version = object.getInt("soft_version");
                                long current_time = object.getLong("current_time");
                                int advance_expire = object.getInt("advance_expire");
                                // getJSONArray throws if pay_list is missing, which skips the
                                // whole update and ends in the catch below.
                                JSONArray jsonArray = object.getJSONArray("pay_list");

                                long start_time = object.getLong("start_time");
                                long end_time = object.getLong("end_time");

                                // Written before setUserData so that it saves this end time, and
                                // so setPayList's comparison of monthly products starts from the
                                // server's start time.
                                getInstance().start_time = start_time;
                                getInstance().end_time = end_time;

                                setUserData(cloud_size,current_size,is_vip,soft_version,advance_expire,current_time,jsonArray);

                                Log.e("Pay",""+"data:"+object+"\n"+SharedpreferencesUtil.getInt("pay_bill",0));

                                // pay_bill becomes 888 for VIPs. Non-VIPs get 333 only when
                                // soft_version and advance_expire are both 1 and the ads config is
                                // 0. Otherwise an existing 333 is cleared, and any other value is
                                // left alone.
                                if (is_vip == 1){
                                    SharedpreferencesUtil.putValue("pay_bill",888);
                                }else {
                                    int show_ads = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_SHOW_ADS,1);
                                    if (soft_version == 1 && advance_expire == 1 && show_ads == 0) SharedpreferencesUtil.putValue("pay_bill",333);
                                    else if (SharedpreferencesUtil.getInt("pay_bill",0) == 333) SharedpreferencesUtil.putValue("pay_bill",0);
                                }

                                if (soft_version != 0 && advance_expire == 1){
                                    // Length of the purchase in whole days. For example, end minus
                                    // start of 2,592,000,000 ms gives 30.
                                    int total = (int) ((getInstance().end_time - getInstance().start_time) /(24 * 60 * 60 * 1000));
                                     //可以配置云端
                                    ConfigUtil.configSys(total,cloud_size);
                                }

                                // The server holds more items than the quota allows. Resetting the
                                // page preference, flagging a user change and resyncing the vault
                                // happen in the same order as in the branch below, and this branch
                                // also tracks a cloud_full event.
                                if (current_size > cloud_size){//来变更云端存储
                                    //切换显示存储页面
                                    SharedpreferencesUtil.putValue("_NetYunPost_Page_",0);
                                    SharedpreferencesUtil.putValue("_Change_USER_",true);
                                    NetYunPost.YunVaultDataWith();
                                    TrackUtil.track("cloud_full");
                                }else {//看看vault是否有变化
                                    // More rows are marked uploaded locally than the server
                                    // reports, so a resync runs without the tracking event.
                                    if (DaoManager.getInstance().countOfUpCloud() > current_size){
                                        SharedpreferencesUtil.putValue("_NetYunPost_Page_",0);
                                        SharedpreferencesUtil.putValue("_Change_USER_",true);
                                        NetYunPost.YunVaultDataWith();
                                    }else {
                                        DaoManager.getInstance().countOfUpCloud();
                                    }
                                }
                                // Listeners are told after every status-1 response, whether or not
                                // a resync was started.
                                DownloadNotify.getInstance().notifyOnVipNetContent();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("NetYunPost","cache JSON ERROR");
                        }

                    }
                });
            }

            @Override
            public void onFailed() {
                // Only the in-flight guard changes, so a later call tries again. isConnectNet
                // stays false.
                isNetWork = false;
            }
        });
    }

    public boolean isHaveSize(){
        // Strictly less than the quota. With a quota of 100 and 100 uploaded rows it returns
        // false, and uploads stop.
        return DaoManager.getInstance().countOfUpCloud() < getCloudSize();
    }

    public boolean isYunRunning(){
        // Based on database counts, not on the in-memory queues. It reports pending uploads or
        // downloads even when nothing is running.
        return DaoManager.getInstance().noUpLoad() > 0 || DaoManager.getInstance().DownLoadingCloud() > 0;
    }

    public boolean isUpLoading(){
        return DaoManager.getInstance().noUpLoad() > 0;
    }

    public int upNumber(){
        // In-memory view: uploads in flight plus uploads still waiting in allUpData.
        return currentUp.size() + allUpData.size();
    }

    public boolean isWifiDown(){
        // Defaults to true, so transfers over mobile data are blocked until the user turns this
        // setting off.
        return SharedpreferencesUtil.getBoolean(CloudActivity.ISWIFIDOWN,true);
    }

    public void setWifiDown(boolean isWifiDown){
        SharedpreferencesUtil.putValue(CloudActivity.ISWIFIDOWN,isWifiDown);
    }

    /**
     * Download cache folder. DownloadRange copies each finished file from here into the .safeBox
     * folder and then deletes the cached copy.
     */
    private static String parent = Util.getSDCardPath() +  "com.quatetix.galleryvault.lockphoto.hidevideo" +"/.safeBox/.down_cache/";

    /**
     * Only pending, completed and error act. Each of them maps the task URL back to its database
     * row through urlWithData and hands it to DownloadRange.
     */
    private FileDownloadSampleListener sampleListener = new FileDownloadSampleListener() {
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes,int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);

            if (task != null) {
                ValutDao downData = DaoManager.getInstance().urlWithData(task.getUrl());
                // OK_PENDING takes the item out of both lists. From this point the slot count in
                // currentDown no longer includes this running task, and the refill in
                // DownloadRange may start more.
                OKDownloadUtils.this.DownloadRange(OK_PENDING,downData);
                // Runs even when no row matched the URL, in which case the listener gets null.
                DownloadNotify.getInstance().notifyOnStart(downData);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            if (task != null) {
                ValutDao downData = DaoManager.getInstance().urlWithData(task.getUrl());
                // Rows that cannot be found by URL are skipped entirely, so they are neither
                // finished nor refilled.
                if (downData != null) OKDownloadUtils.this.DownloadRange(OK_SUCCESS,downData);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            if (task != null) {
                ValutDao downData = DaoManager.getInstance().urlWithData(task.getUrl());
                if (downData != null) OKDownloadUtils.this.DownloadRange(OK_ERROR,downData);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            super.blockComplete(task);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
        }
    };

    /**
     * Downloads waiting to start. downloadStart returns early while it is non-empty.
     */
    public ArrayList<ValutDao> downList = new ArrayList<>();//剩余下载的数量
    /**
     * Downloads counted as running. The refill logic keeps it at three or fewer entries per pass.
     */
    private ArrayList<ValutDao> currentDown = new ArrayList<>();//正在下载的数量
    private static final int OK_PENDING = 0;
    private static final int OK_SUCCESS = 1;
    private static final int OK_ERROR = 2;

    /**
     * Records one download outcome and then tops the running set back up to three. A null row is
     * handled as pending, so only the refill step does anything.
     */
    public void DownloadRange(int Mission,ValutDao downData){
        if (downData != null){
            currentDown.remove(downData);
        }else{
            Mission = 0;
        }

        if (Mission == OK_PENDING){//刚启动

            if (downData != null) {
                downList.remove(downData);
                currentDown.remove(downData);
            }
        }else if (Mission == OK_SUCCESS){

            downList.remove(downData);

            String cachePath = parent + downData.getFileName();
            // The final file sits next to the cache folder under the .safeBox path, with a fixed
            // prefix added to the row's file name.
            String dcimPath = Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo" + "/.safeBox/!!!Calculator_file!!!_" + downData.getFileName();
            // The cached file is deleted only after a successful copy. On failure the cached file
            // is kept and the row is marked failed.
            boolean isSuccess = copyFile(cachePath,dcimPath);
            if (isSuccess){
                // downState 2 marks a finished download and 1 a failed one, both saved through
                // updateData.
                downData.downState = 2;
                DaoManager.getInstance().updateData(downData);
                Crypto.deleteFile(cachePath);
                DownloadNotify.getInstance().notifyOnFinish(downData);
                Log.e("DownloadSize:","finish-");
            }else {
                downData.downState = 1;
                DaoManager.getInstance().updateData(downData);
                DownloadNotify.getInstance().notifyOnError(downData);
                Log.e("DownloadSize:","error-");
            }
            Log.e("DownloadSize:",""+downList.size());

        }else {

            // Any mission other than 0 or 1 counts as an error here.
            downList.remove(downData);

            downData.downState = 1;
            DaoManager.getInstance().updateData(downData);
            DownloadNotify.getInstance().notifyOnError(downData);
            Log.e("DownloadSize:",""+downList.size());
        }

        // Free slots are three minus the running count. For example, with 1 running and 5 waiting,
        // two start and three stay in downList. With 3 or more running, nothing starts.
        switch (currentDown.size()){
            case 0://3
                if (downList.size() >= 3){
                    // Tasks are started before being moved into currentDown. FileDownloader
                    // reports back through sampleListener, which calls DownloadRange again.
                    DownloadDownload(downList.get(0));
                    DownloadDownload(downList.get(1));
                    DownloadDownload(downList.get(2));
                    synchronized (currentDown){
                        currentDown.add(downList.get(0));
                        currentDown.add(downList.get(1));
                        currentDown.add(downList.get(2));
                    }
                    synchronized (downList){
                        downList.remove(0);
                        downList.remove(0);
                        downList.remove(0);
                    }
                }else {
                    for (ValutDao dao : downList){
                        DownloadDownload(dao);
                    }
                    synchronized (currentDown){
                        currentDown.addAll(downList);
                    }
                    synchronized (downList){
                        downList.clear();
                    }
                }
            break;
            case 1:
                if (downList.size() >= 2){
                    DownloadDownload(downList.get(0));
                    DownloadDownload(downList.get(1));
                    synchronized (currentDown){
                        currentDown.add(downList.get(0));
                        currentDown.add(downList.get(1));
                    }
                    synchronized (downList){
                        downList.remove(0);
                        downList.remove(0);
                    }
                }else {
                    for (ValutDao dao : downList){
                        DownloadDownload(dao);
                    }
                    synchronized (currentDown){
                        currentDown.addAll(downList);
                    }
                    synchronized (downList){
                        downList.clear();
                    }
                }
                break;
            case 2:
                if (downList.size() >= 1){
                    DownloadDownload(downList.get(0));
                    synchronized (currentDown){
                        currentDown.add(downList.get(0));
                    }
                    synchronized (downList){
                        downList.remove(0);
                    }
                }else {
                    for (ValutDao dao : downList){
                        DownloadDownload(dao);
                    }
                    synchronized (currentDown){
                        currentDown.addAll(downList);
                    }
                    synchronized (downList){
                        downList.clear();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts one FileDownloader task into the cache folder. A null row or a row without a URL is
     * skipped without any notification.
     */
    public void DownloadDownload(ValutDao downData){
        if (downData != null && downData.url != null){

            File file = new File(parent);
            // mkdir creates only the last folder level, so the parent folders must already exist.
            if (!file.exists()) file.mkdir();//检查缓存文件夹是否存在

            String parentPath = parent + downData.getFileName();
            String mUrl = downData.url;

            FileDownloader.getImpl().create(mUrl)
                    .setPath(parentPath)
                    .setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(400)
                    .setForceReDownload(true)
                    .setListener(sampleListener).start();

        }
    }

    /**
     * Loads pending rows from the database and starts the first batch. If downList already holds
     * items, it returns, because DownloadRange refills from there.
     */
    public void downloadStart(){
        if (!SharedpreferencesUtil.getBoolean("email_checked",false)) return;
        Log.e("down","download:"+isConnectNet);

        Log.e("down","download:"+isConnectNet);

        if (downList.size() != 0) return;

        // The cast needs DownLoading to return an ArrayList. Any other List type throws
        // ClassCastException.
        ArrayList<ValutDao> valutData = (ArrayList<ValutDao>) DaoManager.getInstance().DownLoading();
        if (valutData == null || valutData.size() == 0) return;

        // Takes at most 100 rows. For example, 250 pending rows queue only the first 100, and the
        // rest wait for a later call.
        for (int i = 0; i < 100; i++){
            if (i > (valutData.size() - 1))break;
            ValutDao valutDao = valutData.get(i);
            downList.add(valutDao);

        }
        // Same three-slot fill as in DownloadRange, but nothing starts inside the switch. All
        // starts happen in the loop below.
        switch (currentDown.size()){
            case 0://3
                if (downList.size() >= 3){
                    currentDown.add(downList.get(0));
                    currentDown.add(downList.get(1));
                    currentDown.add(downList.get(2));
                    downList.remove(0);
                    downList.remove(0);
                    downList.remove(0);
                }else {
                    currentDown.addAll(downList);
                    downList.clear();
                }
                break;
            case 1:
                if (downList.size() >= 2){
                    currentDown.add(downList.get(0));
                    currentDown.add(downList.get(1));
                    downList.remove(0);
                    downList.remove(0);
                }else {
                    currentDown.addAll(downList);
                    downList.clear();
                }
                break;
            case 2:
                if (downList.size() >= 1){
                    currentDown.add(downList.get(0));
                    downList.remove(0);
                }else {
                    currentDown.addAll(downList);
                    downList.clear();
                }
                break;
            default:
                break;
        }

        // Starts every entry in currentDown, including entries that were already there before this
        // call.
        for (ValutDao dao1 : currentDown){
            DownloadDownload(dao1);
            Log.e("DownloadText","start3");
        }
    }

    //复制文件
    public boolean copyFile(String oldPath, String newPath) {
        // Copies byte by byte through a buffer. It returns false when the source does not exist or
        // when any exception occurs, and true only after both streams close.
        try {
            int bytesum = 0;
            int byteread = 0; // 读取的字节数
            File file = new File(oldPath);
            if (file.exists()) {
                InputStream in = new FileInputStream(oldPath);
                FileOutputStream out = new FileOutputStream(newPath);
                // With 1444-byte reads, a 3000-byte file is copied in chunks of 1444, 1444 and 112
                // bytes.
                byte[] buffer = new byte[1444];
                while ((byteread = in.read(buffer)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    out.write(buffer, 0, byteread);
                }
                in.close();
                out.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uploads counted as in flight. singleUp removes each one when its result arrives.
     */
    private ArrayList<ValutDao> currentUp = new ArrayList<>();
    private int uploadCount = 3;//固定上传的数量
    public int getCloudSize() {
        return cloud_size;
    }

    /**
     * Replaces the waiting queue with the given rows and starts up to three uploads. It runs only
     * for a checked email, loaded user state, an available network, free quota, a Wi-Fi connection
     * (or the Wi-Fi setting turned off) and auto-upload turned on.
     */
    public void updateFile(ArrayList<ValutDao> data) {
        if (!SharedpreferencesUtil.getBoolean("email_checked",false)) return;
        if (!isConnectNet) return;
        if (!NetUtils.isNetworkAvailable(App.getInstance())) return;
        if (!isHaveSize()) {
            // The no-space notice goes through the main handler, because listeners are notified on
            // the main thread elsewhere too.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DownloadNotify.getInstance().notifyUpOnNoSize();
                }
            });
            return;
        }
        if (!NetUtils.isWifi(App.getInstance()) && SharedpreferencesUtil.getBoolean(CloudActivity.ISWIFIDOWN,true)) return;
        // Auto-upload defaults to off, so nothing is sent until that preference is set.
        if (!SharedpreferencesUtil.getBoolean(CloudActivity.OPEN_AUTO,false)) return;

        // Rows queued earlier and not yet started are dropped, not merged with the new ones.
        allUpData.clear();
        allUpData.addAll(data);

        //3级区分
        switch (currentUp.size()){
            case 0:
                if (allUpData.size() >= 3){
                    currentUp.add(allUpData.get(0));
                    currentUp.add(allUpData.get(1));
                    currentUp.add(allUpData.get(2));
                    allUpData.remove(0);
                    allUpData.remove(0);
                    allUpData.remove(0);
                }else {
                    currentUp.addAll(allUpData);
                    allUpData.clear();
                }
                break;
            case 1:
                if (allUpData.size() >= 2){
                    currentUp.add(allUpData.get(0));
                    currentUp.add(allUpData.get(1));
                    allUpData.remove(0);
                    allUpData.remove(0);
                }else {
                    currentUp.addAll(allUpData);
                    allUpData.clear();
                }
                break;
            case 2:
                if (allUpData.size() >= 1){
                    currentUp.add(allUpData.get(0));
                    allUpData.remove(0);
                }else {
                    currentUp.addAll(allUpData);
                    allUpData.clear();
                }
                break;
        }

        // postFile is called for every entry in currentUp, including uploads already in flight
        // before this call.
        for (ValutDao dao : currentUp){
            postFile(dao);
        }
    }

    /**
     * Acts only when the waiting queue is empty. singleUp then treats the null row as pending: it
     * sends notifyUpFileError(null), then notifyUpOnFinish(null), and returns without starting
     * anything.
     */
    public void resumeUpLoad(final Context context){//主线程执行
        if (!SharedpreferencesUtil.getBoolean("email_checked",false)) return;
        if (!isConnectNet) return;
        if (!NetUtils.isNetworkAvailable(App.getInstance())) return;
        if (!NetUtils.isWifi(App.getInstance()) && SharedpreferencesUtil.getBoolean(CloudActivity.ISWIFIDOWN,true)) return;

        if (!isHaveSize()) return;
        if (allUpData.size() == 0) {
            SharedpreferencesUtil.getInt("pay_bill",0);
            singleUp(null,OK_UpError);
        }

    }

    /**
     * Appends without starting anything directly. The posted singleUp with a null row first sends
     * notifyUpFileError(null), then fills any free slots from allUpData.
     */
    public void addUpTherd(ValutDao data){
        allUpData.add(data);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                singleUp(null, OK_PENDING);
            }
        });
    }

    /**
     * Same as the single-row version, for a batch of rows.
     */
    public void addUpTherd(ArrayList<ValutDao> data){
        allUpData.addAll(data);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                singleUp(null, OK_PENDING);
            }
        });
    }

    /**
     * Share their values with OK_SUCCESS and OK_ERROR, and OK_PENDING (0) serves as the upload
     * pending code, so upload and download missions use the same numbers.
     */
    private static final int OK_UpSuccess = 1;
    private static final int OK_UpError = 2;

    /**
     * Records one upload result, then starts more uploads from allUpData until three are in
     * flight. If any guard fails, the finished row stays in currentUp and its result is not saved.
     */
    final void singleUp(ValutDao upLaodData,int Mission){
        if (!SharedpreferencesUtil.getBoolean("email_checked",false)) return;
        if (!isConnectNet) return;
        if (!SharedpreferencesUtil.getBoolean(CloudActivity.OPEN_AUTO,false)) return;
        if (!NetUtils.isNetworkAvailable(App.getInstance())) return;
        if (!isHaveSize()) {
            DownloadNotify.getInstance().notifyUpOnNoSize();
            return;
        }
        if (!NetUtils.isWifi(App.getInstance()) && SharedpreferencesUtil.getBoolean(CloudActivity.ISWIFIDOWN,true)) return;

        if (upLaodData != null){
            currentUp.remove(upLaodData);
        }else{
            Mission = OK_PENDING;
        }

        if (Mission == OK_PENDING){//不确定是否成功
            // Pending covers a null row, videos and refills. It notifies without changing the
            // row's upload state in the database.
            DownloadNotify.getInstance().notifyUpFileError(upLaodData);
        }else if (Mission == OK_UpSuccess){
            // uploadState 2 marks a finished upload, and postFile checks it so the same file is
            // not sent again.
            upLaodData.uploadState = 2;
            DaoManager.getInstance().updateData(upLaodData);
            DownloadNotify.getInstance().notifyUpOnFinish(upLaodData);
        }else if (Mission == OK_UpError){

            // A failed row goes back to state 0 and into failureData. It is not queued again here.
            upLaodData.uploadState = 0;
            DaoManager.getInstance().updateData(upLaodData);
            failureData.add(upLaodData);
            DownloadNotify.getInstance().notifyUpOnError(upLaodData);
        }

        // An empty waiting queue ends the pass with a finish notice carrying null, even if other
        // uploads are still in flight.
        if (allUpData.size() == 0) {//当前文件最后一个数据
            DownloadNotify.getInstance().notifyUpOnFinish(null);
            return;
        }

        switch (currentUp.size()){
            case 0:
                if (allUpData.size() >= 3){
                    postFile(allUpData.get(0));
                    postFile(allUpData.get(1));
                    postFile(allUpData.get(2));
                    currentUp.add(allUpData.get(0));
                    currentUp.add(allUpData.get(1));
                    currentUp.add(allUpData.get(2));
                    allUpData.remove(0);
                    allUpData.remove(0);
                    allUpData.remove(0);
                }else {
                    if (allUpData != null && allUpData.size() > 0){
                        // Walks a copy of the remaining rows, starts each one, and clears
                        // allUpData afterwards.
                        ArrayList<ValutDao> currentTemp = new ArrayList<>();
                        currentTemp.addAll(allUpData);
                        for (ValutDao aDD : currentTemp){
                            currentUp.add(aDD);
                            postFile(aDD);
                        }
                        allUpData.clear();
                    }
                }
                break;
            case 1:
                if (allUpData.size() >= 2){
                    postFile(allUpData.get(0));
                    postFile(allUpData.get(1));
                    currentUp.add(allUpData.get(0));
                    currentUp.add(allUpData.get(1));
                    allUpData.remove(0);
                    allUpData.remove(0);
                }else {
                    if (allUpData != null && allUpData.size() > 0){
                        ArrayList<ValutDao> currentTemp = new ArrayList<>();
                        currentTemp.addAll(allUpData);
                        for (ValutDao aDD : currentTemp){
                            currentUp.add(aDD);
                            postFile(aDD);
                        }
                        allUpData.clear();
                    }
                }
                break;
            case 2:
                // With two in flight, one more row starts. allUpData cannot be empty at this
                // point, because of the return above.
                if (allUpData.size() >= 1){
                    postFile(allUpData.get(0));
                    currentUp.add(allUpData.get(0));
                    allUpData.remove(0);
                }
                break;
        }
    }

    private OkHttpClient okHttpClient = null;
    /**
     * Built once and reused for every upload, with a 2-second connect timeout and 5-second read
     * and write timeouts.
     */
    public OkHttpClient getOkHttpClient(){
        if (okHttpClient != null) return okHttpClient;

        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();

        return okHttpClient;
    }

    private static String UpLoadURL = "https://upload.example/file/upload";
    /**
     * Rebuilds the upload queue from the database, but only when no upload is in flight and at
     * least one row still needs uploading.
     */
    public void textUporDown(){
        if (!SharedpreferencesUtil.getBoolean("email_checked",false)) return;
        if (!isConnectNet) return;

        if (currentUp.size() != 0 || (currentUp.size() == 0  && DaoManager.getInstance().noUpLoad() == 0)) return;

            // The cast needs queryPicDataByUpLoading to return an ArrayList. Rows in upload state
            // and rows in an unknown state are joined into one list before being handed to
            // updateFile.
            ArrayList<ValutDao> dds = (ArrayList<ValutDao>) DaoManager.getInstance().queryPicDataByUpLoading();

            if (dds == null) dds = new ArrayList<>();

            List<ValutDao> dds1 = DaoManager.getInstance().UpLoadByUnKnow();

            dds.addAll(dds1);
            updateFile(dds);
    }

    private ArrayList<ValutDao> allUpData = new ArrayList<>();//上传的数据
    /**
     * Only appended to by singleUp. The uploads above never read it.
     */
    private ArrayList<ValutDao> failureData = new ArrayList<>();//上传失败的数据

    /**
     * Sends one image to the upload endpoint and reports the outcome through singleUp on the main
     * handler. Null rows and videos are not sent and are reported as pending.
     */
    public void postFile(final ValutDao valutDao) {

        //检查视频
        if (valutDao == null || valutDao.type.equals("video")){
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    singleUp(valutDao,OK_PENDING);
                }
            });
            return;
        }

        //检测数据库
        ValutDao exIt = DaoManager.getInstance().nameWithData(valutDao.getFileName());
        // A row that the database already marks as uploaded (state 2) is reported as a success
        // without any network call.
        if (exIt != null && exIt.uploadState == 2){
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    singleUp(valutDao,OK_UpSuccess);
                }
            });
            return;
        }

        File file = new File(valutDao.encryptPath);
        String folder = "main";
        // Rows with no folder, or an empty one, are filed under "main".
        if (valutDao.folder != null && !valutDao.folder.equals("")) folder = valutDao.folder;

        Log.e("lfq","构建body:");
        String picFileName =  valutDao.getFileName();

        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file_name", picFileName)
                .addFormDataPart("folder",folder)
                .addFormDataPart("create_timer",String.valueOf(valutDao.date))
                .addFormDataPart("uuid",SharedpreferencesUtil.getString("emai_address",""))
                .addFormDataPart("file",file.getName(),RequestBody.create(MediaType.parse("image/*"),file))
                .addFormDataPart("is_encryption","0").
                        build();

        Request request = new Request.Builder().url(UpLoadURL)
                .post(body)
                .tag(valutDao.getFileName())
                .build();

        // enqueue runs the request on an OkHttp thread, so both outcomes are posted back to the
        // main handler before singleUp touches the queues.
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("lfq","onFailure"+e.toString());
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        singleUp(valutDao,OK_UpError);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The response body is decrypted before parsing. Status 1 and 2 count as
                    // success, and any other status is a failure.
                    String result= Decrypt.decrypt(response.body().string());
                    Log.e("lfqqq","success:"+result);

                    JSONObject object1 = new JSONObject(result);
                    final int status = object1.getInt("status");

                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (status == 1 || status == 2){
                                singleUp(valutDao,OK_UpSuccess);
                            }else {
                                singleUp(valutDao,OK_UpError);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            singleUp(valutDao,OK_UpError);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            singleUp(valutDao,OK_UpError);
                        }
                    });
                }
            }
        });
    }

    /**
     * Cancels network and download work, empties the download lists and the in-flight upload list,
     * and clears the flags that allow uploads. allUpData, failureData and productArray are kept,
     * and the shared instance stays alive.
     */
    public void onDestroy(){
        //取消回调
        Http.getInstance().cancelAllTask();
        //取消下载
        FileDownloader.getImpl().clearAllTaskData();

        downList.clear();
        currentDown.clear();
        currentUp.clear();

        isVip = false;
        // With isConnectNet false, the upload entry points return early and getUserContent can
        // fetch the server state again.
        isConnectNet = false;
    }
}
