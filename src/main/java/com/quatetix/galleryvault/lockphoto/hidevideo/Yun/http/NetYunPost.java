/*
 * Wraps the app's calls to its cloud backend as static methods. Each builds a parameter map from
 * Params.getParams, adds the stored account id under "uuid", posts it through the shared Http
 * singleton under a task tag, and parses the JSON reply. Most account-bound calls return at once
 * unless the "email_checked" preference is true. Login, payment and account-switch replies feed
 * OKDownloadUtils and preferences, then start the reload chain: YunFolderData creates missing
 * folders, resets the page counter and calls YunVaultDataWith, which fetches one page of files per
 * request and calls itself until the last page. Pending update and delete payloads stay in
 * preferences until the server confirms them, and ReLoadYunVault picks which step to resume.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.DownloadNotify;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetYunPost {


    /**
     * Base address that each backend path below is appended to; the share upload uses its own full
     * address instead.
     */
    public static String API ="https://api.vault-cloud.example";
    /**
     * Preference key holding the last update payload sent to the sync endpoint; it is emptied only
     * when the server answers status 1, so a non-empty value means that upload is still pending.
     */
    public static String UP_DATA_KEY =   "_NetYunPost_UPDATA_KEY_";
    /**
     * Same pending-payload rule as UP_DATA_KEY, for delete payloads; ReLoadYunVault resends either
     * one when its stored text is longer than 10 characters.
     */
    public static String DELETE_DATA_KEY =   "_NetYunPost_DELETE_DATA_KEY_";

    /**
     * Posts the stored account id to the state endpoint and passes the raw reply body to the
     * callback unparsed. With no verified email stored it returns without invoking either callback
     * method, so callers must not wait for a reply in that case.
     */
    public static void getUserState(IHttpCallback HttpCallback){
        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
            return;
        }
        Map<String, String> params = Params.getParams(null);
        params.put("uuid", SharedpreferencesUtil.getString("emai_address",""));
        Http.getInstance().post(API+"/index/state", params,"getUserState", new IHttpCallback() {
            @Override
            public void onSucceed(String Msg) {
                if(HttpCallback!=null){
                    HttpCallback.onSucceed(Msg);
                }
            }

            @Override
            public void onFailed() {
                if(HttpCallback!=null){
                    HttpCallback.onFailed();
                }
            }
        });
    }


    /**
     * Submits an invite code for the stored account and reports the integer "status" of the reply
     * as a string, for example "1". A reply that is not JSON or lacks "status" ends in onFailed.
     */
    public static void getFreeCloudSize(String code, IHttpCallback HttpCallback){
        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
            return;
        }
        Map<String, String> params = Params.getParams(null);
        params.put("uuid", SharedpreferencesUtil.getString("emai_address",""));
        params.put("code", code);
        // Cancels any earlier request still running under the same tag, so only the latest code
        // submission is meant to reach the callback.
        Http.getInstance().cancelTask("getFreeCloudSize");
        Http.getInstance().post(API+"/promotion/invite", params, "getFreeCloudSize",new IHttpCallback() {
            @Override
            public void onSucceed(String Msg) {
                try {
                    JSONObject jsonObject = new JSONObject(Msg);
                    int Value = jsonObject.getInt("status");
                    if(HttpCallback!=null){
                        HttpCallback.onSucceed(String.valueOf(Value));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(HttpCallback!=null){
                        HttpCallback.onFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                if(HttpCallback!=null){
                    HttpCallback.onFailed();
                }
            }
        });
    }


    /**
     * Signs in with the given id by posting it to the state endpoint. Only a reply with status 1
     * stores the id, marks it verified, copies quota, VIP and trial data into OKDownloadUtils and
     * preferences, and starts the folder reload before reporting "1". Any other status, an
     * unparsable body or a missing field reports onFailed.
     */
    public static void LoginPost(final String uuid, IHttpCallback HttpCallback){
        Map<String, String> params = Params.getParams(null);
        Http.getInstance().cancelTask("LoginPost");
        params.put("uuid", uuid);
        params.put("is_invite", "0");
        Http.getInstance().post(API+"/index/state", params,"LoginPost", new IHttpCallback() {
            @Override
            public void onSucceed(String Msg) {
                try {
                    JSONObject jsonObject = new JSONObject(Msg);
                    int value = jsonObject.getInt("status");
                    if(value==1){
                        // The id is saved before the remaining fields are read, so if a later
                        // getInt throws, the stored id and verified flag stay while the callback
                        // still gets onFailed.
                        SharedpreferencesUtil.putValue("emai_address", uuid);
                        // An id of two characters or fewer is stored but not marked verified,
                        // which keeps every email_checked guard in this class closed.
                        if(SharedpreferencesUtil.getString("emai_address", "").length()>2) {
                            SharedpreferencesUtil.putValue("email_checked", true);
                        }

                        int cloud_size = jsonObject.getInt("cloud_size");
                        int current_size = jsonObject.getInt("current_size");
                        int is_new = jsonObject.getInt("is_new");
                        int surplus = jsonObject.getInt("surplus");
                        int soft_version = jsonObject.getInt("soft_version");
                        int is_vip = jsonObject.getInt("is_vip");
                        long current_time = jsonObject.getLong("current_time");
                        int advance_expire = jsonObject.getInt("advance_expire");
                        long start_time = jsonObject.getLong("start_time");
                        long end_time = jsonObject.getLong("end_time");
                        OKDownloadUtils.getInstance().start_time = start_time;
                        OKDownloadUtils.getInstance().end_time = end_time;
                        JSONArray billist = jsonObject.getJSONArray("pay_list");
                        // A new account clears the flag that blocks givingAdvace, letting that
                        // request run once for it.
                        if(is_new==1) {
                            SharedpreferencesUtil.putValue("Net_work_givingAdvace", false);
                        }
                        OKDownloadUtils.getInstance().setUserData(cloud_size,current_size,is_vip,soft_version,advance_expire,current_time,billist);
                        // VIP accounts always get the first marker value in pay_bill. For others
                        // the second marker is set only when soft_version and advance_expire are
                        // both 1 and the ads setting is stored as 0. Otherwise only that second
                        // marker is reset to 0, so any other stored value, including the VIP
                        // marker, is left as it was.
                        if (is_vip==1){
                            SharedpreferencesUtil.putValue("pay_bill", 888);
                        }else {
                            boolean show_ads = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_SHOW_ADS,1) == 0;
                            if(soft_version==1 && advance_expire==1 &&show_ads){
                                SharedpreferencesUtil.putValue("pay_bill", 333);
                            }else {
                                if(SharedpreferencesUtil.getInt("pay_bill", 0)==333){
                                    SharedpreferencesUtil.putValue("pay_bill", 0);
                                }
                            }
                        }

                        // Reads the start and end times stored just above and converts their
                        // millisecond span to whole days; for example start 0 and end
                        // 2,592,000,000 give 2,592,000,000 / 86,400,000 = 30 days, passed along
                        // with cloud_size.
                        if(soft_version!=0 && advance_expire==1) {
                            ConfigUtil.configSys((int) ((OKDownloadUtils.getInstance().end_time - OKDownloadUtils.getInstance().start_time) / 86400000L), cloud_size);
                        }

                        // Posting through MainHandler runs the folder reload and the success
                        // report after this reply handler returns, and the reload is started
                        // before the caller is told of the login.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                YunFolderData();
                                if(HttpCallback!=null){
                                    HttpCallback.onSucceed("1");
                                }
                            }
                        });
                    }else {
                        if(HttpCallback!=null){
                            HttpCallback.onFailed();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(HttpCallback!=null){
                        HttpCallback.onFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                if(HttpCallback!=null){
                    HttpCallback.onFailed();
                }
            }
        });
    }


    /**
     * First step of the full cloud reload. It fetches the account's folder names and creates a
     * local folder for each name the DAO lacks, passing 0 as the second argument. Once all folders
     * exist it clears the user-change flag, resets the file page to 0 and starts YunVaultDataWith,
     * so file rows can find their folder. A network failure is ignored and leaves the flags as
     * they were.
     */
    public static void YunFolderData(){
        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
            return;
        }
        Http.getInstance().cancelTask("YunFolderData");
        Map<String, String> params = Params.getParams(null);
        params.put("uuid", SharedpreferencesUtil.getString("emai_address",""));
        Http.getInstance().post(API+"/file/get_folder", params, "YunFolderData",new IHttpCallback() {
            @Override
            public void onSucceed(String Msg) {
                try {
                    JSONObject jsonObject = new JSONObject(Msg);
                    JSONArray folder_list = jsonObject.getJSONArray("data");
                    int len = folder_list.length();
                    // Folder names already present are skipped, so repeating this call creates no
                    // duplicates.
                    for (int k = 0; k < len; k++) {
                        JSONObject Data = folder_list.optJSONObject(k);
                        String folder_name = Data.getString("folder_name");
                        if(DaoManager.getInstance().queryFolderWithName(folder_name)==null){
                            DaoManager.getInstance().addNewFolder(folder_name,0);
                            Log.e("Folder","create folder get F"+folder_name);
                        }
                    }

                    // The flag and page resets run only after every folder has been created; if
                    // parsing throws midway, the user-change flag stays true and ReLoadYunVault
                    // will redo this step.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            QuantityObserver.getInstance().notifyYunUpData(1);
                            SharedpreferencesUtil.putValue("_Change_USER_", false);
                            SharedpreferencesUtil.putValue("_NetYunPost_Page_", 0);
                            Log.e("folder","net-true");
                            YunVaultDataWith();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Decides which part of cloud sync to resume, in priority order. After an account change it
     * restarts from folders; while file paging is unfinished it resumes from the stored page. Only
     * when both are settled does it resend pending update and delete payloads, and exceptions from
     * that resend are swallowed.
     */
    public static void ReLoadYunVault(){
        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
            return;
        }
        if(SharedpreferencesUtil.getBoolean("_Change_USER_",false)){
            YunFolderData();
            return;
        }

        if(!SharedpreferencesUtil.getBoolean("_NetYunPost_Page_SUCCESS_",false)){
            YunVaultDataWith();
            return;
        }

        try {
            String UPDATA = SharedpreferencesUtil.getString(UP_DATA_KEY, "");
            String DELETEDATA = SharedpreferencesUtil.getString(DELETE_DATA_KEY, "");
            // Stored payloads of 10 characters or fewer, including the empty string written after
            // a confirmed sync, are treated as nothing pending.
            if (UPDATA.length() > 10) {
                SyncUPDataWith(UPDATA);
            }
            if (DELETEDATA.length() > 10) {
                SyncDeleteDataWith(DELETEDATA);
            }
        }catch (Exception e){

        }

    }

    /**
     * Fetches one page of the account's files, using the page number from the stored counter,
     * converts each entry to a ValutDao row and writes the batch to the DAO. It then advances the
     * counter and calls itself until page_count is reached, so one call on page 0 walks every page
     * in turn. A failed or unparsable page stops the chain with the counter left at that page, for
     * ReLoadYunVault to retry.
     */
    public static void YunVaultDataWith(){
        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
            return;
        }
        Http.getInstance().cancelTask("YunVaultDataWith");
        int PAGE = SharedpreferencesUtil.getInt("_NetYunPost_Page_", 0);
        Map<String, String> params = Params.getParams(null);
        params.put("uuid", SharedpreferencesUtil.getString("emai_address",""));
        params.put("page", String.valueOf(PAGE));
        Http.getInstance().post(API+"/file/get_files", params,"YunVaultDataWith", new IHttpCallback() {
            @Override
            public void onSucceed(String Msg) {
                try {
                    JSONObject jsonObject = new JSONObject(Msg);
                    JSONArray data = jsonObject.getJSONArray("data");
                    ArrayList<ValutDao> list = new ArrayList<ValutDao>();
                    if (data != null) {
                        int len = data.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject Data = data.optJSONObject(i);
                            String file_name = Data.getString("file_name");
                            String folder = Data.getString("folder");
                            int create_timer = Data.getInt("create_timer");
                            String link = Data.getString("link");
                            String id = ValutDao.IDWithName(file_name);
                            // Each row starts as state 1 and becomes state 2 when a file already
                            // exists at the local path derived from its name.
                            int state = 1; //default online data
                            if (new File(id).exists()) {
                                state = 2; // in local
                            }
                            Folder folder_data = DaoManager.getInstance().queryFolderWithName(folder);
                            // A file whose folder was not in the folder list gets that folder
                            // created here, then re-queried so its id can be used for the row.
                            if(folder_data == null) {
                                DaoManager.getInstance().addNewFolder(folder, 0);
                                folder_data = DaoManager.getInstance().queryFolderWithName(folder);
                                Log.e("Folder", "create folder get Data:" + folder);
                            }
                            // Every file gets the fixed size values 480 by 800 and type "picture",
                            // the folder id in two positions, the server link and the computed
                            // state.
                            ValutDao data_folder = new ValutDao(id,new File(id).getParentFile().getAbsolutePath(),480,800,
                                     "picture",id,create_timer,"0",folder,folder_data.getId(), 0, 0L, folder_data.getId(),link,state,2,0,"");
                            list.add(data_folder);
                        }

                        // This PAGE is the captured page requested above, not the one declared a
                        // few lines below; only the reply to page 0 calls loginChangeState, and it
                        // runs before this page's rows are written.
                        if(PAGE==0){
                            DaoManager.getInstance().loginChangeState();
                        }

                        if (list.size() > 0) {
                            DaoManager.getInstance().updateData(list);
                        }

                        int page_count = jsonObject.getInt("page_count");
                        // Re-reads the stored counter rather than reusing the requested page, then
                        // adds one; with page_count 3 the replies to pages 0, 1 and 2 store 1, 2
                        // and 3, and only the third sets the success flag and ends the chain.
                        int PAGE = SharedpreferencesUtil.getInt("_NetYunPost_Page_", 0) + 1;

                        // Using <= also marks completion when the server reports 0 pages or fewer
                        // pages than were already fetched.
                        if(page_count<=PAGE){
                            SharedpreferencesUtil.putValue("_NetYunPost_Page_SUCCESS_",true);
                        }

                        SharedpreferencesUtil.putValue("_NetYunPost_Page_", PAGE);
                        SharedpreferencesUtil.putValue("_NetYunPost_Page_ALL_", page_count);
                        if (PAGE < page_count) {
                            YunVaultDataWith();
                        }else {
                            // Listeners are told the cloud data finished loading only after the
                            // final page, not after each page.
                            MainHandler.getInstance().post((new Runnable() {
                                @Override
                                public void run() {
                                    QuantityObserver.getInstance().notifyYunUpData(0);
                                    DownloadNotify.getInstance().notifyOnCloudDataLoad();
                                }
                            }));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }


    /**
     * Sends a delete payload to the sync endpoint. Without network, with null data or without a
     * verified account it returns before storing anything. Otherwise the payload is saved under
     * DELETE_DATA_KEY before posting and cleared only on status 1, so any failure leaves it for
     * ReLoadYunVault to resend.
     */
    public static void SyncDeleteDataWith(String data){
        if (!OKDownloadUtils.getInstance().isConnectNet())return;
        if(data==null)return;
        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
            return;
        }
        Http.getInstance().cancelTask("SyncDeleteDataWith");
        Map<String, String> params = Params.getParams(null);
        params.put("uuid", SharedpreferencesUtil.getString("emai_address",""));
        if(data!=null) {
            params.put("delete", data);
            SharedpreferencesUtil.putValue(DELETE_DATA_KEY, data);
        }
        Log.e("SyncDeleteDataWith","sync_file--");
        Http.getInstance().post(API+"/file/sync_file", params,"SyncDeleteDataWith", new IHttpCallback() {
            @Override
            public void onSucceed(String Msg) {
                try {
                    JSONObject jsonObject = new JSONObject(Msg);
                    int value = jsonObject.getInt("status");
                    if (value == 1) {
                        SharedpreferencesUtil.putValue(DELETE_DATA_KEY,"");
                        Log.e("SyncDeleteDataWith","sync_file--success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Same flow as SyncDeleteDataWith for update payloads, stored under UP_DATA_KEY and posted as
     * "update". Its task tag differs from the method name; cancelTask matches the tag, so a new
     * update cancels only an earlier update still in flight.
     */
    public static void SyncUPDataWith(String data){
        if (!OKDownloadUtils.getInstance().isConnectNet())return;
        if(data==null)return;
        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
            return;
        }
        Http.getInstance().cancelTask("SyncDataWith");
        Map<String, String> params = Params.getParams(null);
        params.put("uuid", SharedpreferencesUtil.getString("emai_address",""));
        if(data!=null) {
            params.put("update", data);
            SharedpreferencesUtil.putValue(UP_DATA_KEY, data);
        }
        Log.e("SyncDeleteDataWith","sync_file_update--"+data);
        Http.getInstance().post(API+"/file/sync_file", params,"SyncDataWith", new IHttpCallback() {
            @Override
            public void onSucceed(String Msg) {
                try {
                    JSONObject jsonObject = new JSONObject(Msg);
                    int value = jsonObject.getInt("status");
                    if (value == 1) {
                        SharedpreferencesUtil.putValue(UP_DATA_KEY,"");
                        Log.e("SyncDeleteDataWith","sync_file_update--success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }


    /**
     * Sends the full list of cloud keys from the DAO to the update endpoint as a JSON array
     * string. It does nothing when offline, unverified or when the list is null or empty, and it
     * ignores the reply in both outcomes.
     */
    public static void upDataWithYun(){
        if (!OKDownloadUtils.getInstance().isConnectNet())return;
        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
            return;
        }
        Http.getInstance().cancelTask("upDataWithYun");
        ArrayList<String> KeyList = DaoManager.getInstance().allYunKey();
        String data = new Gson().toJson(KeyList);
        if (KeyList==null ||KeyList.size()==0)return;
        Map<String, String> params = Params.getParams(null);
        params.put("uuid", SharedpreferencesUtil.getString("emai_address",""));
        params.put("files",data);
        Http.getInstance().post(API+"/file/update_file", params,"upDataWithYun", new IHttpCallback() {
            @Override
            public void onSucceed(String Msg) {
            }

            @Override
            public void onFailed() {
            }
        });
    }


    /**
     *  payment
     */
    public static void YunPay(String productId, String purchaseToken, long purchaseTime, String orderid, IHttpCallback HttpCallback){
        // Records a store purchase for the stored account. On status 1 it copies the new quota,
        // VIP flag and purchase list into OKDownloadUtils and forces a full cloud reload. The
        // callback gets "success" whenever the reply parses with a status field, whatever its
        // value; only an unparsable reply or a network failure gives onFailed.
        Http.getInstance().cancelTask("YunPay");
        Map<String, String> params = Params.getParams(null);
        params.put("uuid", SharedpreferencesUtil.getString("emai_address",""));
        params.put("productId", productId);
        params.put("purchaseToken", purchaseToken);
        params.put("purchaseTime", String.valueOf(purchaseTime));
        params.put("orderid", orderid);
        Http.getInstance().post(API+"/order/purchase", params,"YunPay", new IHttpCallback() {
            @Override
            public void onSucceed(String Msg) {
                try {
                    JSONObject jsonObject = new JSONObject(Msg);
                    int status = jsonObject.getInt("status");
                    if(status==1){
                        int cloud_size = jsonObject.getInt("cloud_size");
                        int current_size = jsonObject.getInt("current_size");
                        int is_vip = jsonObject.getInt("is_vip");
                        JSONArray billist = jsonObject.getJSONArray("pay_list");
                        OKDownloadUtils.getInstance().setPaySuccess(cloud_size,current_size,is_vip,billist);

                        // The page reset and user-change flag set here are cleared by
                        // YunFolderData once folders arrive; if that request fails, ReLoadYunVault
                        // starts from folders again.
                        SharedpreferencesUtil.putValue("_NetYunPost_Page_", 0);
                        SharedpreferencesUtil.putValue("_Change_USER_", true);
                        YunFolderData();
                        Log.e("Pay",Msg);
                    }
                    if(HttpCallback!=null){
                        HttpCallback.onSucceed("success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(HttpCallback!=null){
                        HttpCallback.onFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                if(HttpCallback!=null){
                    HttpCallback.onFailed();
                }
            }
        });
    }


    /**
     * Asks the server which account the purchase token belongs to. When is_valid is 1: with no
     * account bound it binds the purchase to the current one through YunPay and reports
     * "bangding"; with the current account it refreshes quota with VIP forced to 1 and reports the
     * status as text; with another account it switches to that one and reports "change". Any other
     * is_valid, a parse error or a network failure gives onFailed. The token comes first here,
     * then the product id, the reverse of YunPay.
     */
    public static void reSetYunPay(String purchaseToken, String productId, long purchaseTime,String orderId,IHttpCallback HttpCallback){
        Http.getInstance().cancelTask("YunPayReset");
        Map<String, String> params = Params.getParams(null);
        params.put("purchaseToken", purchaseToken);
        params.put("productId", productId);
        Http.getInstance().post(API+"/order/getUuid", params, "YunPayReset",new IHttpCallback() {
            @Override
            public void onSucceed(String Msg) {
                try {
                    JSONObject jsonObject = new JSONObject(Msg);
                    int value = jsonObject.getInt("status");
                    String emai_address = jsonObject.getString("uuid");
                    int is_valid = jsonObject.getInt("is_valid");
                    int cloud_size = jsonObject.getInt("cloud_size");
                    int current_size = jsonObject.getInt("current_size");
                    JSONArray billist = jsonObject.getJSONArray("pay_list");
                    // All fields are read, and the start and end times stored in OKDownloadUtils,
                    // before is_valid is checked, so an invalid purchase still updates those times
                    // and a reply missing any field ends in onFailed.
                    long start_time = jsonObject.getLong("start_time");
                    long end_time = jsonObject.getLong("end_time");
                    OKDownloadUtils.getInstance().start_time = start_time;
                    OKDownloadUtils.getInstance().end_time = end_time;
                    if( is_valid==1) {
                        if(emai_address.equals("")){
                            YunPay(productId, purchaseToken, purchaseTime, orderId, new IHttpCallback() {
                                @Override
                                public void onSucceed(String Msg) {
                                    if(HttpCallback!=null){
                                        HttpCallback.onSucceed("bangding");
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    if(HttpCallback!=null){
                                        HttpCallback.onFailed();
                                    }
                                }
                            });
                        }else {
                            if (SharedpreferencesUtil.getString("emai_address", "").equals(emai_address)) {
                                OKDownloadUtils.getInstance().setPaySuccess(cloud_size, current_size, 1, billist);
                                if(HttpCallback!=null){
                                    HttpCallback.onSucceed(String.valueOf(value));
                                }
                            } else {
                                // Switching accounts writes the same id and verified flag as a
                                // login, plus the page reset and user-change flag, then
                                // YunFolderData starts the full reload.
                                SharedpreferencesUtil.putValue("emai_address", emai_address);
                                SharedpreferencesUtil.putValue("email_checked", true);
                                SharedpreferencesUtil.putValue("_NetYunPost_Page_", 0);
                                SharedpreferencesUtil.putValue("_Change_USER_", true);
                                YunFolderData();
                                if(HttpCallback!=null){
                                    HttpCallback.onSucceed("change");
                                }
                            }
                        }
                    } else {
                        if(HttpCallback!=null){
                            HttpCallback.onFailed();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(HttpCallback!=null){
                        HttpCallback.onFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                if(HttpCallback!=null){
                    HttpCallback.onFailed();
                }
            }
        });
    }


    public static void YunPayReset(Purchase purchase, IHttpCallback HttpCallback){
        // Adapts a current purchase by passing its token, the product id from getSku, its purchase
        // time and its order id.
        reSetYunPay(purchase.getPurchaseToken(), purchase.getSku(), purchase.getPurchaseTime(),purchase.getOrderId(),HttpCallback);
    }

    public static void YunPayReset(PurchaseHistoryRecord purchase, IHttpCallback HttpCallback){
        // History records are passed with an empty order id, which is used only if the server
        // reports no bound account and YunPay is called.
        reSetYunPay(purchase.getPurchaseToken(), purchase.getSku(), purchase.getPurchaseTime(),"",HttpCallback);
    }



    /**
     * Requests the trial grant once per new account. It runs only when the Net_work_givingAdvace
     * flag has been explicitly set to false, as LoginPost does for a new account, and pay_bill is
     * 0. The stored cloud, days, version and config values are sent. After any parsable reply the
     * flag is set back to true, so the request is not repeated even when status was not 1.
     */
    public static void givingAdvace(IHttpCallback HttpCallback){
        if(SharedpreferencesUtil.getBoolean("Net_work_givingAdvace",true))return;
        if(SharedpreferencesUtil.getInt("pay_bill",0)!=0)return;
        Http.getInstance().cancelTask("givingAdvace");
        Map<String, String> params = Params.getParams(null);
        params.put("uuid", SharedpreferencesUtil.getString("emai_address",""));
        params.put("cloud", String.valueOf(SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_CLOUD, 0)));
        params.put("days",String.valueOf(SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_DAYS,0)));
        params.put("soft_version", String.valueOf(SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_VERSION,0)));
        params.put("firebase_config", SharedpreferencesUtil.getString(ConfigUtil.FBCONFIG_CONFIG,""));
        Http.getInstance().post(API+"/index/advance", params,"givingAdvace", new IHttpCallback() {
            @Override
            public void onSucceed(String Msg) {
                try {
                    JSONObject jsonObject = new JSONObject(Msg);
                    int status = jsonObject.getInt("status");
                    if(status==1){
                        int cloud_size = jsonObject.getInt("cloud_size");
                        int current_size = jsonObject.getInt("current_size");
                        int soft_version = jsonObject.getInt("soft_version");
                        long current_time = jsonObject.getLong("current_time");
                        int advance_expire = jsonObject.getInt("advance_expire");

                        // The current VIP state is passed through unchanged, and null is given for
                        // the purchase list because this reply carries none.
                        int is_vip = 0;
                        if(OKDownloadUtils.getInstance().isVip())is_vip=1;
                        OKDownloadUtils.getInstance().setPaySuccess(cloud_size,current_size,is_vip,null);
                        OKDownloadUtils.getInstance().soft_version = soft_version;
                        OKDownloadUtils.getInstance().current_time = current_time;
                        OKDownloadUtils.getInstance().advance_exire = advance_expire;

                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                DownloadNotify.getInstance().notifyOnVipNetContent();
                            }
                        });
                    }
                    SharedpreferencesUtil.putValue("Net_work_givingAdvace",true);
                    if(HttpCallback!=null){
                        HttpCallback.onSucceed("success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(HttpCallback!=null){
                        HttpCallback.onFailed();
                    }
                }
            }
            @Override
            public void onFailed() {
                if(HttpCallback!=null){
                    HttpCallback.onFailed();
                }
            }
        });
    }


    /**
     * Uploads an image file as a multipart form with its name, the stored account id, the file
     * part and the seconds value, and reports the returned share URL. It bypasses Http.post and
     * enqueues the request on the client from getOkHttpClient1, tagged with the path. The reply
     * body goes through Decrypt.decrypt before JSON parsing, and every outcome is delivered
     * through MainHandler.
     */
    public static void upLoadShareImage(String path,Integer seconds,final IHttpCallback HttpCallback) {
        final File file = new File(path);
        // With no account id stored, the literal default string is sent as uuid; seconds goes
        // through String.valueOf, so a null Integer is sent as "null".
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM).
                addFormDataPart("file_name", file.getName()).addFormDataPart("uuid", SharedpreferencesUtil.getString("emai_address", "text112233"))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)).addFormDataPart("seconds", String.valueOf(seconds)).build();

        Request request = new Request.Builder()
                .url("https://share.photo-cloud.example/share/upload")
                .post(formBody)
                .tag(path)
                .build();

        Http.getInstance().getOkHttpClient1().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("lfq", "onFailure" + e.toString());
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (HttpCallback != null) {
                            HttpCallback.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    String Msg = Decrypt.decrypt(response.body().string());
                    JSONObject jsonObject = new JSONObject(Msg);
                    int upvalue = jsonObject.getInt("status");
                    // share_url must be present in every reply; when it is missing, the
                    // JSONException branch reports onFailed whatever the status was.
                    String upvaluemsg = jsonObject.getString("share_url");
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (upvalue == 1) {
                                if (HttpCallback != null) {
                                    HttpCallback.onSucceed(upvaluemsg);
                                }
                            } else {
                                if (HttpCallback != null) {
                                    HttpCallback.onFailed();
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (HttpCallback != null) {
                                HttpCallback.onFailed();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (HttpCallback != null) {
                                HttpCallback.onFailed();
                            }
                        }
                    });
                }
            }
        });
    }

}
