/*
 * Feeds Invader images to a ViewPager, one plain ImageView per page. The constructor reads the
 * screen size once, falling back to 1080x1920, and derives a scale from the width. Each page then
 * loads its image at the screen size divided by that scale. Returning POSITION_NONE makes
 * updateData rebuild every page.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.ui.demo.util.Utils;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Invader;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;

import java.util.ArrayList;

public class InvadersDetailAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<Invader> list;
    private int screenWidth;
    private int screenHeight;
    /**
     * The initial 8 is always replaced by Util.getScale in the constructor.
     */
    private int scale = 8;

    public InvadersDetailAdapter(Context context, ArrayList<Invader> list) {
        this.mContext = context;
        this.list = list;
        screenWidth = Utils.getScreenWidth(context);
        screenHeight = Utils.getScreenHeight(mContext);
        // A non-positive size reported by Utils is replaced by 1080 or 1920, so the sizes used
        // later are never zero or negative.
        screenWidth = screenWidth <= 0 ? 1080 : screenWidth;
        screenHeight = screenHeight <= 0 ? 1920 : screenHeight;
        scale = Util.getScale(screenWidth);
    }

    public void updateData(ArrayList<Invader> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Each page's key object is its ImageView itself, which is what instantiateItem returns.
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        ImageView imageView = new ImageView(mContext);

        Invader invader = list.get(position);
        // Integer division; for instance, a 1080x1920 screen with a scale of 4 requests 270x480.
        ImageLoader.loadImageWithoutCacheFitScreen(mContext, invader.path, imageView, screenWidth / scale, screenHeight / scale);
        viewGroup.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the ViewPager treat every existing page as gone after notifyDataSetChanged, so
        // pages are rebuilt from the new list.
        return POSITION_NONE;
    }
}
