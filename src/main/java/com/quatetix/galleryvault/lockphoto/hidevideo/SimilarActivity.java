/*
 * Lists groups of similar images found by ImageHelper, lets an entitled user unmark items, and
 * moves the marked ones into the recycle database. One second after initViews, a worker thread
 * runs the query; each reported group is appended to two parallel lists, infos (shown by the
 * adapter) and backData (read by the delete pass), as a title row followed by image rows that all
 * start marked. Item clicks, the delete button and the ashbin button share one gate: without a
 * verified email a login dialog appears, without entitlement a purchase dialog. Deleting copies
 * backData into DataHolder, then a worker files each marked image into RecyclerDbHelper and
 * updates the list and size label, followed by a progress dialog and, three seconds later, an
 * interstitial.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recycle.bin.ImageHelper;
import com.android.recycle.bin.ImageInfo;
import com.android.recycle.bin.RecyclerDbHelper;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentGridLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.SimplerPhotoAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SimilarActivity extends BaseActivity implements View.OnClickListener, SimplerPhotoAdapter.OnItemClickCallBack {

    private RecyclerView mRecycleView;
    private SimplerPhotoAdapter adapter = null;
    private TextView totalSizeText;
    private RelativeLayout layoutLoading;
    /**
     * Set when the login dialog's confirm button opens email setup; onStart clears it and calls
     * nextDialog once on return.
     */
    private boolean login = false;
    /**
     * Created during construction on the main thread, so its posts run on the main looper; used
     * only to delay the query start.
     */
    private Handler mHandler = new Handler();
    private ImageView vip_img;
    /**
     * Runs the similar-image query; it is started on a new Thread so the scan stays off the UI
     * thread.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            querySimplerPhotos();
        }
    };

    /**
     * infos backs the adapter; backData mirrors it row for row, title rows included. onItemClick
     * uses one position to index both, so rows must be appended to both in the same order.
     */
    private ArrayList<ImageInfo> infos = new ArrayList<>();
    private ArrayList<ImageInfo> backData = new ArrayList<>();
    /**
     * Delete job built in onCreate and started on a new Thread by handlerDelete.
     */
    private Runnable runnable;
    /**
     * Blocks a second delete pass; the job clears it after its loop and list cleanup.
     */
    private boolean isDeleting = false;
    /**
     * Byte total of the found images, set from the query callback and lowered by each deleted
     * file's size.
     */
    private long totalSize;

    @Override
    protected void onStart() {
        super.onStart();
        // The VIP icon needs a verified email plus either VIP status from OKDownloadUtils or the
        // pay_bill value checked here; every other case shows the normal icon.
        if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
            if ((OKDownloadUtils.getInstance().isVip()) || (SharedpreferencesUtil.getInt("pay_bill", 0) == 888)) {
                vip_img.setImageResource(R.mipmap.ic_vip_true);
            } else {
                vip_img.setImageResource(R.mipmap.ic_vip_normal);
            }
        } else {
            vip_img.setImageResource(R.mipmap.ic_vip_normal);
        }
        // The flag is cleared before nextDialog so a single return from the email screen triggers
        // it once.
        if (login) {
            login = false;
            nextDialog();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_similar);

        initViews();

        runnable = new Runnable() {
            @Override
            public void run() {
                RecyclerDbHelper dbHelper = RecyclerDbHelper.getInstance(getApplicationContext());
                ArrayList<ImageInfo> deleteList = new ArrayList<>();
                // Only marked image rows are processed; title rows fail the type check. Example:
                // rows [title, A 5 MB marked, B 3 MB unmarked] with totalSize 8 MB send only A to
                // the recycler and the label falls to 3.0.
                for (int i = 0; i < backData.size(); i++) {
                    final ImageInfo info = backData.get(i);
                    if (info.isShouldDelete && info.type == ImageInfo.TYPE_IMAGE) {
                            totalSize = totalSize - info.fileSize;

                        deleteList.add(info);
                        //delete
                        dbHelper.putImageToRecycler(info);
                        // Adapter and label changes go to the UI thread because this loop runs on
                        // the worker; each post captures its info and reads totalSize when it
                        // runs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.removeItem(info);
                                }
                                if (totalSizeText != null) {
                                    totalSizeText.setText(getTotalSize(totalSize));
                                }
                            }
                        });

                    }
                }

                // Rows are removed after the index loop, not inside it, so shrinking the list
                // cannot shift later rows past the index.
                for (ImageInfo info : deleteList) {
                    backData.remove(info);
                }

                if (adapter != null) {
                    // Picks up the adapter's list after its removeItem calls so infos matches what
                    // is shown.
                    infos = adapter.getInfos();
                }

                isDeleting = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Requests the delete interstitial first, so it has the 3000 ms
                        // progress-dialog window below to load before showFullDeleteAds checks it.
                        AdRequest.requestDeleteAds();
                        showProgressDialog("", getString(R.string.beingDelete));
                    }
                });
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgressDialog();
                        showFullDeleteAds();
                    }
                }, 3000);

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        bannerLayout = find(R.id.banerLayout);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ashbin).setOnClickListener(this);
        findViewById(R.id.deleteBtn).setOnClickListener(this);
        layoutLoading = find(R.id.layoutLoading);
        totalSizeText = find(R.id.totalSize);
        mRecycleView = find(R.id.recycleView);
        vip_img = find(R.id.vip_img);
        // Three-column grid; the span lookup below decides how wide each row is.
        WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take all three columns so each group starts on a new line; image rows
                // take one cell.
                if (adapter.getItemViewType(position) == ImageInfo.TYPE_TITLE) {
                    return 3;
                }
                return 1;
            }
        });
        mRecycleView.setLayoutManager(gridLayoutManager);

        adapter = new SimplerPhotoAdapter(this, infos);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The query starts one second after layout, launched from the main handler onto its own
        // thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(queryRunnable).start();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ashbin:
                if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
                    // Same gate as onItemClick and preDelete: with a verified email, a zero
                    // pay_bill blocks unless both the advance config value and advance_exire equal
                    // 1. Example: pay_bill 0, config 1, advance_exire 0 shows the purchase dialog.
                    boolean isBilling = SharedpreferencesUtil.getInt("pay_bill", 0) != 0;
                    int canAdvance = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
                    if (!isBilling && (canAdvance != 1 || OKDownloadUtils.getInstance().advance_exire != 1)) {
                        TrackUtil.track("similar_buy_tip");
                        new SysFreeDialog(SimilarActivity.this).setCallBack(new SysFreeDialog.CallBack() {
                            @Override
                            public void onSure() {
                                // Buy type 7 is the same code the login path passes as BUY_TYPE to
                                // the email screen.
                                ConfigUtil.showPayActivity(SimilarActivity.this, 7, false);
                                TrackUtil.track("similar_buy_click");
                            }

                            @Override
                            public void onCancel() {
                                TrackUtil.track("similar_buy_cancel");
                            }
                        })
                                .setContentText(getString(R.string.model_vip_buy_tip))
                                .setSureText(getString(R.string.older_try_vip_sure))
                                .show();
                    } else {
                        startActivity(new Intent(this, AshbinActivity.class));
                    }
                } else {
                    TrackUtil.track("similar_login_tip");
                    new SysFreeDialog(SimilarActivity.this).setCallBack(new SysFreeDialog.CallBack() {
                        @Override
                        public void onSure() {
                            Intent i = new Intent(SimilarActivity.this, EmailSettingActivity.class);
                            i.putExtra("SHOW_EMAIL_SETTING_TIP", false);
                            i.putExtra("password_finish", false);
                            i.putExtra("BUY_TYPE", 7);
                            i.putExtra("emai_address", SharedpreferencesUtil.getString("emai_address", ""));
                            startActivity(i);
                            // Set after launching the email screen so onStart, on return,
                            // continues with nextDialog.
                            login = true;
                            TrackUtil.track("similar_login_click");
                        }

                        @Override
                        public void onCancel() {
                            TrackUtil.track("similar_login_cancel");
                        }
                    })
                            .setContentText(getString(R.string.advance_login_tips))
                            .setSureText(getString(R.string.setting_email_login))
                            .show();
                }

                break;
            case R.id.deleteBtn:

                preDelete();
                break;
        }
    }

    private void querySimplerPhotos() {
        ImageHelper imageHelper = new ImageHelper();

        // Only haveQuerySimilarPic and endQuery act; the other callbacks do nothing here.
        imageHelper.querySimilarImage(this, new ImageHelper.OnQuerySimilarPicCallBack() {

            @Override
            public void startQuery() {

            }

            @Override
            public void startAsyncPic(int parentIndex, ArrayList<ImageInfo> child) {

            }

            @Override
            public void haveQuerySimilarPic(int total, ArrayList<ImageInfo> result, ArrayList<ArrayList<ImageInfo>> child, long totalSize) {
                // Each reported group appends a title row and its images; the callback's totalSize
                // replaces the stored total rather than adding to it.
                updateSimplerData(child, result, totalSize);
            }

            @Override
            public void endAsyncPic(int total, ArrayList<ImageInfo> result) {
            }

            @Override
            public void endQuery(ArrayList<ImageInfo> all, ArrayList<ArrayList<ImageInfo>> all2dArray, long count, long cacheSize) {
                // Hides the loading overlay when the scan ends, including when no group was
                // reported.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutLoading != null && layoutLoading.getVisibility() == View.VISIBLE) {
                            layoutLoading.setVisibility(View.GONE);
                        }

                    }
                });
            }
        });
    }

    /**
     * Runs on the query's thread; view changes are posted through runOnUiThread. The overlay is
     * hidden before the null check so it disappears even for an empty group.
     */
    private void updateSimplerData(ArrayList<ArrayList<ImageInfo>> child, ArrayList<ImageInfo> result, long totalSize) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (layoutLoading != null && layoutLoading.getVisibility() == View.VISIBLE) {
                    layoutLoading.setVisibility(View.GONE);
                }

            }
        });
        // A null group adds nothing, not even its title row.
        if (result == null)
            return;
        this.totalSize = totalSize;
        // An empty ImageInfo typed as title heads each group; getSpanSize widens it to the full
        // row.
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setType(ImageInfo.TYPE_TITLE);

        infos.add(imageInfo);
        backData.add(imageInfo);
        if (adapter != null)
            adapter.notifyItemInserted(infos.size() - 1);
        for (ImageInfo info : result) {
            info.setType(ImageInfo.TYPE_IMAGE);
            // Every image starts marked, so pressing delete without unmarking anything recycles
            // all listed images.
            info.updateDeleteState(true);
            infos.add(info);
            backData.add(info);
            // Scrolls to the newest row as images arrive so the list follows the scan.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adapter != null) {
                            adapter.notifyItemInserted(infos.size() - 1);
                        }
                        if (mRecycleView != null) {
                            mRecycleView.scrollToPosition(infos.size() - 1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (totalSizeText != null) {
                    totalSizeText.setText(getTotalSize(totalSize));

                }
            }
        });
    }

    /**
     * Bytes to megabytes with one decimal, using float division to keep the fraction: 5,767,168 /
     * 1024 / 1024 = 5.5, shown as "5.5".
     */
    private String getTotalSize(long totalSize) {
        return new DecimalFormat("0.0").format(totalSize / 1024f / 1024f);
    }

    @Override
    public void onItemClick(final int position, ImageInfo info, ImageView img) {
        if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
            boolean isBilling = SharedpreferencesUtil.getInt("pay_bill", 0) != 0;
            int canAdvance = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
            if (!isBilling && (canAdvance != 1 || OKDownloadUtils.getInstance().advance_exire != 1)) {
                TrackUtil.track("similar_buy_tip");
                new SysFreeDialog(SimilarActivity.this).setCallBack(new SysFreeDialog.CallBack() {
                    @Override
                    public void onSure() {
                        ConfigUtil.showPayActivity(SimilarActivity.this, 7, false);
                        TrackUtil.track("similar_buy_click");
                    }

                    @Override
                    public void onCancel() {
                        TrackUtil.track("similar_buy_cancel");
                    }
                })
                        .setContentText(getString(R.string.model_vip_buy_tip))
                        .setSureText(getString(R.string.older_try_vip_sure))
                        .show();
            } else {
                // Flips the mark on the clicked row in both lists and on the passed info, and
                // swaps the checkbox image to match; the delete job reads only backData's flag.
                if (info.isShouldDelete) {
                    img.setImageResource(R.mipmap.select_off);
                    infos.get(position).isShouldDelete = false;
                    backData.get(position).isShouldDelete = false;
                    info.isShouldDelete = false;

                } else {
                    img.setImageResource(R.mipmap.select_on);
                    infos.get(position).isShouldDelete = true;
                    backData.get(position).isShouldDelete = true;
                    info.isShouldDelete = true;
                }
            }
        } else {
            TrackUtil.track("similar_login_tip");
            new SysFreeDialog(SimilarActivity.this).setCallBack(new SysFreeDialog.CallBack() {
                @Override
                public void onSure() {
                    Intent i = new Intent(SimilarActivity.this, EmailSettingActivity.class);
                    i.putExtra("SHOW_EMAIL_SETTING_TIP", false);
                    i.putExtra("password_finish", false);
                    i.putExtra("BUY_TYPE", 7);
                    i.putExtra("emai_address", SharedpreferencesUtil.getString("emai_address", ""));
                    startActivity(i);
                    login = true;
                    TrackUtil.track("similar_login_click");
                }

                @Override
                public void onCancel() {
                    TrackUtil.track("similar_login_cancel");
                }
            })
                    .setContentText(getString(R.string.advance_login_tips))
                    .setSureText(getString(R.string.setting_email_login))
                    .show();
        }
    }

    /**
     * Entry for the delete button; only the entitled branch reaches handlerDelete, the others show
     * the same dialogs as onClick.
     */
    private void preDelete() {
        if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
            boolean isBilling = SharedpreferencesUtil.getInt("pay_bill", 0) != 0;
            int canAdvance = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
            if (!isBilling && (canAdvance != 1 || OKDownloadUtils.getInstance().advance_exire != 1)) {
                TrackUtil.track("similar_buy_tip");
                new SysFreeDialog(SimilarActivity.this).setCallBack(new SysFreeDialog.CallBack() {
                    @Override
                    public void onSure() {
                        ConfigUtil.showPayActivity(SimilarActivity.this, 7, false);
                        TrackUtil.track("similar_buy_click");
                    }

                    @Override
                    public void onCancel() {
                        TrackUtil.track("similar_buy_cancel");
                    }
                })
                        .setContentText(getString(R.string.model_vip_buy_tip))
                        .setSureText(getString(R.string.older_try_vip_sure))
                        .show();
            } else {
                handlerDelete();
            }
        } else {
            TrackUtil.track("similar_login_tip");
            new SysFreeDialog(SimilarActivity.this).setCallBack(new SysFreeDialog.CallBack() {
                @Override
                public void onSure() {
                    Intent i = new Intent(SimilarActivity.this, EmailSettingActivity.class);
                    i.putExtra("SHOW_EMAIL_SETTING_TIP", false);
                    i.putExtra("password_finish", false);
                    i.putExtra("BUY_TYPE", 7);
                    i.putExtra("emai_address", SharedpreferencesUtil.getString("emai_address", ""));
                    startActivity(i);
                    login = true;
                    TrackUtil.track("similar_login_click");
                }

                @Override
                public void onCancel() {
                    TrackUtil.track("similar_login_cancel");
                }
            })
                    .setContentText(getString(R.string.advance_login_tips))
                    .setSureText(getString(R.string.setting_email_login))
                    .show();
        }
    }

    private void handlerDelete() {
        // Ignores repeat taps while a delete job is still running.
        if (isDeleting) return;
        isDeleting = true;
        // Appends every backData row, title rows and unmarked images included, to the recycle list
        // held by DataHolder and saves it before the worker starts.
        ArrayList<ImageInfo> deleteData = DataHolder.getInstance().getRecycleData();
        for (ImageInfo info : backData) {
            deleteData.add(info);
        }
        Bundle bundle = new Bundle();
        // The tracked count is backData's full size, so it includes title rows and unmarked
        // images.
        bundle.putString("num", String.valueOf(backData.size()));
        TrackUtil.track("similar_delete", bundle);
        DataHolder.getInstance().saveRecycleData(deleteData);
        new Thread(runnable).start();
    }

    /**
     * Nothing is shown in pro state; otherwise the interstitial appears only if one has loaded,
     * and the click event name is stored in DataHolder.
     */
    private void showFullDeleteAds() {
        if (StatusTag.getProState(this)) {
            return;
        }
        if (AdRequest.mInterstitialAdDelete != null) {
            AdRequest.mInterstitialAdDelete.show(this);
            App.getInstance().isSaveFullAds();
            TrackUtil.track("ads_ins_photo_del_similar_show");
            DataHolder.getInstance().setClickDeleteADs("ads_ins_photo_del_similar_click");
        }
    }

}
