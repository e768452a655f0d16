/*
 * Shows local images and video frames in Android ImageViews through Glide or Picasso, and decodes
 * image files into down-sampled Bitmaps. ConfineImage and thumbImage decode the file themselves in
 * two passes: a bounds-only pass reads the dimensions, a target size is chosen from the screen
 * size that DisplayUtil reports for App.getInstance(), calculateInSampleSize turns that target
 * into a power-of-two factor, and a second pass decodes the pixels for Glide to display. The other
 * loaders hand a File, Uri or path straight to Glide or Picasso, some adding RGB_565, a fixed 96dp
 * square, Picasso network policies or a per-call cache signature. Video frames come from
 * MediaMetadataRetriever or ThumbnailUtils and are null on failure.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.BlurTransformation;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.TransformativeImageView;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageLoader {
    

    /**
     * Decodes through decodeSampledBitmapFromResource, which caps the long side at three screens,
     * then gives the Bitmap to Glide. An empty path or null view does nothing. An OutOfMemoryError
     * during decoding is printed and swallowed, so the view keeps whatever it showed before.
     */
    public static void ConfineImage(Context context, String imgPath, ImageView view) {
        if (TextUtils.isEmpty(imgPath) || view == null) {
            return;
        }
        try {
            Bitmap bitmap = decodeSampledBitmapFromResource(imgPath);
            Glide.with(context).load(bitmap).into(view);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like ConfineImage but aims for a much smaller target. Only an image whose long side
     * exceeds both 30% of the matching screen side and a fixed pixel floor (1800 tall, 1200 wide)
     * gets a reduced target, with the aspect ratio kept. Any other image keeps its own size as the
     * target and decodes at full resolution.
     */
    public static void thumbImage(Context context, String imgPath, ImageView view) {
        if (TextUtils.isEmpty(imgPath) || view == null) {
            return;
        }
        try {
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 只读取图片尺寸
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);

            // bitmap的实际宽高
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;

            // 预设的宽高值
            int reqHeight = options.outHeight;
            int reqWidth = options.outWidth;
            int screenHeight = DisplayUtil.getScreenHeight(App.getInstance());
            int screenWidth = DisplayUtil.getScreenWidth(App.getInstance());
            // Portrait and square images (height >= width) are limited by height against the
            // screen height, and landscape images by width. For example, a 2400x3000 image on a
            // 2000-pixel-tall screen passes both tests (3000 > 600 and 3000 > 1800), so reqHeight
            // = 600 and reqWidth = 2400 * 600 / 3000 = 480.
            if (outHeight >= outWidth) {
                if (outHeight > (screenHeight * 0.3f) && outHeight > 1800) {
                    reqHeight = (int) (screenHeight * 0.3f);
                    reqWidth = (int) (outWidth * (screenHeight * 0.3f / outHeight));
                }
            } else {
                if (outWidth > (screenWidth * 0.3f) && outWidth > 1200) {
                    reqWidth = (int) (screenWidth * 0.3f);
                    reqHeight = (int) (outHeight * (screenWidth * 0.3f / outWidth));
                }
            }
            // Continuing the 2400x3000 example with a 480x600 target gives a factor of 4, so the
            // decoded Bitmap is 600x750.
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            //设置为false，也就是告诉BitmapFactory解析图片，解析内容而非尺寸
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imgPath, options);
            Glide.with(context).load(bitmap).into(view);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    /**
     * Two-pass decode. The long side is capped at three times the matching screen side. An image
     * already inside that cap keeps its own size as the target, so calculateInSampleSize returns
     * 1. For example, an 8000x2000 image on a 1080-wide screen gets reqWidth = 3240 and reqHeight
     * = 2000 * 3240 / 8000 = 810, which gives a factor of 2 and a 4000x1000 Bitmap. If the file
     * cannot be decoded, BitmapFactory returns null.
     */
    public static Bitmap decodeSampledBitmapFromResource(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        // bitmap的实际宽高
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        // 预设的宽高值
        int reqHeight = options.outHeight;
        int reqWidth = options.outWidth;
        int screenHeight = DisplayUtil.getScreenHeight(App.getInstance());
        int screenWidth = DisplayUtil.getScreenWidth(App.getInstance());
        if (outHeight >= outWidth) {
            if (outHeight > screenHeight * 3) {
                reqHeight = screenHeight * 3;
                reqWidth = (int) (outWidth * (reqHeight * 1.0f / outHeight));
            }
        } else {
            if (outWidth > screenWidth * 3) {
                reqWidth = screenWidth * 3;
                reqHeight = (int) (outHeight * (reqWidth * 1.0f / outWidth));
            }
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        //设置为false，也就是告诉BitmapFactory解析图片，解析内容而非尺寸
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, options);
    }


    /**
     * Reads outWidth and outHeight, so options must already hold a bounds-only decode. When a side
     * exceeds the request, the factor starts at 1 and doubles while both half-dimensions, divided
     * by the current factor, still reach the request. The decoded image therefore stays at least
     * as large as requested on both sides. For a 4000x3000 image and an 800x600 request, the
     * halves are 2000 and 1500: the check passes for factors 1 and 2 and fails at 4 (500 < 800),
     * so the result is 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        /**
         * 设置inSampleSize是2的幂，
         * 如果该值不是2的幂，比如设置为3，那么系统会选择一个大于3的最小的2的幂，
         * 比如3->4,17->32
         * 使用Options对Bitmap进行水平和垂直的采样缩小，采样率inSampleSize是缩小倍数，
         * 当采样率为4时，Bitmap的宽和高都为原来的1/4，则Bitmap的内存占用为原来的1/16
         * inSampleSize直接影响到图片解析的时间和所占用的内存
         */
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        // An image that already fits on both sides keeps a factor of 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Unlike ConfineImage, passes a file Uri and leaves decoding and sizing to Glide. Only an
     * OutOfMemoryError thrown from within this call is caught.
     */
    public static void setImageInView(Context context, String imgPath, ImageView view) {
        if (TextUtils.isEmpty(imgPath) || view == null) {
            return;
        }
        try {
            Glide.with(context).load(Uri.fromFile(new File(imgPath))).into(view);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    public static void setImageBlurInView(Context context, String imgPath, ImageView view) {
        if (TextUtils.isEmpty(imgPath) || view == null) {
            return;
        }
        try {
            // The request goes through a BlurTransformation built with (15, 8), so the view shows
            // a blurred copy of the file.
            Glide.with(context).load(Uri.fromFile(new File(imgPath))).apply(RequestOptions.bitmapTransform(new BlurTransformation(15, 8))).into(view);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    /**
     * Reaches the view through a WeakReference and loads with the application context. A cleared
     * reference, a null reference or an empty path does nothing.
     */
    public static void setImageInView(String path, WeakReference<TransformativeImageView> viewWeakReference, int fileType) {
        TransformativeImageView view = viewWeakReference == null ? null : viewWeakReference.get();
        if (TextUtils.isEmpty(path) || view == null) {
            return;
        }
        try {
            Glide.with(App.getInstance()).load(Uri.fromFile(new File(path))).into(view);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Delegates to getVideoFrameByRetriever, so the result is the frame at time 0, not a reduced
     * thumbnail, and null when the file cannot be read.
     */
    public static Bitmap getThumbnail(String path) {
        return getVideoFrameByRetriever(path);
    }


    /**
     * Picasso with default options. There is no empty-path or null check, so path must be
     * non-null.
     */
    public static void loadImageNormal(Context context, String path, ImageView view) {
        Picasso.get()
                .load(new File(path))
                .into(view);
    }


    public static void loadImageNormal(String path, ImageView view) {

        // Glide counterpart, bound to the application context.
        Glide.with(App.getInstance()).load(new File(path)).into(view);

    }

    public static void loadBinImageNormal(String path, ImageView view, int resId) {
        // resId is shown while the file loads.
        Glide.with(App.getInstance()).load(new File(path)).placeholder(resId).into(view);
    }


    /**
     * Non-positive sizes fall back to 400x480. Picasso then resizes to exactly those dimensions,
     * decodes as RGB_565 (2 bytes per pixel) and shows big_placeholder while loading.
     */
    public static void loadImageWithoutCacheFitScreen(Context context, String path, ImageView view, int screenWidth, int screenHeight) {
        if (screenWidth <= 0) {
            screenWidth = 400;
        }
        if (screenHeight <= 0) {
            screenHeight = 480;
        }
        Picasso.get()
                .load(new File(path))
                .config(Bitmap.Config.RGB_565)
                .resize(screenWidth, screenHeight)
                .placeholder(R.mipmap.big_placeholder)
                .into(view);

    }


    /**
     * Non-positive sizes fall back to 192x192. Adds NetworkPolicy.NO_CACHE and NO_STORE on top of
     * the resize, RGB_565 and the caller's placeholder.
     */
    public static void loadImageWithoutSpecifyPlaceHolder(Context context, String path, int holderResId, ImageView view, int screenWidth, int screenHeight) {
        if (screenWidth <= 0) {
            screenWidth = 192;
        }
        if (screenHeight <= 0) {
            screenHeight = 192;
        }
        Picasso.get()
                .load(new File(path))
                .config(Bitmap.Config.RGB_565)
                .resize(screenWidth, screenHeight)
                .placeholder(holderResId)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(view);
    }


    public static void loadImage(String path, int holderResId, ImageView view) {
        // Gives Glide the raw path string rather than a File.
        Glide.with(App.getInstance()).load(path).placeholder(holderResId).into(view);
    }


    /**
     * Picasso with RGB_565 and the caller's placeholder, and no resize.
     */
    public static void loadImage(Context context, String path, int holderResId, ImageView view, int screenWidth, int screenHeight) {
        Picasso.get()
                .load(new File(path))
                .config(Bitmap.Config.RGB_565)
                .placeholder(holderResId)
                .into(view);
    }


    /**
     * Center-crops to a 96dp square, converted to pixels by DisplayUtil.dip2px, in RGB_565 with
     * the placeholder mipmap.
     */
    public static void loadImageWidthARBAndResize(Context context, String path, ImageView view) {
        Picasso.get().load(new File(path))
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .resize(DisplayUtil.dip2px(context, 96), DisplayUtil.dip2px(context, 96))
                .placeholder(R.mipmap.placeholder).into(view);
    }


    public static void loadImageWidthARBAndResize(Context context, String path, ImageView view, int resId) {
        Picasso.get().load(new File(path))
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .resize(DisplayUtil.dip2px(context, 96), DisplayUtil.dip2px(context, 96))
                .placeholder(resId).into(view);
    }


    public static void loadPicture(Context context, String path, ImageView view, int resId) {
        // Same 96dp RGB_565 crop as loadImageWidthARBAndResize, plus the NO_CACHE and NO_STORE
        // network policies.
        Picasso.get().load(new File(path))
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .resize(DisplayUtil.dip2px(context, 96), DisplayUtil.dip2px(context, 96))
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .placeholder(resId)
                .into(view);
    }


    public static Bitmap getVideoFrameByThumbnail(String videoPath) {
        Bitmap b = null;
        try {
            // MICRO_KIND asks ThumbnailUtils for its smallest video thumbnail. Any exception is
            // printed and the method returns null.
            b = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }


    public static Bitmap getVideoFrameByRetriever(String videoPath) {
        Bitmap b = null;
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Takes the frame at time 0 microseconds.
            b = retriever.getFrameAtTime(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released whether or not the read succeeded, and an exception during
            // release is ignored.
            try { retriever.release(); } catch (Exception e) { }
        }
        return b;
    }


    public static void loadCoverImageNormal(String path, ImageView view) {

        // A signature built from the current time makes each call a new cache key, so a cover
        // rewritten at the same path is read again and not served from Glide's cache.
        Glide.with(App.getInstance()).load(new File(path))
                .signature(new ObjectKey(System.currentTimeMillis()))
                .into(view);

    }


    public static void loadCoverImage(String path, int holderResId, ImageView view) {
        // Same fresh-signature trick as loadCoverImageNormal, with a raw path string and a
        // placeholder.
        Glide.with(App.getInstance()).load(path)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .placeholder(holderResId)
                .into(view);
    }
}
