/*
 * Unpacks a zip file bundled in the app's assets into a directory on disk. The static unZip method
 * opens the asset itself, walks the entries in stream order, creates directories and files as it
 * meets them, and closes the zip stream after the last entry.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.AUtil;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipFromAssets {
    public static final String TAG = "UnzipFromAssets";

    /**
     * 把assets目录中的zip压缩文件解压到指定目录
     *
     * 参数1 : 这个是上下文对象
     *
     * 参数2 : assets根目录下的压缩文件名称，比如 “temp.zip”
     *
     * 参数3 : 输出目录，不存在时会创建
     *
     * 参数4 : 强制刷新，为true时覆盖已存在的文件，否则只创建不存在的文件
     *
     */
    public static void unZip(Context mContext,String assetName,String outDir,boolean refreshAssets) throws IOException {
        //创建输出目录
        File outFile = new File(outDir);
        // mkdirs also creates any missing parent directories, so outDir may be several levels
        // deep.
        if (!outFile.exists())
            outFile.mkdirs();

        //创建输入流读取zip
        InputStream is = mContext.getAssets().open(assetName);

        ZipInputStream zipInputStream = new ZipInputStream(is);
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        // One 1 MiB buffer is reused for every file entry.
        byte[] buffer = new byte[1024*1024];

        // getNextEntry returns null once the entries run out, which ends the loop.
        while (zipEntry != null) {
            //是目录
            if (zipEntry.isDirectory()) {
                //往深层目录创建
                outFile = new File(outDir+File.separator+zipEntry.getName());

                //是否需要覆盖文件
                if (refreshAssets || !outFile.exists()) {
                    //解压创建目录
                    outFile.mkdir();
                }
            } else {
                // The entry name may hold slashes. It is appended as-is under outDir, so nested
                // entries land in matching subdirectories.
                outFile = new File(outDir+File.separator+zipEntry.getName());

                //是否需要覆盖文件
                if (refreshAssets || !outFile.exists()) {
                    //得到从压缩文件中读取的每一个文件
                    outFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);

                    int len = 0;

                    // ZipInputStream.read returns only bytes of the current entry and -1 at its
                    // end, so this loop stops at the entry boundary.
                    while ( (len=zipInputStream.read(buffer)) >0){
                        fileOutputStream.write(buffer,0,len);
                    }

                    fileOutputStream.close();
                }
            }
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
    }
}
