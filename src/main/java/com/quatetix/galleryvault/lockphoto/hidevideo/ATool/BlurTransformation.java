/*
 * Glide transformation that blurs a bitmap: it draws the source scaled down into a pooled bitmap,
 * then runs three box-blur passes in each direction over its pixels. The result keeps the reduced
 * size, and the disk cache key, equals and hashCode all depend on radius and sampling, so cached
 * results are shared only between equal settings.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 高斯模糊: 先按 sampling 缩小, 再以 radius 做模糊
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.quatetix.galleryvault.lockphoto.hidevideo.ATool.BlurTransformation.1";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // sampling must be positive, since it divides the size; e.g. a 1000×600 source with
        // sampling 4 gives 250×150, and the max keeps at least one pixel per side.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(toTransform.getDensity());
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the whole source fit the smaller bitmap; the
        // filter flag smooths the reduction.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // 三次盒式模糊近似高斯模糊; 每次横向写入转置后的 temp, 再转置回来
        for (int i = 0; i < 3; i++) {
            // The first call reads width-long rows into temp transposed, the second reads temp's
            // rows back into pixels, so each pass blurs horizontally then vertically and leaves
            // pixels in its original layout.
            boxBlur(pixels, temp, width, height, radius);
            boxBlur(temp, pixels, height, width, radius);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // 对 in 的每一行做半径 r 的均值模糊, 结果按列写入 out (即转置)
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        // The window holds 2r+1 pixels, e.g. radius 2 averages 5; indices past either edge are
        // clamped, so edge pixels count several times.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                // The unsigned shift keeps alpha in 0 to 255; the other channels are masked to one
                // byte.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Writes the average of the current window, then slides it one step by adding
                // pixel x+r+1 and dropping x-r, both clamped to the row.
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int remove = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                blue += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }
}
