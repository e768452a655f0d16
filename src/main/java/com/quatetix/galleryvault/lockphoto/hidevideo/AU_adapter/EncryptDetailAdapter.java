/*
 * Pages through vault items in a ViewPager, one page per list entry, and can mix in native ad
 * pages. When an ad is given, the items are copied and a blank ValutDao is inserted after every
 * fifth item; pages whose type is null show one shared ad view instead of an image. Video pages
 * show a thumbnail and a play button that may first ask about sound through a dialog, then pass
 * the item through DataHolder to VideoActivity. Picture pages load the image and forward single
 * taps and scale gestures to OnViewCLickEventCallBack. updateData rebuilds the list, and the
 * notifyDataSetChanged override makes the pager discard and re-create its existing pages.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.VoiceDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.EncryptDetail;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.TransformativeImageView;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.google.nativeAd.NativeTemplateStyle;
import com.quatetix.galleryvault.lockphoto.hidevideo.google.nativeAd.PicNativeView;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.VideoActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.VolumeChangeObserver;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

public class EncryptDetailAdapter extends PagerAdapter {

    public Context mContext;

    /**
     * Working copy of the items plus ad placeholders; a pager position indexes straight into this
     * list.
     */
    public ArrayList<ValutDao> list = new ArrayList<>();
    /**
     * The single ad view built from nativeAd; a View can have only one parent, so setNative moves
     * it between pages instead of copying it.
     */
    private PicNativeView picNativeView;
    private String pagerKey;

    /**
     * Ad passed to the voice dialog shown before a video plays.
     */
    private NativeAd vedioAds;

    /**
     * When true, video pages hide the play button and its click does nothing.
     */
    private boolean isNoPlayerVedio = false;


    /**
     * Page that the pager last reported as primary; getPrimaryItem returns it.
     */
    private View mCurrentView;
    /**
     * Countdown of pages still to be answered with POSITION_NONE after a data change; see
     * getItemPosition.
     */
    private int mChildCount = 0;
    private int scale = 8;
    public OnViewCLickEventCallBack callBack = null;
    private NativeAd nativeAd;
    private int size;

    public EncryptDetailAdapter(Context context) {
        mContext = context;
    }
    /**
     * Builds the ad view first, then copies the items and, with an ad, inserts placeholders
     * counting down from the highest multiple of five, so each insert leaves the lower target
     * indices where they were.
     */
    public EncryptDetailAdapter(Context context, ArrayList<ValutDao> list, NativeAd nativeAd) {
        mContext = context;
        this.nativeAd = nativeAd;
        if (nativeAd != null) {

            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.TRANSPARENT)).build();

            PicNativeView picNativeView = (PicNativeView) LayoutInflater.from(mContext).inflate(R.layout.custom_native_pic, null);
            picNativeView.setStyles(styles);
            picNativeView.setNativeAd(nativeAd);
            this.picNativeView = picNativeView;
        }

        if (this.list != null) {
            this.list.clear();
        }
        this.list.addAll(list);
        if (nativeAd != null) {
            //每隔5个广告位置做标记
            if (this.list != null) {
                // Example: 12 items give 12 / 5 = 2 rounds; i = 2 inserts at 10 (size 13), then i
                // = 1 inserts at 5 (size 14), so ads sit at 5 and 11 with five items before each.
                // With exactly 10 items, index 10 equals the size, so the first round appends
                // instead; fewer than 5 items add no ad. The bound uses the parameter's size, not
                // the growing copy.
                for (int i = list.size() / 5; i > 0; i--) {
                    int addPagerIndex = i * 5;
                    if (addPagerIndex < this.list.size()) {
                        this.list.add(addPagerIndex, new ValutDao());

                    }
                    // Fires only when nothing was inserted just above, because an insert leaves
                    // the size larger than addPagerIndex.
                    if (addPagerIndex == this.list.size()) {
                        this.list.add(new ValutDao());
                    }
                }
            }
        }

    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setPagerKey(String pagerKey) {
        this.pagerKey = pagerKey;
    }

    public String getPagerKey() {
        return pagerKey;
    }

    /**
     * Positions at or past the end count as ads; inside the list, an entry counts as an ad slot
     * when its type is null.
     */
    public boolean IsCurrentAds(int position) {
        return position >= list.size() ? true : list.get(position).type == null;
    }

    public void setVedioAds(NativeAd vedioAds) {
        this.vedioAds = vedioAds;
    }


    public void setNoPlayerVedio(boolean noPlayerVedio) {
        isNoPlayerVedio = noPlayerVedio;
    }

    /**
     * Returns null instead of throwing for a position past the end.
     */
    public ValutDao getCurrentValut(int position) {
        return (position < list.size()) ? list.get(position) : null;
    }

    /**
     * Same rebuild as the constructor, but first detaches the old ad view from the page holding it
     * and inflates a new one; with a null nativeAd the old view object stays but instantiateItem
     * no longer shows it. Ends with notifyDataSetChanged so the pager rebuilds its pages.
     */
    public void updateData(ArrayList<ValutDao> list, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (nativeAd != null) {
            if (this.picNativeView != null && this.picNativeView.getParent() != null) {
                ((ViewGroup) this.picNativeView.getParent()).removeAllViews();
            }

            this.picNativeView = null;
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.TRANSPARENT)).build();
            PicNativeView picNativeView = (PicNativeView) LayoutInflater.from(mContext).inflate(R.layout.custom_native_pic, null);
            picNativeView.setStyles(styles);
            picNativeView.setNativeAd(nativeAd);
            this.picNativeView = picNativeView;
        }
        if (this.list != null)
            this.list.clear();
        this.list.addAll(list);
        if (nativeAd != null && this.list != null) {
            //每隔5个广告位置做标记
            for (int i = list.size() / 5; i > 0; i--) {
                int addPagerIndex = i * 5;
                if (addPagerIndex < this.list.size()) {
                    this.list.add(addPagerIndex, new ValutDao());

                }
                if (addPagerIndex == this.list.size()) {
                    this.list.add(new ValutDao());
                }
            }
        }
        notifyDataSetChanged();

    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sets the countdown before the superclass asks getItemPosition about each cached page, so
        // up to getCount of them are answered with POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default answer, POSITION_UNCHANGED, would keep stale pages after updateData;
        // POSITION_NONE makes the pager destroy and re-instantiate them. Once the countdown
        // reaches zero, the default applies again.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Each page object is the inflated view itself, matching the identity check in
        // isViewFromObject.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, final int position, @NonNull Object object) {
        mCurrentView = (View) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Moves the shared ad view into group and shows group. Detaching calls removeAllViews on the
     * old parent, so every child of that container is removed, not only the ad. Returns early when
     * no ad view was built.
     */
    public void setNative(FrameLayout group) {
        if (this.picNativeView == null) {
            return;
        }
        if (this.picNativeView.getParent() != null) {
            ((ViewGroup) this.picNativeView.getParent()).removeAllViews();
        }
        if (group != null) {
            group.addView(this.picNativeView);
        }
        group.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final ValutDao data = list.get(position);

        // A fresh page is inflated on every call; nativeContent starts hidden and only setNative
        // reveals it.
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_item_detail, null);
        final TransformativeImageView imageView_pic = inflate.findViewById(R.id.lock_imageView);
        ImageView playBtn = inflate.findViewById(R.id.playBtn);
        FrameLayout nativeContent = inflate.findViewById(R.id.nativeContent);
        nativeContent.setVisibility(View.GONE);

        // Ad page: filled only when an ad exists and StatusTag.getProState returns false;
        // otherwise the page keeps an empty image view and gets no listeners.
        if (data.type == null) {
            if (nativeAd != null) {
                if (!StatusTag.getProState(mContext)) {
                    this.setNative(nativeContent);
                    imageView_pic.setVisibility(View.GONE);
                }
            }
        } else {

            if (TextUtils.equals(data.type, "video")) {
                ImageLoader.setImageInView(mContext, data.encryptPath, imageView_pic);
                if (!isNoPlayerVedio)
                    playBtn.setVisibility(View.VISIBLE);
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Checked again at click time because setNoPlayerVedio may change after
                        // the page was built.
                        if (isNoPlayerVedio)
                            return;


                        // With isShowVoice set, the dialog picks the volume flag: onSure calls
                        // setVolume(false) and onCancel calls setVolume(true), and either way the
                        // video then starts. vedioAds is attached after show.
                        if (App.getInstance().isShowVoice) {
                            VoiceDialog voiceDialog = new VoiceDialog(mContext).setCallBack(new VoiceDialog.CallBack() {
                                @Override
                                public void onSure() {
                                    VolumeChangeObserver.setVolume(false);
                                    playVideo(v, data);
                                    //埋点
                                    TrackUtil.track("video_voice_no");

                                }

                                @Override
                                public void onCancel() {
                                    VolumeChangeObserver.setVolume(true);
                                    playVideo(v, data);
                                    TrackUtil.track("video_voice_normal");

                                }
                            });
                            voiceDialog.show();
                            voiceDialog.setNative(vedioAds);

                        } else {
                            playVideo(v, data);
                        }
                    }
                });

            } else {
                ImageLoader.loadImageNormal(data.encryptPath, imageView_pic);
                // star goes through Float.parseFloat, so it must hold a numeric string; null or
                // other text throws.
                imageView_pic.setTotateVelut(Float.parseFloat(data.star));
            }
            // Tap gestures on non-ad pages go to callBack and double taps are ignored; callBack is
            // read at tap time, so it can be set after pages exist.
            imageView_pic.setCallBack(new TransformativeImageView.ClickCallBack() {
                @Override
                public void oneClick() {
                    //将这个回调展示出来
                    if (callBack != null) {
                        callBack.onClickEvent();
                    }
                }

                @Override
                public void doubleClick() {

                }

                @Override
                public void scaleClick() {
                    if (callBack != null) {
                        callBack.onSacleEvent();
                    }

                }
            });
        }
        // The page is added to the container before it is returned, as PagerAdapter requires.
        container.addView(inflate);
        return inflate;
    }

    /**
     * Hands the item to VideoActivity through the DataHolder singleton, with the playing flag set,
     * instead of intent extras, and starts it from the clicked view's context.
     */
    private void playVideo(View v, ValutDao data) {
        DataHolder.getInstance().setVedio(data);
        DataHolder.getInstance().setPlaying(true);
        v.getContext().startActivity(new Intent(v.getContext(), VideoActivity.class));
        //埋点
        TrackUtil.track("video_player");
    }

    private EncryptDetail.IVideoPlayerCallback iVideoPlayerCallback;

    public void setiVideoPlayerCallback(EncryptDetail.IVideoPlayerCallback iVideoPlayerCallback) {
        this.iVideoPlayerCallback = iVideoPlayerCallback;
    }

    /**
     * Receives single taps and scale gestures from picture and video pages.
     */
    public interface OnViewCLickEventCallBack {
        void onClickEvent();

        void onSacleEvent();
    }

    public void setOnViewClickEvenetCallBack(OnViewCLickEventCallBack callBack) {
        this.callBack = callBack;
    }

}
