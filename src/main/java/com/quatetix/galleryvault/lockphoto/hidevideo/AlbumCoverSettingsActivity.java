/*
 * Lets the user choose a cover for one folder, either one of six built-in covers in a 3-column
 * grid or an image picked from the gallery and copied into a cover directory. A per-folder switch,
 * saved under the folder id plus "cover_funcation", must be on before either choice takes effect.
 * Turning it on requires "email_checked", and then either a nonzero "pay_bill" or both advance
 * flags equal to 1; otherwise a dialog leads to the pay screen or the email login screen. onStart
 * refreshes the VIP icon and, on return from the login flow, calls nextDialog once. onFinishClick
 * hands the chosen cover string back to the caller.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.FileUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.FileOperation;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.SelectCoverAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.SelectCoverRecycleInterface;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.HDivider.GridSpacingItemDecoration;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;

import java.util.Arrays;
import java.util.List;

public class AlbumCoverSettingsActivity extends BaseActivity {
    private ImageView coverSwitch, customCover,vip_img;
    private RecyclerView recyclerView;
    private View coverMask;
    /**
     * Arrays.asList gives a fixed-size list. A grid tap at position p maps to covers.get(p), and
     * coverStr then holds that name.
     */
    private List<String> covers = Arrays.asList("default_cover_1", "default_cover_2", "default_cover_3", "default_cover_4", "default_cover_5", "default_cover_6");
    private SelectCoverAdapter adapter;
    private String coverStr;
    private Folder folder;
    /**
     * Set when the user goes to the email login screen; onStart clears it and acts on it once.
     */
    private boolean login = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from login or payment updates the icon. The VIP icon
        // shows only when the email is checked and either isVip() is true or "pay_bill" is exactly
        // 888.
        if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
            if (OKDownloadUtils.getInstance().isVip()||SharedpreferencesUtil.getInt("pay_bill", 0)==888) {
                vip_img.setImageResource(R.mipmap.ic_vip_true);
            }else{
                vip_img.setImageResource(R.mipmap.ic_vip_normal);
            }
        }else{
            vip_img.setImageResource(R.mipmap.ic_vip_normal);
        }
        // Cleared before nextDialog so a later start does not repeat it.
        if(login){
            login = false;
            nextDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_cover_settings);
        Intent intent = getIntent();
        // The caller must pass "coverStr", using an empty string for no cover, because setVIP
        // calls length() on it.
        coverStr = intent.getStringExtra("coverStr");
        String folderId = intent.getStringExtra("folderId");
        // folder supplies the id used for the switch key and the copied image path, so it must be
        // found for this screen to work.
        folder = DaoManager.getInstance().queryFolderWithId(folderId);
        initViews();

    }

    /**
     * An empty coverStr becomes the first default cover, with the mask shown and the grid
     * disabled. Otherwise the mask is hidden and either the default cover is highlighted or the
     * custom image is loaded. The saved switch state then decides the mask, so an empty coverStr
     * with the switch saved on ends with default_cover_1 and no mask.
     */
    private void setVIP() {
        if (coverStr.length() == 0) {
            coverStr = covers.get(0);
            coverMask.setVisibility(View.VISIBLE);
            updater(true);
            recyclerView.setEnabled(false);
        } else {
            coverMask.setVisibility(View.GONE);
            updater(false);
            recyclerView.setEnabled(true);
            if (coverStr.startsWith("default")) {
                adapter.updateAdapter(coverStr);
            } else {
                ImageLoader.loadImageNormal(coverStr, customCover);
            }
        }
        // One key per folder: a folder id "12" gives "12cover_funcation".
        String key = folder.getId()+"cover_funcation";
        if (SharedpreferencesUtil.getBoolean(key, false)) {
            coverSwitch.setSelected(true);
            coverMask.setVisibility(View.GONE);
            updater(false);
        } else {
            coverSwitch.setSelected(false);
            coverMask.setVisibility(View.VISIBLE);
            updater(true);
        }
    }

    @Override
    protected void initViews() {
        coverSwitch = (ImageView) findViewById(R.id.albumCover_switch);
        customCover = (ImageView) findViewById(R.id.album_cover_settings_cover);
        vip_img = (ImageView) find(R.id.vip_img);
        recyclerView = (RecyclerView) findViewById(R.id.album_cover_settings_recycle);
        coverMask = findViewById(R.id.albumCover_montmorillonite);
        adapter = new SelectCoverAdapter(this, covers);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        adapter.setmGridLayoutManager(gridLayoutManager);
        // Spacing is 4 dp converted to pixels, laid out to match the 3 columns of the grid
        // manager.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(3, Util.dip2px(this,4), true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // restore the saved cover and switch state
        setVIP();
        adapter.setSelectCoverRecycleInterface(new SelectCoverRecycleInterface() {
            @Override
            public void onItemClick(int p) {
                // Grid taps are ignored while the switch is off.
                if (!coverSwitch.isSelected()) {
                    return;
                }
                coverStr = covers.get(p);
                adapter.updateAdapter(coverStr);
                TrackUtil.track("album_cover_default");
            }
        });
        // toggle the custom cover; requires login and VIP
        coverSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
                    // vip_false is true whenever "pay_bill" is nonzero.
                    boolean vip_false = SharedpreferencesUtil.getInt("pay_bill", 0) != 0;
                    int advance = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
                    // The paywall shows only with "pay_bill" at 0 and not both advance values
                    // equal to 1. For example, advance 1 with advance_exire 1 lets the toggle
                    // through, while advance 1 with advance_exire 0 shows the dialog.
                    if (!vip_false && (advance != 1 || OKDownloadUtils.getInstance().advance_exire != 1)) {
                        TrackUtil.track("album_set_buy_tip");
                        new SysFreeDialog(AlbumCoverSettingsActivity.this)
                                .setCallBack(new SysFreeDialog.CallBack() {
                                    @Override
                                    public void onSure() {
                                        ConfigUtil.showPayActivity(AlbumCoverSettingsActivity.this, 9,false);
                                        TrackUtil.track("album_set_buy_click");
                                    }

                                    @Override
                                    public void onCancel() {
                                        TrackUtil.track("album_set_buy_cancel");
                                    }
                                }).setContentText(getString(R.string.model_vip_buy_tip))
                                .setSureText(getString(R.string.older_try_vip_sure))
                                .show();
                    } else {
                        // Flips the switch first, then saves the new state under the per-folder
                        // key.
                        view.setSelected(!view.isSelected());
                        String key = folder.getId()+"cover_funcation";
                        if (view.isSelected()) {
                            TrackUtil.track("ablum_cover_setting_on");
                            coverMask.setVisibility(View.GONE);
                            updater(false);
                            SharedpreferencesUtil.putValue(key, true);
                        } else {
                            coverMask.setVisibility(View.VISIBLE);
                            updater(true);
                            SharedpreferencesUtil.putValue(key, false);
                            // Turning the switch off clears coverStr. The grid selection is reset
                            // only when the cleared cover was a default one.
                            if (coverStr.length()>0) {
                                if (coverStr.startsWith("default")) {
                                    coverStr = "";
                                    adapter.updateAdapter(coverStr);
                                } else {
                                    coverStr = "";
                                }
                            }
                        }
                    }
                }else{
                    TrackUtil.track("album_set_login_tip");
                    new SysFreeDialog(AlbumCoverSettingsActivity.this)
                            .setCallBack(new SysFreeDialog.CallBack() {
                                @Override
                                public void onSure() {
                                    Intent intent = new Intent(AlbumCoverSettingsActivity.this, EmailSettingActivity.class);
                                    intent.putExtra("SHOW_EMAIL_SETTING_TIP", false);
                                    intent.putExtra("password_finish", false);
                                    intent.putExtra("BUY_TYPE", 9);
                                    String emai_address = SharedpreferencesUtil.getString("emai_address", "");
                                    intent.putExtra("emai_address", emai_address);
                                    startActivity(intent);
                                    TrackUtil.track("album_set_login_click");
                                    // Marks the trip to the login screen so onStart calls
                                    // nextDialog when this screen returns.
                                    login = true;
                                }

                                @Override
                                public void onCancel() {
                                    TrackUtil.track("album_set_login_cancel");
                                }
                            }).setContentText(getString(R.string.advance_login_tips))
                            .setSureText(getString(R.string.setting_email_login))
                            .show();
                }
            }
        });
    }

    //back button click
    public void albumCoverBack(View view) {
        finish();
    }

    //album cover click
    public void albumCover_system_select(View view) {
        // Gallery picking is allowed only while the switch is on; request code 9999 is matched in
        // onActivityResult.
        if (!coverSwitch.isSelected()) {
            return;
        }
        TrackUtil.track("album_cover_gallery");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 9999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current cover unchanged.
        if(resultCode != RESULT_OK) return;
        if(requestCode == 9999&& data!=null){
            Uri uri = data.getData();
            String filePath = FileUtil.getFilePathByUri(this, uri);
            String folderId=folder.getId();
            // The copy is named after the folder id inside the app's ".cover" directory, so each
            // folder maps to one path. coverStr takes that path only if copyFile reports success.
            String target=Util.getSDCardPath()+ "com.quatetix.galleryvault.lockphoto.hidevideo/.cover/"+folderId;
            if (FileOperation.getInstance().copyFile(filePath, target.trim())) {
                coverStr = target;
                ImageLoader.loadCoverImageNormal(coverStr,customCover);
                adapter.updateAdapter(coverStr);
            }
        }
    }

    public void onFinishClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("coverStr", coverStr);
        // The result code is 99, not RESULT_OK, and the chosen cover, possibly empty, travels
        // under "coverStr".
        setResult(99, intent);
        finish();
    }

    private void updater(boolean show){}
}
