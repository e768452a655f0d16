/*
 * Shows a full-screen pager over a photo list, starting at a given index. Each page loads its
 * image link with Glide into a new ImageView. A selection icon and an "n/total" counter follow the
 * page in view. Tapping the icon flips the select flag of the bean on the current page, writing to
 * the caller's list. The supplied dismiss listener runs when the dialog closes, so the caller can
 * refresh its own view of the selections.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.PhotoBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoViewDialog {
    /**
     * position must be a valid index into arrayList, because it is used as the pager's starting
     * page.
     */
    public void show(final Context context, final ArrayList<PhotoBean> arrayList, DialogInterface.OnDismissListener dismissListener, int position) {
        Dialog dialog = new Dialog(context, R.style.AppTheme);
        dialog.setContentView(R.layout.photo_view_layout);
        dialog.show();
        dialog.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Fires on both the back button and any other close, which lets PhotoAdapter refresh after
        // every exit.
        dialog.setOnDismissListener(dismissListener);
        final ImageView img_select = dialog.findViewById(R.id.img_select);

        final ViewPager viewPager = dialog.findViewById(R.id.viewPager);
        final TextView tv_count = dialog.findViewById(R.id.tv_count);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

                // The first argument is the index of the leftmost page in view while scrolling.
                // The icon and counter follow it, so on index 2 of 5 the counter reads "3/5".
                img_select.setSelected(arrayList.get(i).select);
                tv_count.setText(i + 1 + "/" + arrayList.size());
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Unlike PhotoAdapter, the pager has no extra trailing entries. Its count is
                // exactly the list size.
                return arrayList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are built in code rather than inflated, with full width and a height that
                // follows the image's aspect ratio because of adjustViewBounds.
                ImageView imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Glide.with(container.getContext()).load(arrayList.get(position).link).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the page ViewPager discards, which is the ImageView returned from
                // instantiateItem, so isViewFromObject's identity check matches.
                container.removeView((View) object);
            }
        });
        // Set after the adapter is attached, so that the requested page exists when it is
        // selected.
        viewPager.setCurrentItem(position);

        img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_select.setSelected(!img_select.isSelected());
                // The new icon state is written to the bean on the page currently shown, and
                // PhotoAdapter picks it up when it refreshes on dismiss.
                arrayList.get(viewPager.getCurrentItem()).select = img_select.isSelected();
            }
        });

    }
}
