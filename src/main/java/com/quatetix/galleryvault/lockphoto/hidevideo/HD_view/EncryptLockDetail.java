/*
 * A full-screen pager view that shows vault items one per page, keeps an "n/total" label in step
 * with the pager, runs a timed slide show and puts a touch-lock overlay in front of leaving.
 * onFinishInflate finds the children, attaches an empty adapter and builds the lock overlay, so
 * the data setters and setPlayImages must be called after inflation. The adapter may hold ad
 * pages, which are items whose type is null, mixed in with the data items, so the label maps the
 * pager index back to data through indexOf and is blank on ads. Three Handlers share state with
 * the touch and page callbacks: one clears the first/last toast flags, one advances the slide show
 * every 3000 ms, and one may show a tips dialog 200 ms after inflation.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.EncryptDetailAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.LockIMGTipsDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

/**
 * Acts as its own click listener, page-change listener and adapter tap/scale callback, so all of
 * these events arrive in this one object and share its fields.
 */
public class EncryptLockDetail extends FrameLayout implements View.OnClickListener
        , ViewPager.OnPageChangeListener, EncryptDetailAdapter.OnViewCLickEventCallBack {
    private EncryptDetailAdapter adapter = null;
    /**
     * Holds this view's copy of the real items, without ad pages; every label total and indexOf
     * lookup uses it, not the adapter's list.
     */
    private ArrayList<ValutDao> data = new ArrayList<ValutDao>();
    private int index = 0;
    public ViewPager mViewPager;
    private LinearLayout backBtnContainer;
    private TextView positionTxt;

    /**
     * Marks slide-show mode: the back container is hidden, a tap leaves the view, and the back
     * button skips the lock overlay.
     */
    private boolean isPlayImages = false;
    private OnDetailOperateEventCallBack callBack = null;
    public FrameLayout navBar;

    public void setOnDetailOperateEventCallBack(OnDetailOperateEventCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Holds the X of the touch-down and the latest X on the pager; ACTION_UP compares them to spot
     * a swipe past the first or last page.
     */
    private float x = 0, movex = 0;
    /**
     * These stop the same edge toast from repeating; mHandlerToast clears them 2000 ms later, with
     * what 0 for the first page and 1 for the last.
     */
    private boolean showTostFrist = false;
    private boolean showTostLast = false;
    private Handler mHandlerToast = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showTostFrist = false;
            }
            if (msg.what == 1) {
                showTostLast = false;
            }

        }
    };

    public EncryptLockDetail(Context context) {
        super(context);
    }

    public EncryptLockDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EncryptLockDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String pagerKey;

    public void setPagerKey(String pagerKey) {
        this.pagerKey = pagerKey;
    }

    public String getPagerKey() {
        return this.pagerKey;
    }

    /**
     * Needs onFinishInflate to have run, because it reads backBtnContainer; turning the mode on
     * also starts the slide show at once.
     */
    public void setPlayImages(boolean isPlayImages) {
        this.isPlayImages = isPlayImages;
        if (isPlayImages) {
            startSlideShow();
            this.backBtnContainer.setVisibility(GONE);
        } else {
            this.backBtnContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * The adapter calls this on a tap: in slide-show mode the tap ends the show and leaves through
     * callBack, otherwise it only brings the back container back.
     */
    @Override
    public void onClickEvent() {
        if (isPlayImages) {
            stopSlideShow();
            if (callBack != null) callBack.onBack();
        } else {
            if (backBtnContainer.getVisibility() != VISIBLE) {
                backBtnContainer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The adapter reports scaling here; the back container is hidden while the user zooms.
     */
    @Override
    public void onSacleEvent() {
        if (backBtnContainer.getVisibility() == VISIBLE) {
            backBtnContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = (ViewPager) this.findViewById(R.id.mViewPager);
        // Returns false so the pager still handles every swipe; the listener only records
        // positions.
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        movex = x;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        movex = event.getX();

                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: down at x=100 and up at x=300 gives 200 > 150; on item 0 with
                        // no scroll offset the pager could not move, so the "first" toast shows.
                        if ((movex - x) > 150 && mViewPager.getCurrentItem() == 0 && !showTostFrist && onPageScrolledPixels == 0) {
                            showTostFrist = true;
                            Toast.makeText(getContext(),R.string.frist_image, Toast.LENGTH_SHORT).show();
                            mHandlerToast.sendEmptyMessageDelayed(0, 2000);
                        }
                        // The count comes from the adapter, so it includes ad pages; the last page
                        // is the pager's last page, not the last data item.
                        if ((movex - x) < -150 && mViewPager.getCurrentItem() == adapter.getCount() - 1 && !showTostLast && onPageScrolledPixels == 0) {
                            showTostLast = true;
                            Toast.makeText(getContext(), R.string.last_image, Toast.LENGTH_SHORT).show();
                            mHandlerToast.sendEmptyMessageDelayed(1, 2000);
                        }
                        break;

                    // A cancelled gesture resets both values so an old down position is not
                    // compared on the next ACTION_UP.
                    case MotionEvent.ACTION_CANCEL:
                        x = 0;
                        movex = 0;
                        break;
                }
                return false;
            }
        });
        // An empty adapter is attached so the pager has one before setAdapterData replaces it.
        adapter = new EncryptDetailAdapter(getContext());
        adapter.setOnViewClickEvenetCallBack(this);
        adapter.setNoPlayerVedio(true);
        mViewPager.setAdapter(adapter);
        backBtnContainer = (LinearLayout) this.findViewById(R.id.backBtnContainer);
        navBar = (FrameLayout) this.findViewById(R.id.navBar);
        positionTxt = (TextView) this.findViewById(R.id.position);
        imagelock_lay = (FrameLayout) findViewById(R.id.lock_image_lay);
        imagelock_lay.setVisibility(GONE);
        // The lock view is inflated only once; removing it before adding keeps exactly one copy
        // inside imagelock_lay.
        if (pass_lay == null) {
            pass_lay = (LockImageView) LayoutInflater.from(getContext()).inflate(R.layout.layout_touch_locked, null);
        }
        pass_lay.setVisibility(GONE);
        imagelock_lay.removeView(pass_lay);
        imagelock_lay.addView(pass_lay);
        // Both outcomes of the lock view hide the overlay and leave through onBack.
        pass_lay.setCallBack(new LockImageView.PassSuccess() {
            @Override
            public void onSuccess() {
                pass_lay.setVisibility(View.GONE);
                imagelock_lay.setVisibility(View.GONE);
                if (callBack != null) {
                    callBack.onBack();
                }
            }

            @Override
            public void onCircleFinish() {
                pass_lay.setVisibility(View.GONE);
                imagelock_lay.setVisibility(View.GONE);
                if (callBack != null) {
                    callBack.onBack();
                }
            }
        });

        // The overlay takes every touch, so the pager underneath does not react while the lock is
        // shown.
        imagelock_lay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setStatusHeight();
        setClickEvent();
        // The tips check runs 200 ms later, after the view is set up and after any setPlayImages
        // call made by then.
        tipsHandler.sendEmptyMessageDelayed(0, 200);

    }
    public  FrameLayout imagelock_lay;
    public  LockImageView pass_lay;


    @Override
    public boolean getFitsSystemWindows() {
        return super.getFitsSystemWindows();
    }

    @Override
    public void requestFitSystemWindows() {
        super.requestFitSystemWindows();
    }

    private void setClickEvent() {
        this.findViewById(R.id.back).setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);

    }

    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private void setStatusHeight() {
    }


    /**
     * Outside slide-show mode, back does not leave directly: it shows the lock overlay, and the
     * view is left only through the lock view's callbacks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (isPlayImages) {
                    if (callBack != null) callBack.onBack();
                } else {
                    imagelock_lay.setVisibility(View.VISIBLE);
                    pass_lay.setVisibility(View.VISIBLE);
                    // The stored flag, false when never set, is passed to the lock view to choose
                    // how setPassword sets it up.
                    boolean IsShow = SharedpreferencesUtil.getBoolean("_Show_lock_bigIMG_",false);
                    pass_lay.setPassword(IsShow);
                }
                break;
            case R.id.playVideo:
                if (isSlideShowRunning)
                    stopSlideShow();
                else startSlideShow();
                break;
            default:
                break;
        }
    }

    /**
     * This only acts when ConfigUtil reports a navigation bar. navBar gets that bar's height and a
     * top margin equal to Util.getScreenHeight(), and any layout error is printed.
     */
    public void setNavBarMargin(Activity activity) {

        if (ConfigUtil.checkHasNavigationBar(activity)) {
            if (navBar != null) {
                try {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConfigUtil.getNavigationBarHeight(activity));
                    layoutParams.setMargins(0, Util.getScreenHeight(), 0, 0);
                    navBar.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null or empty list is ignored and keeps the current pages. Otherwise the adapter is
     * rebuilt with the caller's list and the ad. Example for the label: if the current page is
     * data[2] of 10 items, it reads "3/10"; on an ad page it is blank.
     */
    public void setAdapterData(ArrayList<ValutDao> data, NativeAd nativeAd) {
        if (data == null || data.size() == 0) {
            return;
        }
        this.data.clear();
        this.data.addAll(data);
        adapter = null;
        adapter = new EncryptDetailAdapter(getContext(), data, nativeAd);
        adapter.setPagerKey(pagerKey);
        adapter.setOnViewClickEvenetCallBack(this);
        adapter.setNoPlayerVedio(true);
        mViewPager.setAdapter(null);
        mViewPager.setAdapter(adapter);
        try {
            // Any exception while reading the current item, for example when getCurrentValut
            // returns null, is caught and printed, and the label keeps its old text.
            ValutDao sMediaInfo = adapter.getCurrentValut(mViewPager.getCurrentItem());
            if (sMediaInfo.type != null) {
                positionTxt.setText((data.indexOf(sMediaInfo) + 1) + "/" + data.size());
            } else {
                positionTxt.setText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike setAdapterData, this keeps the existing adapter and pager position and only pushes
     * new data into it. If no adapter exists, only the local copy changes.
     */
    public void updatePosition(ArrayList<ValutDao> data, NativeAd nativeAd) {
        this.data.clear();
        this.data.addAll(data);
        if (adapter != null) {
            adapter.setPagerKey(pagerKey);
            adapter.updateData(data, nativeAd);
            adapter.setNoPlayerVedio(true);
            try {
                ValutDao sMediaInfo = adapter.getCurrentValut(mViewPager.getCurrentItem());
                if (sMediaInfo.type != null) {
                    positionTxt.setText((data.indexOf(sMediaInfo) + 1) + "/" + data.size());
                } else {
                    positionTxt.setText("");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The position is an index into data, not into the pager. With an ad, the item is looked up in
     * adapter.list to find its pager index, and a position past the end falls back to the last
     * item. Without an ad, the position is used directly as the pager index.
     */
    public void setCurrentItem(int position) {
        if (adapter != null) {
            if (adapter.getNativeAd() != null) {
                if (adapter.list != null) {
                    int findIndex;
                    if (position >= data.size()) {
                        findIndex = adapter.list.indexOf(data.get(data.size() - 1));
                    } else {
                        findIndex = adapter.list.indexOf(data.get(position));
                    }
                    mViewPager.setCurrentItem(findIndex);
                    // If the found page is an ad page, the label is left blank.
                    if (adapter.IsCurrentAds(findIndex))
                        positionTxt.setText("");
                    else
                        positionTxt.setText((position + 1) + "/" + data.size());
                }
            } else {
                mViewPager.setCurrentItem(position);
                ValutDao sMediaInfo = data.get(position);
                positionTxt.setText((position + 1) + "/" + data.size());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Stopping here removes pending slide-show messages, so the pager does not keep advancing
     * after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSlideShow();
    }

    /**
     * onPageScrolled updates this value, and the touch listener reads it on ACTION_UP.
     */
    private float onPageScrolledPixels = 0;//得到左右滑动的像素值，为0才是最前或者最后
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onPageScrolledPixels = positionOffsetPixels;
    }

    /**
     * The position argument is not used; the label is read back from the pager's current item,
     * with the same ad-page rule as setAdapterData.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            ValutDao sMediaInfo = adapter.getCurrentValut(mViewPager.getCurrentItem());
            if (sMediaInfo.type != null) {
                positionTxt.setText((data.indexOf(sMediaInfo) + 1) + "/" + data.size());
            } else {
                positionTxt.setText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Any user drag ends the slide show, so the timer does not fight the finger.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:// 手指拖动
                stopSlideShow();
                break;
            case ViewPager.SCROLL_STATE_SETTLING:// 放开了
                break;
            default:// 都不属于，相当于idle
                break;
        }
    }


    // Shows the back button container with a vertical scale animation
    private void showOperateView() {
        if (backBtnContainer == null) return;
        if (backBtnContainer.getVisibility() == VISIBLE) return;
        setPivotPoint();
        ObjectAnimator animY1 = ObjectAnimator.ofFloat(backBtnContainer, View.SCALE_Y, 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        animatorSet.play(animY1);

        animatorSet.setDuration(100);
        animatorSet.addListener(new Animator.AnimatorListener() { // 开启监听
            @Override
            public void onAnimationStart(Animator animator) {
                if (backBtnContainer != null)
                    backBtnContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();

    }


    private void setPivotPoint() {
        try {
            backBtnContainer.setPivotX(0);
            backBtnContainer.setPivotY(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /********************
     * Slide play
     *********************/
    private boolean isSlideShowRunning = false;
    /**
     * Each message moves one page and posts the next in 3000 ms, so the loop runs until
     * removeMessages(0). Example with 6 pages (maxSize 5): from 2, if page 3 is an ad,
     * currentIndex becomes 3 and the pager jumps to 4 with no animation. From 5 it wraps to 0
     * without animation.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int maxSize = adapter.list.size() - 1;
                int currentIndex = mViewPager.getCurrentItem();
                int nextIndex = currentIndex + 1;
                boolean smooth = true;
                ValutDao sMediaInfo = adapter.getCurrentValut(nextIndex);
                // Skip an ad page without animation
                if (sMediaInfo != null && sMediaInfo.type == null) {
                    currentIndex = nextIndex;
                    smooth = false;
                }
                if (currentIndex == maxSize) {
                    mViewPager.setCurrentItem(0, false);
                } else if (currentIndex < maxSize) {
                    mViewPager.setCurrentItem(currentIndex + 1, smooth);
                }
                mHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };

    /**
     * The running flag and removeMessages keep only one timer chain alive, and the first step
     * comes 3000 ms after the start. The toast uses the application context.
     */
    public void startSlideShow() {
        if (isSlideShowRunning) return;
        if (data == null) return;
        isSlideShowRunning = true;
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
        Toast.makeText(App.getInstance().getApplicationContext(), R.string.start_slide_show, Toast.LENGTH_SHORT).show();
    }

    /**
     * The toast shows only when a show was running, but pending steps are always removed and the
     * back container made visible, so this needs the inflated view.
     */
    public void stopSlideShow() {
        if (isSlideShowRunning) {
            isSlideShowRunning = false;
            Toast.makeText(App.getInstance().getApplicationContext(), R.string.end_slide_show, Toast.LENGTH_SHORT).show();
        }
        if (mHandler != null)
            mHandler.removeMessages(0);
        backBtnContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The host implements this to close the detail view; every exit path (back, a tap in the slide
     * show, and the lock view's callbacks) ends here.
     */
    public interface OnDetailOperateEventCallBack {
        void onBack();
    }

    /**
     * The dialog is skipped in slide-show mode and shows whenever the stored flag is false; this
     * handler only reads that flag and never sets it.
     */
    private Handler tipsHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (isPlayImages)
                    return;
                boolean isShowLockTips = SharedpreferencesUtil.getBoolean("_is_show_lock_images_tips_", false);
                if (!isShowLockTips) {
                    LockIMGTipsDialog tipsDialog = new LockIMGTipsDialog(getContext());
                    tipsDialog.show();
                }
            }
        }
    };
}
