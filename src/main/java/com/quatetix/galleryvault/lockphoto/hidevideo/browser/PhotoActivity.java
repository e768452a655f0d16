/*
 * Lists the photos handed over through DataHolder in a three-column grid so the user can pick some
 * and save them to a folder. Saving needs the storage write permission; if it is missing, the
 * request with code 888 is answered in onRequestPermissionsResult, which starts the same save path
 * again. The save path gathers the selected items, asks for a target folder, starts the
 * DownloadManager service with them and shows a blocking progress dialog. That dialog receives
 * progress through a static listener on DownloadManager, and when every item is done it closes,
 * may show an interstitial ad, records a tracking event and finishes the activity.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdConfig;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.adapter.PhotoAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog.SaveFolderChooseDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.download_feature.DownloadManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.PhotoBean;

import java.util.ArrayList;

public class PhotoActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ArrayList<PhotoBean> arrayList;
    private PhotoAdapter photoAdapter;
    private TextView tv_select_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download interstitial is requested up front so it can be ready when saving
        // completes.
        AdRequest.requestDownLoadAd();
        setContentView(R.layout.activity_photo);
        // The adapter and the save step share this same list, so selection flags set through the
        // adapter are read back in begainDownload.
        arrayList = DataHolder.getInstance().getUrlArraylist();
        recyclerView = findViewById(R.id.recycleView_img);
        tv_select_all = findViewById(R.id.tv_select_all);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoAdapter(arrayList);
        recyclerView.setAdapter(photoAdapter);
    }

    @Override
    protected void initViews() {

    }

    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Toggles the button state and its label between cancel and select-all before telling the
     * adapter.
     */
    public void onAllSelected(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            tv_select_all.setText(R.string.cancel);
        } else {
            tv_select_all.setText(R.string.all_selected);
        }
        if (photoAdapter != null) {
            photoAdapter.selectAll();
        }

    }

    public void onSave(View view) {
        if (!checkPermission()) return;
        begainDownload();
    }

    /**
     * Returns true only when write access is already granted; otherwise it starts the request and
     * the save resumes from the permission result.
     */
    private boolean checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 888);

        return false;
    }

    private void begainDownload() {
        // Keeps only the items whose select flag is set; these are both the service input and the
        // count shown in the progress dialog.
        ArrayList<PhotoBean> arrayListSelect = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).select) {
                arrayListSelect.add(arrayList.get(i));
            }
        }
        new SaveFolderChooseDialog().show(this, new SaveFolderChooseDialog.ChooseListener() {
            @Override
            public void choosed(String savePath) {
                // The selection travels to the service as a parcelable list under "data" and the
                // chosen folder under "folder".
                Intent intent = new Intent(PhotoActivity.this, DownloadManager.class);
                intent.putParcelableArrayListExtra("data", arrayListSelect);
                intent.putExtra("folder", savePath);
                startService(intent);
                showProgressDialog(arrayListSelect);
                final Bundle bundle = new Bundle();
                bundle.putString("name", savePath);
                TrackUtil.track("bags_image_save_done", bundle);

            }
        });
    }

    /**
     * The dialog cannot be cancelled, so it stays up until the download reports that the finished
     * count equals the total.
     */
    private void showProgressDialog(ArrayList arrayLis) {
        Dialog dialog = new Dialog(this);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setContentView(R.layout.dialog_download_progress);
        dialog.setCancelable(false);
        dialog.show();
        // The width is set after show() so the dialog spans the full screen width.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Closing the dialog unregisters the static progress listener so the service stops calling
        // into this activity's views.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DownloadManager.removeOnDownloadFinishedListener();
            }
        });
        TextView tv_percent_download = dialog.findViewById(R.id.tv_percent_download);
        TextView tv_progress_download = dialog.findViewById(R.id.tv_progress_download);
        SeekBar seekBar_progress = dialog.findViewById(R.id.seekbar_progress);
        seekBar_progress.setEnabled(false);
        DownloadManager.setOnDownloadFinishedListener(new DownloadManager.OnDownloadFinishedListener() {
            @Override
            public void onDownloadFinished(int finishedCount, int countAll) {
                // Progress values are applied through runOnUiThread so the view changes run on the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rounds down to a whole percent, for example 3 of 8 gives 37.5 and is
                        // shown as 37%.
                        int percent = (int) (finishedCount * 1f / countAll * 100);
                        tv_progress_download.setText(finishedCount + "/" + countAll);
                        tv_percent_download.setText(percent + "%");
                        seekBar_progress.setProgress(percent);
                        if (finishedCount == countAll) {
                            dialog.dismiss();
                            // The interstitial is shown only when the ad gap check passes, the pro
                            // state is off and the ad has loaded.
                            if (AdConfig.adGapGreaterThan30() && !StatusTag.getProState(PhotoActivity.this) && AdRequest.mInterstitialAdDownLoad != null) {
                                AdRequest.mInterstitialAdDownLoad.show(PhotoActivity.this);
                                App.getInstance().isSaveFullAds();
                                TrackUtil.track("ads_ins_photo_browser_save_show");
                            }
                            final Bundle bundle = new Bundle();
                            bundle.putString("images_num", String.valueOf(arrayLis.size()));
                            bundle.putString("url", getIntent().getStringExtra("url"));
                            TrackUtil.track("bags_image_save", bundle);
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allow = true;
        // Only request 888 inspects the results, and any denied entry stops the save; otherwise
        // the download starts.
        if (requestCode == 888) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allow = false;
                    break;
                }
            }
        }
        if (allow) {
            begainDownload();
        }
    }


}
