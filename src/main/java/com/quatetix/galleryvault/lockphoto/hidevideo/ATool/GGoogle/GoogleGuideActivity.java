/*
 * Shows a three-page image walkthrough in a ViewPager, with a caption and one action button that
 * follow the current page. initViews connects the adapter, which builds one ImageView per page, to
 * the pager and the circle indicator. Page changes reported through the indicator swap the caption
 * and button text. The button moves forward a page at a time and closes the activity on the last
 * page. Positions 0, 1 and 2 are hard-coded in the adapter, the listener and the click handler, so
 * changing the page count means changing all three together.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.GGoogle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.AIndicator.CirclePageIndicator;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

public class GoogleGuideActivity extends BaseActivity {

    private TextView guideStep;
    private TextView action;

    private ViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up views from this layout, so the content view has to be set before it
        // runs.
        setContentView(R.layout.activity_google_guide);

        initViews();
    }

    @Override
    protected void initViews() {
        guideStep = find(R.id.guideStep);
        mViewPager = find(R.id.viewPager);
        action = find(R.id.actionBtn);
        mCirclePageIndicator = find(R.id.circlePageIndicator);

        // The adapter is set before the pager is handed to the indicator, so the indicator sees
        // the three pages when it attaches.
        mViewPager.setAdapter(new MyAdapter());
        mCirclePageIndicator.setViewPager(mViewPager);
        mCirclePageIndicator.setRadius(8);
        mCirclePageIndicator.setOrientation(LinearLayout.HORIZONTAL);

        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Only onPageSelected does work: it gives each page its caption and switches the
            // button text to finish on the third page.
            @Override
            public void onPageSelected(int position) {
                if (position == 0){
                    guideStep.setText(R.string.guideStepFirst);
                    action.setText(R.string.next);
                } else if (position == 1){
                    guideStep.setText(R.string.guideStepSecond);
                    action.setText(R.string.next);
                } else if (position == 2){
                    guideStep.setText(R.string.guideStepThird);
                    action.setText(R.string.finish);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves one page forward, from 0 to 1 and from 1 to 2, and on page 2 the
                // activity finishes. The new caption and button text come from the page-change
                // listener, not from here.
                if (mViewPager.getCurrentItem() == 2){
                    finish();
                } else if (mViewPager.getCurrentItem() == 0){
                    mViewPager.setCurrentItem(1);
                } else if (mViewPager.getCurrentItem() == 1){
                    mViewPager.setCurrentItem(2);
                }
            }
        });
    }


    /**
     * Builds pages on demand: each position gets a new ImageView, which is added to the container
     * and returned as the page key. isViewFromObject then matches views to keys by identity.
     */
    class MyAdapter extends PagerAdapter{

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, so removing it undoes that
            // add.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GoogleGuideActivity.this);
            // A position outside 0 to 2 would get an ImageView with no image, but getCount keeps
            // positions to those three.
            if (position == 0){
                imageView.setImageResource(R.mipmap.guide_step_first);
            } else if (position == 1){
                imageView.setImageResource(R.mipmap.guide_step_second);
            } else if (position == 2){
                imageView.setImageResource(R.mipmap.guide_step_third);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
