/*
 * Builds ViewPager pages from a raw list whose elements are either Data media items or ValutDao
 * vault entries. Each page inflates an item layout with an image view and a play button. Data
 * videos show a thumbnail and a play button that opens the system player. Data images and vault
 * entries load their path plainly. destroyItem removes the page view that instantiateItem returned
 * as its key.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.TransformativeImageView;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.util.ArrayList;

public class PictureDetailAdapter extends PagerAdapter {
    public Context mContext;
    /**
     * Any element that is not Data is cast to ValutDao, so the list must hold only these two
     * kinds.
     */
    public ArrayList list; //Data或ValutDao 的集合
    private int scale = 8;
    private int size;


    public PictureDetailAdapter(Context mContext, ArrayList list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container below; the view is also the
        // page's key.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_detail, null);
        TransformativeImageView imageView = (TransformativeImageView) view.findViewById(R.id.lock_imageView);
        ImageView playBtn = view.findViewById(R.id.playBtn);

        if (list.get(position) instanceof Data) {//媒体文件
            final Data data = (Data) list.get(position);
            if (data.isVideo) {
                ImageLoader.setImageInView(mContext, data.path, imageView);
                // A fresh view is inflated for every page, so non-video pages keep the play button
                // at whatever visibility the layout sets.
                playBtn.setVisibility(View.VISIBLE);
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.openSystemPlayer(mContext, data.path);
                    }
                });
            } else {
                ImageLoader.loadImageNormal(data.path, imageView);
            }
        } else {//保险箱文件
            // Vault entries are loaded from encryptPath and never get a play button.
            String encryptPath = ((ValutDao) list.get(position)).encryptPath;
            ImageLoader.loadImageNormal(encryptPath, imageView);
        }
        container.addView(view);
        return view;
    }


}
