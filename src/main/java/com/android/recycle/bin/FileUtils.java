package com.android.recycle.bin;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    /** Deletes a file (or a folder with its content) and drops it from the MediaStore. */
    public static void deleteFile(Context context, String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(context, child.getAbsolutePath());
            }
        }
        file.delete();
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (SecurityException e) {
            // scoped storage: rows of other apps cannot be removed here; the scanner drops them later
        }
    }
}
