/*
 * Runs a camera screen that takes photos or records video into the folder named by the launching
 * intent, and saves each capture as a ValutDao row through DaoManager. onCreate finds the views,
 * reads the intent extras and checks the camera and audio permissions. On the first launch it asks
 * for them directly; on later launches it shows an explanation dialog first. createCamera opens
 * the back camera on the SurfaceView only once both permissions are granted. Taps in onClick drive
 * the CameraUtil instance, which reports captures back through onPhotoTaken and onVideoRecorded.
 * With the FLASH extra set, the screen instead hands one photo path to DataHolder and closes.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ACamera;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.Calculator;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.PermissinRequestDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.lib_permission.PermissionUtils;

import java.io.File;
import java.util.List;

/**
 * Implements CameraUtil's event callback so that capture results arrive here. Deprecation warnings
 * are suppressed because the flash-mode constants come from the old android.hardware.Camera API.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends Activity implements View.OnClickListener, CameraUtil.onCameraEventCallBack {

    private SurfaceView mSurfaceView;
    private ImageView mFlashLight;
    private Chronometer videoTimer;
    private ImageView cameraExchange;
    private TextView pictureSize;
    private ImageView cameraAction;
    private FrameLayout pictureBox;
    private SurfaceHolder mSurfaceHolder;
    private ImageView actionType;

    /**
     * Filled lazily by getCameraUtil and set back to null in onDestroy and destroyCamera, so every
     * use first goes through getCameraUtil.
     */
    private CameraUtil cameraUtil = null;
    /**
     * When true, the shutter button takes a photo; when false, it starts or stops video recording.
     * The actionType button toggles it.
     */
    private boolean MODE_PHOTO_OR_VIDEO = true;
    /**
     * True from a start tap to the matching stop tap. While it is set, photo/video mode switching
     * is ignored.
     */
    private boolean IS_RECORDING_VIDEO = false;
    /**
     * Counts the photos saved during this screen's lifetime and is shown in the pictureSize badge.
     */
    private int CURRENT_PICTURE_NUM = 0;
    /**
     * Looked up from the "key" extra. The capture callbacks read its name and id for every saved
     * row, so a normal launch must carry a key that resolves to a folder.
     */
    private Folder pagerKey;
    /**
     * Set when the intent carries "from". It makes the back button and the picture box lead to
     * Calculator.
     */
    private boolean isFromOutSide = false;
    /**
     * Set by onVideoRecorded and cleared by the stop tap. While it is set, camera switching is
     * ignored.
     */
    private boolean isRecordVideo = false;
    /**
     * Comes from the FLASH extra and selects the single-shot mode that stores no database rows.
     */
    private boolean isFlash = false;

    /**
     * Written into each saved row as 1 when true and 0 when false.
     */
    private boolean isPin = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_camera);

        getCameraUtil();

        initViews();
        getPagerKey();
        setClickListener();


        // Both flags default to true, so the first launch goes straight to the system prompt and
        // then clears both flags. Every later launch goes through requestCameraAndAudioPermission,
        // which shows the explanation dialog first.
        if (SharedpreferencesUtil.getBoolean("first_camera",true)
                || SharedpreferencesUtil.getBoolean("first_audio",true)){
            checkoutPermission();
            SharedpreferencesUtil.putValue("first_camera",false);
            SharedpreferencesUtil.putValue("first_audio",false);
        }else {
            requestCameraAndAudioPermission();
        }
    }

    /**
     * Requests both permissions together under request code 1000 if either one is missing; the
     * granted case continues in onRequestPermissionsResult. If both are already held, it opens the
     * camera at once.
     */
    private void checkoutPermission(){
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1000);
        }else {
            createCamera();
        }
    }

    private void requestCameraAndAudioPermission() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
            new PermissinRequestDialog(this,
                    new PermissinRequestDialog.Listener() {
                        @Override
                        public void clicked() {
                            // The system prompt is shown again only when a rationale applies to
                            // both permissions. In any other case the dialog button opens the
                            // app's settings page through PermissionUtils.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(CameraActivity.this, Manifest.permission.CAMERA)
                                    && ActivityCompat.shouldShowRequestPermissionRationale(CameraActivity.this, Manifest.permission.RECORD_AUDIO)) {
                                ActivityCompat.requestPermissions(CameraActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1000);
                            } else {
                                try {
                                    PermissionUtils.toPermissionSetting(CameraActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).setContentDes(String.format(getString(R.string.permission_camera_audio),getString(R.string.app))).show();
        } else {
            createCamera();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera only when request 1000 returns exactly two results and both are
        // granted. A denial or a partial grant leaves the preview closed and asks nothing further.
        if (requestCode == 1000 && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            createCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the callback registered in getCameraUtil before dropping the reference.
        if (cameraUtil != null) {
            cameraUtil.setOnCameraEventCallBack(null);
            cameraUtil = null;
        }
        super.onDestroy();
        // destroyCamera fetches the instance again through getInstance, so the release still
        // reaches the camera even though cameraUtil was just set to null.
        destroyCamera();
        if (videoTimer != null) {
            videoTimer.stop();
        }
    }

    private void createCamera() {
        // Posted to the view's queue so that it runs after the current layout pass. The holder is
        // fetched only once, and after initCamera the flash icon is synced to the mode the camera
        // reports.
        mSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                if (mSurfaceHolder == null) {
                    mSurfaceHolder = mSurfaceView.getHolder();
                }
                getCameraUtil();
                cameraUtil.getBackCamera(mSurfaceHolder);
                cameraUtil.initCamera();
                initFlashLightState();
            }
        });
        // Each surface size change triggers autofocus. Surface creation and destruction do nothing
        // here.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
            }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        getCameraUtil();
                        cameraUtil.autoFocus();
                    }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });

    }

    private void destroyCamera() {
        cameraUtil = CameraUtil.getInstance(getApplicationContext());
        cameraUtil.releaseCamera();
        cameraUtil = null;
    }

    /**
     * The "from" extra matters only by its presence: it marks an outside launch and shows the
     * picture box, and every other case hides the box. The pin flag and folder are read only when
     * "key" is present, and the pin flag is set only if the "pin" extra equals the string "pin".
     */
    private void getPagerKey() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("from")) {
                isFromOutSide = true;
                if (pictureBox != null) {
                    pictureBox.setVisibility(View.VISIBLE);
                }
            } else {
                isFromOutSide = false;
                if (pictureBox != null) {
                    pictureBox.setVisibility(View.GONE);
                }
            }
        } else {
            isFromOutSide = false;
            if (pictureBox != null) {
                pictureBox.setVisibility(View.GONE);
            }
        }
        if (intent != null && intent.hasExtra("key")) {
            String sKey = intent.getStringExtra("pin");
            if (sKey != null && sKey.equals("pin")) {
                isPin = true;
            }
            String key = intent.getStringExtra("key");
            pagerKey = DaoManager.getInstance().queryFolderWithName(key);
        }
    }

    private void initViews() {
        mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
        mFlashLight = (ImageView) findViewById(R.id.mFlashLight);
        videoTimer = (Chronometer) findViewById(R.id.videoTimer);
        cameraExchange = (ImageView) findViewById(R.id.cameraExchange);
        pictureSize = (TextView) findViewById(R.id.pictureSize);
        cameraAction = (ImageView) findViewById(R.id.cameraAction);
        actionType = (ImageView) findViewById(R.id.actionType);
        pictureBox = (FrameLayout) findViewById(R.id.pictureBox);
        // FLASH mode shows the camera switch, hides the mode toggle and the timer, and clears the
        // earlier flash cache. Normal mode makes the switch INVISIBLE rather than GONE, so it
        // still takes up its layout space.
        isFlash = getIntent().getBooleanExtra("FLASH",false);
        if (isFlash){
            cameraExchange.setVisibility(View.VISIBLE);
            actionType.setVisibility(View.GONE);
            videoTimer.setVisibility(View.GONE);
            MediaHelper.deleteFlashCache();
        }else {
            cameraExchange.setVisibility(View.INVISIBLE);
            actionType.setVisibility(View.VISIBLE);
            videoTimer.setVisibility(View.VISIBLE);
        }

    }


    private void setClickListener() {
        this.findViewById(R.id.back).setOnClickListener(this);
        mFlashLight.setOnClickListener(this);
        cameraExchange.setOnClickListener(this);
        cameraAction.setOnClickListener(this);
        pictureBox.setOnClickListener(this);
        cameraAction.setOnClickListener(this);
        actionType.setOnClickListener(this);
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onClick(View v) {
        // Makes sure cameraUtil is set and registered before any branch below uses it.
        getCameraUtil();
        switch (v.getId()) {
            case R.id.mFlashLight:
                exchangeFlashLightMode();
                break;
            case R.id.cameraExchange:
                if (isRecordVideo) {
                    return;
                }
                cameraUtil.changeCamera();
                break;
            case R.id.cameraAction:
                if (MODE_PHOTO_OR_VIDEO) {
                    cameraUtil.takePhoto();
                } else {
                    // A stop tap clears both recording flags, restores the idle icon and rewinds
                    // the timer base to now, so the timer reads zero again. A start tap sets the
                    // base before start, so the timer counts from zero.
                    if (IS_RECORDING_VIDEO) {
                        IS_RECORDING_VIDEO = false;
                        isRecordVideo = false;
                        cameraAction.setImageResource(R.mipmap.video_pause);
                        cameraUtil.stopRecord();
                        videoTimer.stop();
                        videoTimer.setBase(SystemClock.elapsedRealtime());
                    } else {
                        IS_RECORDING_VIDEO = true;
                        cameraAction.setImageResource(R.mipmap.video_on);
                        cameraUtil.startRecord();
                        videoTimer.setBase(SystemClock.elapsedRealtime());
                        videoTimer.start();
                    }
                }
                break;
            case R.id.pictureBox:
                // The picture box leads to Calculator and closes this screen.
                startActivity(new Intent(this, Calculator.class));
                finish();
                break;
            case R.id.actionType:
                if (IS_RECORDING_VIDEO) {
                    return;
                }
                if (MODE_PHOTO_OR_VIDEO) {
                    MODE_PHOTO_OR_VIDEO = false;
                    cameraAction.setImageResource(R.drawable.btn_video);
                    actionType.setImageResource(R.mipmap.videoicon);
                    TrackUtil.track("switch_take_video");
                } else {
                    MODE_PHOTO_OR_VIDEO = true;
                    cameraAction.setImageResource(R.drawable.btn_photo);
                    actionType.setImageResource(R.mipmap.camera);
                }
                break;
            case R.id.back:
                // Back opens Calculator only after an outside launch; otherwise it just finishes
                // to the previous screen.
                if (isFromOutSide) {
                    startActivity(new Intent(this, Calculator.class));
                }
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPhotoTaken(String path, String name,int width,int height) {
        // Flash mode passes the path through DataHolder and closes without creating a row, an
        // animation or a counter update.
        if (isFlash) {
            DataHolder.getInstance().setFlashPath(path);
            finish();
        }else {
            playTakePhotoAni();
            StatusTag.IS_HAVE_ALERT_PHOTO = true;
            // The row's main path is Util.getSDCardPath() followed by "Camera/", the capture name
            // and ".jpg", plus that file's parent directory. The callback's own path, the reported
            // width and height, the type "picture", and the folder's name and id fill the other
            // fields.
            String allPath = Util.getSDCardPath() + "Camera/" + name + ".jpg";
            File file = new File(allPath);
            ValutDao valutDao = new ValutDao(allPath,file.getParentFile().getAbsolutePath(),width,height,"picture",path, System.currentTimeMillis(),"0",pagerKey.getName(),pagerKey.getId(),isPin ? 1: 0,0L, pagerKey.getId(),"",2,0,0,".jpg");
            // Only a NullPointerException from the insert or from queuing the upload is caught.
            // The counter and the gallery notification below still run after it.
            try {
                DaoManager.getInstance().insertData(valutDao);
                OKDownloadUtils.getInstance().addUpTherd(valutDao);
                TrackUtil.track("unfold_take_photo");
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Shows the badge on the first photo if the badge is hidden, and updates its number on
            // every photo after that.
            CURRENT_PICTURE_NUM++;
            pictureSize.setText("" + CURRENT_PICTURE_NUM);
            if (pictureSize.getVisibility() == View.GONE) {
                pictureSize.setVisibility(View.VISIBLE);
            }
            // Notifies observers by folder name so that gallery counts for that folder refresh.
            QuantityObserver.getInstance().notifyGalleryChange(pagerKey.getName());
        }
    }

    @Override
    public void onVideoRecorded(String path, String name) {
        StatusTag.IS_HAVE_ALERT_PHOTO = true;
        isRecordVideo = true;
        String allPath = Util.getSDCardPath() + "Camera/" + name + ".mp4";
        File file = new File(allPath);
        ValutDao valutDao = new ValutDao(allPath,file.getParentFile().getAbsolutePath(),0, 0,"video",path, System.currentTimeMillis(),"0",pagerKey.getName(),pagerKey.getId(),isPin ? 1: 0,0L, pagerKey.getId(),"",2,0,0,".mp4");
        try {
            DaoManager.getInstance().insertData(valutDao);
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        QuantityObserver.getInstance().notifyGalleryChange(pagerKey.getName());
    }

    /**
     * Runs its body only while cameraUtil is null. It fetches the instance, registers this
     * activity for capture callbacks and passes the FLASH extra on.
     */
    private void getCameraUtil() {
        if (cameraUtil == null) {
            cameraUtil = CameraUtil.getInstance(getApplicationContext());
            cameraUtil.setOnCameraEventCallBack(this);
            cameraUtil.setFlash(getIntent().getBooleanExtra("FLASH",false));
        }
    }

    /**
     * An empty mode, or any mode other than on, off or auto, leaves the icon as it is.
     */
    private void initFlashLightState() {
        getCameraUtil();
        String flashMode = cameraUtil.getFlashMode();
        if (TextUtils.isEmpty(flashMode)) {
            return;
        }
        if (TextUtils.equals(Camera.Parameters.FLASH_MODE_ON, flashMode)) {
            mFlashLight.setImageResource(R.mipmap.flash_open);
        } else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            mFlashLight.setImageResource(R.mipmap.flash_close);
        } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode)) {
            mFlashLight.setImageResource(R.mipmap.flash_auto);
        }
    }

    /**
     * Cycles the flash from off to on, then to auto, then back to off, skipping any mode the
     * camera does not list. From on it goes to off when auto is unsupported. From off it stays put
     * when on is unsupported, and nothing happens if the mode or the list is missing.
     */
    private void exchangeFlashLightMode() {
        getCameraUtil();
        String flashMode = cameraUtil.getFlashMode();
        List<String> modes = cameraUtil.getSupportsMode();
        if (TextUtils.isEmpty(flashMode) || modes == null) {
            return;
        }
        if (TextUtils.equals(Camera.Parameters.FLASH_MODE_OFF, flashMode) && modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            cameraUtil.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            mFlashLight.setImageResource(R.mipmap.flash_open);
        } else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
            if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                cameraUtil.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                mFlashLight.setImageResource(R.mipmap.flash_auto);
            } else if (modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                cameraUtil.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mFlashLight.setImageResource(R.mipmap.flash_close);
            }
        } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode) && modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            cameraUtil.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mFlashLight.setImageResource(R.mipmap.flash_close);
        }
    }

    private void playTakePhotoAni() {
        // Centres the pivot so that the preview scales down to 95% and back around its middle.
        mSurfaceView.setPivotX(mSurfaceView.getWidth() / 2);
        mSurfaceView.setPivotY(mSurfaceView.getHeight() / 2);
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(mSurfaceView, View.SCALE_X, 1, 0.95f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mSurfaceView, View.SCALE_Y, 1, 0.95f);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(mSurfaceView, View.SCALE_X, 0.95f, 1);
        ObjectAnimator oa4 = ObjectAnimator.ofFloat(mSurfaceView, View.SCALE_Y, 0.95f, 1);
        AnimatorSet set = new AnimatorSet();
        set.play(oa1).with(oa2).after(100).with(oa3).with(oa4);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        // setDuration gives every child animator in the set a 200 ms duration.
        set.setDuration(200);
        set.start();

    }
}
