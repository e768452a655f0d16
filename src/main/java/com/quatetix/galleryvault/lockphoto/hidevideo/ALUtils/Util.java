/*
 * Static helpers used across the vault app. They cover the external-storage root, MD5 hex strings
 * and random ids, a private SharedPreferences store whose value type picks the getter or setter,
 * day arithmetic in the local time zone, screen size and dp conversion, image downscale factors
 * and EXIF orientation, readable file sizes and video durations, and intents that open the Play
 * Store or the system video player. The only shared state is the STORE preferences file and one
 * SecureRandom.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

    // the app's own small store (pay / redemption / evaluation / praise), apart from SharedpreferencesUtil's "data"
    private static final String STORE = "util_data";
    /**
     * 62 characters; getRandomString draws each output character uniformly from this set.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One day in milliseconds, used by isToDay and DifferentDays.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * One SecureRandom serves every call; SecureRandom is thread-safe.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 外部存储根目录，带结尾的 "/"；未挂载时返回 ""
     */
    public static String getSDCardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        // The trailing slash lets callers append a relative path directly, as in root + "DCIM".
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    public static String stringToMD5(String text) {
        try {
            // UTF-8 bytes are hashed, so the result does not depend on the platform charset.
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the digest a positive number; %032x pads leading zeros, so a digest
            // starting with byte 0x0a still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives an index 0..61 into CHARS; length 8 yields 8 characters, each one
            // of 62 choices.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 当前时间，用于 id 和文件名（只含数字）
     */
    public static String getCurrentTime() {
        // Pattern yields 17 digits, year down to milliseconds; Locale.US keeps them ASCII digits
        // whatever the user locale.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    public static boolean fileIsExists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The type of defValue picks the getter, so reads must pass a default of the type that was
     * written; any other type, including null, reads as a String, and a key stored with a
     * different type throws ClassCastException.
     */
    public static Object readData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // Any other default is passed as its text, so a Double 1.5 default becomes "1.5".
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static void writeData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background; readers see the new value in memory at once.
        editor.apply();
    }

    /**
     * time 是否落在今天（本地时区）
     */
    public static boolean isToDay(long time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Formatting then parsing the day-only string truncates now to local midnight, so 14:30
        // today becomes 00:00 today.
        long todayStart = format.parse(format.format(new Date())).getTime();
        // Half-open range: this midnight counts as today, the next midnight does not.
        return time >= todayStart && time < todayStart + DAY;
    }

    /**
     * date2 与 date1 相差的自然天数（date2 - date1）
     */
    public static int DifferentDays(Date date1, Date date2) {
        // Both dates are cut to local midnight first, so 23:00 and 01:00 the next day differ by 1;
        // rounding absorbs an hour gained or lost at a daylight-saving change. Negative when date2
        // is earlier.
        return (int) Math.round((startOfDay(date2) - startOfDay(date1)) / (double) DAY);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static int getScreenWidth() {
        // Resources.getSystem needs no Context and reports the display metrics in pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to nearest for positive values: 10dp at density 2.75
        // is 27.5 + 0.5, giving 28px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 缩小倍数（2 的幂），使 size / scale 不小于 480px
     */
    public static int getScale(int size) {
        int scale = 1;
        // Doubles while half of the current result is still at least 480: for size 2000, 2000/2 =
        // 1000 and 2000/4 = 500 pass, 2000/8 = 250 fails, so scale is 4; any size below 960 gives
        // 1.
        while (size / (scale * 2) >= 480) {
            scale *= 2;
        }
        return scale;
    }

    /**
     * EXIF 方向标记（ExifInterface.ORIENTATION_*，6/8 为旋转 90 度），读取失败为 ORIENTATION_NORMAL
     */
    public static int getImageOrientation(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    public static String getFileSize(File file) {
        long size = file.length();
        DecimalFormat df = new DecimalFormat("0.00");
        // Thresholds are binary, so 1536 bytes gives 1.50KB and 1048576 bytes gives 1.00MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 视频时长 mm:ss，超过一小时 hh:mm:ss
     */
    public static String getLocalVideoTime(String path) {
        long ms = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                // Duration metadata is milliseconds as a decimal string; if it is missing or
                // anything throws, ms stays 0 and the result is 00:00.
                ms = Long.parseLong(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed even when setDataSource throws.
                mmr.release();
            } catch (Exception ignored) {
            }
        }
        long seconds = ms / 1000;
        // 3725000 ms gives 3725 s, so h = 1, m = 2, s = 5 and the text is 01:02:05.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static void openPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a non-Activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse(fixUrl(packageName)));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * 用系统播放器播放媒体库中的视频（content:// Uri；7.0 以下找不到时用 file://）
     */
    public static void openSystemPlayer(Context context, String path) {
        Uri uri = null;
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return;
            }
            uri = Uri.fromFile(new File(path));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Grants the player read access to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用在 Google Play 的网页地址
     */
    public static String fixUrl(String packageName) {
        // Appends the package name to the store base address from ConfigUtil.
        return ConfigUtil.GOOGLE_SHOP + packageName;
    }
}
