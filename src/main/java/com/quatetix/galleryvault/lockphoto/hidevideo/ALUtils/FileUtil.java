/*
 * Turns a Uri returned by a gallery or file picker into a filesystem path. File Uris give their
 * path directly, content Uris are resolved either by document authority or by querying their DATA
 * column, and anything else or anything unresolved yields null.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FileUtil {

    /**
     * 由图库/文件选择器返回的 Uri 得到文件路径；无法得到时返回 null
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // The document id has the form type:rest, so split[0] is the volume or media type and
            // split[1] the remainder.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Only the primary volume is resolved, as the storage root plus the part after the
            // colon; other volumes give null.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // primary:DCIM/xxx.jpg
                return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            // For a media document such as image:123 the number is the row _ID; any type other
            // than video is looked up in the images table.
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // image:123 / video:123
                Uri base = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return queryData(context, base, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            // Documents from other providers are not resolved.
            return null;
        }
        return queryData(context, uri, null, null);
    }

    /**
     * Reads the DATA column of the first matching row; a null cursor, no rows or any exception
     * give null, and the try block closes the cursor.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
