/*
 * Wraps the legacy Camera API in one shared instance. It opens a camera, configures it and starts
 * its preview on a SurfaceHolder, takes pictures and records video into files chosen by
 * MediaHelper. getBackCamera must come first to set the holder and open the camera, then
 * initCamera configures it and starts the preview. changeCamera redoes both steps for the other
 * lens. The rotation computed in initCamera is reused for saved photos and as the video
 * orientation hint, and results reach the caller through onCameraEventCallBack.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ACamera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Vault camera: preview on the activity's SurfaceView, photos (JPEG + EXIF orientation) and videos
 * written straight into .safeBox (or into flash_share for the burn-after-reading picture).
 */
@SuppressWarnings("deprecation")
public class CameraUtil {

    /**
     * Put before the names of vault files, for photos and videos alike; flash photos use the bare
     * name with a .jpg extension.
     */
    private static final String VAULT_PREFIX = "!!!Calculator_file!!!_";
    private static CameraUtil _instance;

    private final Context mContext;
    private final MediaHelper mediaHelper = new MediaHelper();
    private Camera mCamera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int rotation;
    private SurfaceHolder mHolder;
    private MediaRecorder mRecorder;
    private String videoPath;
    private String videoName;
    private boolean isFlash;
    private boolean isTaking;
    private onCameraEventCallBack callBack;

    private CameraUtil(Context context) {
        mContext = context;
    }

    public static synchronized CameraUtil getInstance(Context context) {
        if (_instance == null) {
            // Keeps the application context, so the singleton holds no reference to the activity
            // that first asked for it.
            _instance = new CameraUtil(context.getApplicationContext());
        }
        return _instance;
    }

    public void setOnCameraEventCallBack(onCameraEventCallBack callBack) {
        this.callBack = callBack;
    }

    /** true: photos are the flash-share picture, kept in flash_share instead of the vault */
    public void setFlash(boolean flash) {
        isFlash = flash;
    }

