/*
 * Lets the user pick a photo, shows it blurred, choose a timer value from 3 to 10 on a slider,
 * then upload the photo with that value and hand the returned text to the system share chooser.
 * The image can arrive through the "path" extra at creation, or later through DataHolder when the
 * activity starts again after the camera or picker screens. ImagePath, haveImage and currentTimer
 * are shared state: setImage writes the first two, and the slider and changeTest write the third.
 * onShare reads all three. A long press on the image shows it unblurred, and the TouchImageView
 * callback blurs it again when the press ends. A native ad is requested unless StatusTag reports
 * the pro state.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.recycle.bin.View.Slidr;
import com.quatetix.galleryvault.lockphoto.hidevideo.ACamera.CameraActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.BlurTransformation;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.PictureSelecterDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.TouchImageView;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.PictureSelectActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.IHttpCallback;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.LoadingDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.google.nativeAd.NativeTemplateStyle;
import com.quatetix.galleryvault.lockphoto.hidevideo.google.nativeAd.TemplateView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

public class GaussianActivity extends BaseActivity {

    /**
     * Timer value sent with the upload. It starts at 5 to match the slider default, and is
     * reported as "default" in tracking when it is still 5.
     */
    private int currentTimer = 5;
    private NativeAd nativeAd;
    private TextView timer_3, timer_4, timer_5, timer_6, timer_7, timer_8, timer_9, timer_10;
    private ImageView tips_img;
    private TextView tips_title;
    private Slidr slidr;
    private TouchImageView imageView;

    /**
     * Null means no image is set. It decides whether a tap opens the selector, whether a long
     * press previews, and which file is uploaded.
     */
    private String ImagePath;
    private ImageView change_image;
    private TextView share_btn;
    private FrameLayout nativeContent;

    /**
     * Set only after a successful share, so onBackClick records a cancel only when nothing was
     * shared.
     */
    private boolean success = false;
    /**
     * Mirrors whether setImage received a non-null path. onShare checks it to choose between
     * selecting and uploading.
     */
    private boolean haveImage = false;
    /**
     * True when the launching intent carried a share_id longer than one character.
     */
    private boolean isGotoMain = false;

    /**
     * Makes the preview tracking event fire at most once per activity instance.
     */
    private boolean longClickShow = false;
    /**
     * Set by the long press and cleared by onLongClickEnd. The end callback re-blurs only while it
     * is set, so a touch release without a long press leaves the image alone.
     */
    private boolean isLongClick = false;

    @Override
    protected void onStart() {
        super.onStart();
        // A path left in DataHolder is applied each time the activity becomes visible, then
        // cleared so that a later onStart does not apply it again.
        if (DataHolder.getInstance().getFlashPath() != null) {
            setImage(DataHolder.getInstance().getFlashPath());
            DataHolder.getInstance().setFlashPath(null);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gaussian);
        initViews();
        loadNative();

        // A null, empty or one-character share_id leaves isGotoMain false.
        String gotoId = getIntent().getStringExtra("share_id");
        if (gotoId != null && gotoId.length() > 1) {
            isGotoMain = true;
        }
    }

    @Override
    protected void initViews() {
        this.timer_3 = find(R.id.timer_3);
        this.timer_4 = find(R.id.timer_4);
        this.timer_5 = find(R.id.timer_5);
        this.timer_6 = find(R.id.timer_6);
        this.timer_7 = find(R.id.timer_7);
        this.timer_8 = find(R.id.timer_8);
        this.timer_9 = find(R.id.timer_9);
        this.timer_10 = find(R.id.timer_10);
        this.tips_img = find(R.id.tips_img);
        this.tips_title = find(R.id.tips_title);
        this.imageView = (TouchImageView) findViewById(R.id.imageView);
        this.change_image = find(R.id.change_image);
        this.slidr = find(R.id.slideure);
        this.nativeContent = find(R.id.nativeContent);
        this.share_btn = find(R.id.share);

        // The slider runs from 3 to 10 with 5 as the default. changeTest(5) syncs the labels by
        // hand because no listener exists yet.
        slidr.setMax(10);
        slidr.setMin(3);
        slidr.setCurrentValue(5);
        changeTest(5);
        slidr.setThumColor(R.color.A6);

        // The listener is registered in a posted runnable, so it runs after this setup pass, and
        // the initial setCurrentValue(5) reaches no listener.
        slidr.post(new Runnable() {
            @Override
            public void run() {
                slidr.setListener(new Slidr.Listener() {
                    @Override
                    public void valueChanged(Slidr slidr, float currentValue) {
                        // The float is truncated, so 6.7 becomes 6, and it is written back to snap
                        // the thumb. changeTest already sets currentTimer, so the assignment below
                        // repeats it.
                        int value = (int) currentValue;
                        slidr.setCurrentValue(value);
                        changeTest(value);
                        currentTimer = value;
                    }

                    @Override
                    public void touchChanged(Slidr slidr, float currentValue) {
                        int value = (int) currentValue;
                        slidr.setCurrentValue(value);
                        changeTest(value);
                        currentTimer = value;
                    }
                });
            }
        });

        // A missing "path" extra passes null, which puts the view in its empty placeholder state.
        setImage(getIntent().getStringExtra("path"));

        change_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeImage();
            }
        });

        // A tap opens the selector only when there is no image. Once an image is set, it is
        // replaced through change_image instead.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImagePath == null) {
                    selectImage();
                }
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both branches return false, so the long click is never reported as consumed.
                if (ImagePath == null) {
                    return false;
                }
                isLongClick = true;
                tips_img.setVisibility(View.GONE);
                tips_title.setVisibility(View.GONE);
                // Shows the unblurred image. onLongClickEnd in setImage restores the blurred
                // version.
                ImageLoader.loadImageNormal(ImagePath, imageView);
                if (!longClickShow) {
                    TrackUtil.track("photo_press_preview_click");
                    longClickShow = true;
                }
                return false;
            }
        });

    }


    /**
     * Offers the same three sources as selectImage, with different tracking events: position 0
     * opens the camera with FLASH true, 1 opens PictureSelectActivity with TYPE 0, and any other
     * position opens it with TYPE 1.
     */
    private void changeImage() {
        TrackUtil.track("burn_share_edit_photo");
        PictureSelecterDialog dialog = new PictureSelecterDialog(GaussianActivity.this);
        dialog.setCallBack(new PictureSelecterDialog.CallBack() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    TrackUtil.track("burn_share_edit_take_photo");
                    Intent i = new Intent(GaussianActivity.this, CameraActivity.class);
                    i.putExtra("FLASH", true);
                    startActivity(i);
                } else if (position == 1) {
                    TrackUtil.track("burn_share_edit_system");
                    Intent i = new Intent(GaussianActivity.this, PictureSelectActivity.class);
                    i.putExtra("TYPE", 0);
                    startActivity(i);
                } else {
                    TrackUtil.track("burn_share_edit_gallerylock");
                    Intent i = new Intent(GaussianActivity.this, PictureSelectActivity.class);
                    i.putExtra("TYPE", 1);
                    startActivity(i);
                }
            }

            @Override
            public void onCancel() {
                TrackUtil.track("burn_share_edit_cancel");
            }
        }).show();
    }

    /**
     * Used when there is no image yet, reached from a tap on the empty view or from the share
     * button.
     */
    private void selectImage() {
        TrackUtil.track("burn_image_select");
        PictureSelecterDialog dialog = new PictureSelecterDialog(this);
        dialog.setCallBack(new PictureSelecterDialog.CallBack() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    TrackUtil.track("burn_select_take_photo");
                    Intent i = new Intent(GaussianActivity.this, CameraActivity.class);
                    i.putExtra("FLASH", true);
                    startActivity(i);
                } else if (position == 1) {
                    TrackUtil.track("burn_select_system_gallery");
                    Intent i = new Intent(GaussianActivity.this, PictureSelectActivity.class);
                    i.putExtra("TYPE", 0);
                    startActivity(i);
                } else {
                    TrackUtil.track("burn_select_gallerylock");
                    Intent i = new Intent(GaussianActivity.this, PictureSelectActivity.class);
                    i.putExtra("TYPE", 1);
                    startActivity(i);
                }


            }

            @Override
            public void onCancel() {
                TrackUtil.track("burn_select_cancel");
            }
        }).show();
    }

    /**
     * Stores the path, switches the change button and share label, replaces the long-press end
     * callback, and sizes the view to the image's aspect ratio before loading it blurred.
     */
    private void setImage(String path) {
        ImagePath = path;
        if (path == null) {
            change_image.setVisibility(View.GONE);
            haveImage = false;
            imageView.setImageDrawable(null);
            // Placeholder size: the screen width minus 40dp across, and a fixed 332dp high.
            int width = DisplayUtil.getScreenWidth(GaussianActivity.this) - DisplayUtil.dip2px(GaussianActivity.this, 40.0f);
            int height = DisplayUtil.dip2px(this, 332);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(params);
            share_btn.setText(R.string.create_flash);
        } else {
            change_image.setVisibility(View.VISIBLE);
            haveImage = true;
            share_btn.setText(R.string.share);
        }

        // The callback is replaced on every call and reads ImagePath at event time, so it always
        // re-blurs the current image.
        imageView.setCallback(new TouchImageView.Callback() {
            @Override
            public void onLongClickEnd() {
                if (isLongClick) {
                    isLongClick = false;
                    if (ImagePath != null) {
                        // Uses the same BlurTransformation(15, 8) as the first load, so the
                        // restored image matches.
                        Glide.with(GaussianActivity.this).load(ImagePath).apply(RequestOptions.bitmapTransform(new BlurTransformation(15, 8))).into(imageView);
                    }
                    tips_img.setVisibility(View.VISIBLE);
                    tips_title.setVisibility(View.VISIBLE);
                }
            }
        });

        if (ImagePath != null) {
            try {
                float w, h;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
                // allocates no bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(ImagePath, options);
                h = options.outHeight;
                w = options.outWidth;
                int rotation = Util.getImageOrientation(ImagePath);
                // EXIF orientations 6 and 8 are rotated by 90 degrees, so width and height swap
                if (rotation == ExifInterface.ORIENTATION_ROTATE_90 || rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                    w = options.outHeight;
                    h = options.outWidth;
                }
                // The width-to-height ratio is clamped to the range 0.8 to 2.1, and the height
                // becomes width / ratio. For example, a 1080x1920 portrait gives 0.5625, which is
                // clamped to 0.8, so a 1000px width gets a 1250px height. A 4000x1000 image gives
                // 4, which is clamped to 2.1, so the height is 476px.
                float radio = w / (h * 1.0f);
                if (radio < 0.8) {
                    radio = 0.8f;
                }
                if (radio > 2.1f) {
                    radio = 2.1f;
                }
                int width = DisplayUtil.getScreenWidth(GaussianActivity.this) - DisplayUtil.dip2px(GaussianActivity.this, 40.0f);
                int height = (int) (width / radio);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                imageView.setLayoutParams(params);
            } catch (Exception e) {

            }
            // Runs even if measuring threw, in which case the view keeps its previous layout
            // params.
            Glide.with(this).load(ImagePath).apply(RequestOptions.bitmapTransform(new BlurTransformation(15, 8))).into(imageView);
        }
    }


    /**
     * Records a cancel only when nothing was shared. If the activity was opened through share_id
     * and App.activities holds exactly one entry, MainActivity is started before this screen
     * finishes.
     */
    public void onBackClick(View view) {
        if (!success) {
            TrackUtil.track("share_burn_cancel");
        }
        if (isGotoMain && App.activities.size() == 1) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * Without an image, the share button opens the selector instead. Otherwise the upload sends
     * ImagePath and currentTimer while a loading dialog stays up until either callback dismisses
     * it.
     */
    public void onShare(View view) {
        if (!haveImage) {
            selectImage();
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        NetYunPost.upLoadShareImage(ImagePath, currentTimer, new IHttpCallback() {
            @Override
            public void onSucceed(String result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A result equal to the string "null" is handled the same way as onFailed: a
                // failure event and an error toast.
                if (result.equals("null")) {
                    TrackUtil.track("share_burn_photo_fail");
                    Toast.makeText(GaussianActivity.this, R.string.share_error, Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The returned text is appended to a fixed message. The chooser uses request
                    // code 778, which onActivityResult only logs.
                    i.putExtra(Intent.EXTRA_TEXT, "Hi, I've shared a photo with you. " + result);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "share"), 778);

                    TrackUtil.track("share_burn_photo");
                    Bundle bundle = new Bundle();
                    // The default value 5 is reported as "default" and any other value as its
                    // digits, for example "8".
                    bundle.putString("time", currentTimer == 5 ? "default" : String.valueOf(currentTimer));

                    TrackUtil.track("share_set_time", bundle);
                    success = true;

                    // The "frame" extra, which defaults to 0, selects a source-specific success
                    // event. Values 1 to 4 each map to one event, and any other value sends none.
                    int frame = getIntent().getIntExtra("frame", 0);
                    if (frame == 1) {
                        TrackUtil.track("burn_share_success_sidebar");
                    } else if (frame == 2) {
                        TrackUtil.track("burn_share_success_image_view");
                    } else if (frame == 3) {
                        TrackUtil.track("burn_share_success_main");
                    } else if (frame == 4) {
                        TrackUtil.track("burn_share_success_limitshare");
                    }
                }
            }

            @Override
            public void onFailed() {
                if (loadingDialog != null) loadingDialog.dismiss();
                TrackUtil.track("share_burn_photo_fail");
                Toast.makeText(GaussianActivity.this, R.string.share_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only logs the request code, result code and data. No branch depends on 778 or on the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ShareSuccess", requestCode + "-" + resultCode + "-" + data);
    }

    /**
     * Shows an explanatory dialog with only a confirm button, because hiddenCancel is called.
     */
    public void onQestion(View view) {
        TrackUtil.track("burn_about");
        new SysFreeDialog(this)
                .hiddenCancel()
                .setNameText(getString(R.string.flash_question_title))
                .setContentText(getString(R.string.flash_question_desc))
                .setSureText(getString(R.string.OK))
                .show();
    }

    /**
     * Nothing is requested in the pro state. The request event is tracked as soon as loadAd is
     * issued, before any fill.
     */
    void loadNative() {
        if (StatusTag.getProState(GaussianActivity.this)) {
            return;
        }
        new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        TrackUtil.track("ads_share_burn_fill");
                        // The ad is stored before the second pro check, so onDestroy can still
                        // destroy an ad that arrives after the state turned pro and is never
                        // shown.
                        GaussianActivity.this.nativeAd = nativeAd;
                        if (StatusTag.getProState(GaussianActivity.this)) {
                            return;
                        }
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.TRANSPARENT)).build();
                        // The template is inflated without a parent and attached only if
                        // nativeContent was found, and the show event is tracked only in that
                        // case.
                        TemplateView template = (TemplateView) LayoutInflater.from(GaussianActivity.this).inflate(R.layout.custom_native_big, null);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        if (nativeContent != null) {
                            nativeContent.addView(template);
                            TrackUtil.track("ads_share_burn_show");
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        TrackUtil.track("ads_share_burn_click");
                        Log.e("ads-track", "ads_share_burn_click");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                })
                .build().loadAd(
                new AdRequest.Builder()
                        .build());

        TrackUtil.track("ads_share_burn_request");
    }

    /**
     * Hides all eight labels, then shows the one for value and sets currentTimer. A value outside
     * 3 to 10 leaves every label hidden and currentTimer unchanged.
     */
    private void changeTest(int value) {
        timer_3.setVisibility(View.INVISIBLE);
        timer_4.setVisibility(View.INVISIBLE);
        timer_5.setVisibility(View.INVISIBLE);
        timer_6.setVisibility(View.INVISIBLE);
        timer_7.setVisibility(View.INVISIBLE);
        timer_8.setVisibility(View.INVISIBLE);
        timer_9.setVisibility(View.INVISIBLE);
        timer_10.setVisibility(View.INVISIBLE);

        switch (value) {
            case 3:
                timer_3.setVisibility(View.VISIBLE);
                currentTimer = 3;
                break;
            case 4:
                timer_4.setVisibility(View.VISIBLE);
                currentTimer = 4;
                break;
            case 5:
                timer_5.setVisibility(View.VISIBLE);
                currentTimer = 5;
                break;
            case 6:
                timer_6.setVisibility(View.VISIBLE);
                currentTimer = 6;
                break;
            case 7:
                timer_7.setVisibility(View.VISIBLE);
                currentTimer = 7;
                break;
            case 8:
                timer_8.setVisibility(View.VISIBLE);
                currentTimer = 8;
                break;
            case 9:
                timer_9.setVisibility(View.VISIBLE);
                currentTimer = 9;
                break;
            case 10:
                timer_10.setVisibility(View.VISIBLE);
                currentTimer = 10;
                break;
        }
    }

    /**
     * Builds a Firebase dynamic link around a fixed deep link under the given domain prefix, with
     * a minimum Android version of 0. buildDynamicLink assembles the long link locally, so no
     * network call is made.
     */
    public Uri buildDeepLink(String domainUriPrefix_) {
        Uri deepLink = Uri.parse("https://links.example/limitshare");
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setDomainUriPrefix(domainUriPrefix_)
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(0)
                                .build())
                .setLink(deepLink)
                .buildDynamicLink();
        return dynamicLink.getUri();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad held since its load callback, if one ever arrived.
        if (nativeAd != null)
            nativeAd.destroy();
    }
}