    public void getBackCamera(SurfaceHolder holder) {
        mHolder = holder;
        openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private void openCamera(int id) {
        // Only one Camera can be open here at a time, so the current one, and any recording on it,
        // is released before the next is opened.
        releaseCamera();
        cameraId = id;
        try {
            // On failure mCamera stays null, and the public methods below then return early or
            // return null.
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            // camera busy (another app) or missing
            mCamera = null;
        }
    }

    public void initCamera() {
        if (mCamera == null || mHolder == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayDegrees();
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // This is the rotation that makes the image upright for the current display. A back camera
        // with sensor orientation 90 and the display at 0 gives (90 - 0 + 360) % 360 = 90. A front
        // camera with orientation 270 gives (270 + 0) % 360 = 270, and its preview is set to (360
        // - 270) % 360 = 90 because the front preview is mirrored.
        rotation = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(front ? (360 - rotation) % 360 : rotation);

        Camera.Parameters parameters = mCamera.getParameters();
        // The picture size and the preview size are each the largest offered, chosen independently
        // of each other.
        Camera.Size picture = largest(parameters.getSupportedPictureSizes());
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
        }
        Camera.Size preview = largest(parameters.getSupportedPreviewSizes());
        if (preview != null) {
            parameters.setPreviewSize(preview.width, preview.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is set only when the camera lists it; otherwise the camera's
        // current focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);
        try {
            // The preview needs the surface attached first. If attaching throws, the preview is
            // not started and the error is only logged.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int getDisplayDegrees() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Compares by pixel area: 4000x3000 (12,000,000) wins over 1920x1080 (2,073,600).
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    public void changeCamera() {
        // Switching needs a surface to preview on and at least two cameras. The new id toggles
        // between the back and front facing constants, which are used directly as camera ids.
        if (mHolder == null || Camera.getNumberOfCameras() < 2) {
            return;
        }
        openCamera(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        initCamera();
    }

    public void autoFocus() {
        // Skipped while recording, because the camera is then unlocked and held by MediaRecorder.
        if (mCamera == null || mRecorder != null) {
            return;
        }
        try {
            // one focus run, then back to continuous focus
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    camera.cancelAutoFocus();
                }
            });
        } catch (RuntimeException e) {
            // focus not possible right now (preview not running)
        }
    }

    public String getFlashMode() {
        // Both getters return null when no camera is open, and getSupportedFlashModes also returns
        // null on a camera without flash.
        return mCamera == null ? null : mCamera.getParameters().getFlashMode();
    }

    public List<String> getSupportsMode() {
        return mCamera == null ? null : mCamera.getParameters().getSupportedFlashModes();
    }

    public void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
    }

    public void takePhoto() {
        // isTaking blocks a second takePicture until the callback of the first has run.
        if (mCamera == null || isTaking) {
            return;
        }
        isTaking = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                isTaking = false;
                savePhoto(data);
                if (mCamera != null) {
                    // The preview stops after a picture is taken, so it is restarted here for the
                    // next shot.
                    mCamera.startPreview();
                }
            }
        });
    }

    private void savePhoto(byte[] data) {
        String name = Util.stringToMD5(Util.getRandomString(16));
        // A null path from MediaHelper drops the photo without a callback.
        String path = isFlash ? mediaHelper.flashOutFile(name + ".jpg") : mediaHelper.checkoutFile(VAULT_PREFIX + name);
        if (path == null) {
            return;
        }
        try {
            mediaHelper.save(data, new File(path), rotation);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes only the JPEG header to read the size. With rotation 90 or 270, width and height
        // are swapped, so a 4000x3000 capture is reported as 3000 wide and 4000 high.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        boolean turned = rotation == 90 || rotation == 270;
        if (callBack != null) {
            callBack.onPhotoTaken(path, name, turned ? options.outHeight : options.outWidth,
                    turned ? options.outWidth : options.outHeight);
        }
    }

    public void startRecord() {
        if (mCamera == null || mHolder == null || mRecorder != null) {
            return;
        }
        videoName = Util.stringToMD5(Util.getRandomString(16));
        // Videos always go to the vault, whatever setFlash says, named with the prefix, the random
        // name and the word video.
        videoPath = mediaHelper.checkoutFile(VAULT_PREFIX + videoName + "video");
        if (videoPath == null) {
            return;
        }
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        // The camera must be unlocked before MediaRecorder can take it over; releaseRecorder locks
        // it again.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        // MediaRecorder needs this order: sources first, then the output format, then the encoders
        // and their settings, then the output file, and prepare before start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoSize(size.width, size.height);
        mRecorder.setVideoFrameRate(30);
        // 5 * 1024 * 1024 = 5,242,880 bits per second. The video size follows the preview size
        // read above.
        mRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mRecorder.setOrientationHint(rotation);
        mRecorder.setOutputFile(videoPath);
        mRecorder.setPreviewDisplay(mHolder.getSurface());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            // After a failed start the recorder is released, the camera is locked again and the
            // empty file is removed. mRecorder is left null, so recording can be tried again.
            e.printStackTrace();
            releaseRecorder();
            new File(videoPath).delete();
        }
    }

    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        boolean saved = true;
        try {
            // stop throws when no valid data was recorded. The file is then removed and no
            // callback fires.
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stopped right after start: no frames were written
            saved = false;
        }
        releaseRecorder();
        if (!saved) {
            new File(videoPath).delete();
        } else if (callBack != null) {
            callBack.onVideoRecorded(videoPath, videoName);
        }
    }

    private void releaseRecorder() {
        if (mRecorder == null) {
            return;
        }
        // reset returns the recorder to its idle state before release, and lock gives the camera
        // back to this object so preview and photos can use it.
        mRecorder.reset();
        mRecorder.release();
        mRecorder = null;
        if (mCamera != null) {
            mCamera.lock();
        }
    }

    public void releaseCamera() {
        if (mRecorder != null) {
            // closed while recording: the unfinished video is dropped
            releaseRecorder();
            new File(videoPath).delete();
        }
        if (mCamera != null) {
            // The preview is stopped before release, and mCamera is set to null so later calls see
            // that no camera is open.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Cleared so that a picture whose callback never arrived does not block takePhoto after
        // the camera is reopened.
        isTaking = false;
    }

    public interface onCameraEventCallBack {
        void onPhotoTaken(String path, String name, int width, int height);

        void onVideoRecorded(String path, String name);
    }
}
