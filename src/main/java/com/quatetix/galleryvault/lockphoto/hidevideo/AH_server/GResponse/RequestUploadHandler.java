/*
 * Accepts a multipart POST upload and saves each file part in a hidden vault directory on external
 * storage under a random hashed name. It records each file in the database and passes it to
 * OKDownloadUtils.addUpTherd. It then replies with the JSON list of every item in the target
 * folder. handle checks the request and the directory and maps each failure to a status with a
 * plain-text message. processFileUpload reads the parts in order: a pic_name part sets the folder
 * for the file parts after it, saveAndEncryptFile stores and registers each file, and setCallBack
 * builds the reply.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.GResponse;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.UpLoadProgressListener;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.ImageDispose;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.yanzhenjie.andserver.upload.HttpFileUpload;
import com.yanzhenjie.andserver.upload.HttpUploadContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestUploadHandler extends MyRequestHandler {

    public RequestUploadHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        // 判断是否是文件上传。
        if (!HttpFileUpload.isMultipartContentWithPost(request)) {
            // A request that is not a multipart POST is refused with 403 before anything touches
            // storage.
            response(403, "You must upload file.", response);
            return;
        }
        String saveDirectory = Environment.getExternalStorageDirectory().getAbsoluteFile().toString() + "/com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/";
        File directory = new File(saveDirectory);
        // isDirectory is false both when the path is missing and when it is a plain file. Either
        // way the upload is refused with 500 before parsing.
        if (!directory.isDirectory()) {
            response(500, "The server can not save the file.", response);
            return;
        }
        try {
            // Any exception from parsing, writing or the database becomes a 500. That overwrites
            // any entity set before the failure.
            processFileUpload(request, directory, response);
        } catch (Exception e) {
            e.printStackTrace();
            response(500, "Save the file when the error occurs.", response);
        }
    }

    /**
     * 相应请求。
     *
     * @param responseCode 状态码。
     * @param message      相应信息。
     * @throws IOException 响应流IO异常。
     */
    private void response(int responseCode, String message, HttpResponse response) throws IOException {
       // Sets the status and a utf-8 text body together, so every early exit in handle leaves a
       // complete reply.
       response.setStatusCode(responseCode);
        StringEntity entity = new StringEntity(message, "utf-8");
       response.setEntity(entity);
    }

    /**
     * 处理文件上传。
     *
     * @param request   请求。
     * @param directory 文件目录。
     * @throws Exception 异常，直接抛出就好了。
     */
    private void processFileUpload(HttpRequest request, File directory, HttpResponse response) throws Exception {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        //其中缓存大小根据具体情况自定即可。
        DiskFileItemFactory factory = new DiskFileItemFactory(1024 * 1024, directory);
        //设置监听时进度；
        HttpFileUpload upload = new HttpFileUpload(factory);
        upload.setProgressListener(new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, int item) {
                // Float division avoids integer truncation. For example, 5,242,880 bytes read of
                // 10,485,760 gives 0.5 × 100 = 50.
                int percentage = (int) (((float) bytesRead) / contentLength * 100);
                UpLoadProgressListener.getInstance().notifyProgressChange(percentage);
            }
        });

        List<FileItem> fileItems = upload.parseRequest(new HttpUploadContext((HttpEntityEnclosingRequest) request));
        if (fileItems == null) {
            throw new NullPointerException("upload failed!");
        }
        // "pic_name" 字段给出目标文件夹名，其余字段都是文件
        String folderName = "main";
        // Parts are handled in body order. File parts that come before a pic_name part are saved
        // under "main" or an earlier pic_name. The notification and the reply use the last folder
        // name set.
        for (int item = 0; item < fileItems.size(); item++) {
            FileItem fileItem = fileItems.get(item);
            if (TextUtils.equals(fileItem.getFieldName(), "pic_name")) {
                InputStream inputStream = fileItem.getInputStream();
                folderName = getString(inputStream);
                // An empty pic_name value falls back to "main". getString also returns an empty
                // string after a read error.
                if (TextUtils.isEmpty(folderName)) {
                    folderName = "main";
                }
            } else {
                saveAndEncryptFile(directory, fileItem, folderName);
            }
        }
        //notify gallery observers
        QuantityObserver.getInstance().notifyGalleryChange(folderName);
        // The reply lists the whole folder as it now stands in the database, not only the files
        // from this request.
        setCallBack(folderName, response);

    }

    /**
     * Sends the folder's items as a JSON array with status 200. Any exception, including a null
     * list from the query, switches the reply to 500 with the body "error".
     */
    private void setCallBack(String folderName, HttpResponse response) {
        try {
            ArrayList<ValutDao> valutDaoBeans = DaoManager.getInstance().ValutDaoByFolderName(folderName);
            JSONArray jsonArray = new JSONArray();
            for (ValutDao valutDaoBean : valutDaoBeans) {
                JSONObject que = new JSONObject();
                que.put("source", valutDaoBean.path);
                que.put("encryptPath", valutDaoBean.encryptPath);
                que.put("type", valutDaoBean.type);
                que.put("folder", valutDaoBean.folder);
                jsonArray.put(que);
            }
            response.setStatusCode(200);
            StringEntity str = new StringEntity(jsonArray.toString(), "utf-8");
            response.setEntity(str);
        } catch (Exception e) {
            try {
                response.setStatusCode(500);
                StringEntity str = new StringEntity("error");
                response.setEntity(str);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole stream into a String using the platform default charset and always closes
     * the stream. On an IOException it discards what was read and returns an empty string.
     */
    private String getString(InputStream inputStream) {
        StringBuffer sb = new StringBuffer();
        byte[] b = new byte[4096];
        try {
            // read returns -1 at end of stream. Each chunk of n bytes is decoded and appended.
            for (int n; (n = inputStream.read(b)) != -1; ) {
                sb.append(new String(b, 0, n));
            }

        } catch (IOException e) {
            e.printStackTrace();
            sb.delete(0, sb.length());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private void saveAndEncryptFile(File directory, FileItem fileItem, String folderName) throws Exception {
        try {
            String fileName = fileItem.getName();
            String type = "picture";
            // The type is chosen by a case-sensitive suffix check. "a.gif" gives gif, "b.mov"
            // gives video, and "c.jpg" or "d.MP4" stays picture. "wmv" and "mov" are matched
            // without a leading dot.
            if (fileName.endsWith(".gif")) {
                type = "gif";
            } else if (fileName.endsWith(".mp4") || fileName.endsWith(".rm") || fileName.endsWith("wmv") || fileName.endsWith(".avi") || fileName.endsWith(".asf") || fileName.endsWith("mov")) {
                type = "video";
            }
            int dot = fileName.lastIndexOf(".");
            // The stored name is the MD5 of 16 random characters plus the base name. For
            // "holiday.mp4", dot is 7 and "holiday" is used; for "README", dot is -1 and the whole
            // name is used. The random part gives a repeated upload of the same file a different
            // stored name, and the extension is not kept.
            String encryptedFileName = "!!!Calculator_file!!!_" + Util.stringToMD5(Util.getRandomString(16) + (dot < 0 ? fileName : fileName.substring(0, dot)));
            File encryptFile = new File(directory, encryptedFileName);
            // FileItem.write puts the part's content, from memory or its temporary file, into
            // encryptFile.
            fileItem.write(encryptFile);
            // This path is built only to take its parent directory, "<external storage>/Camera",
            // which is recorded as the item's source location. Nothing is written there.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera/" + fileName;
            // The folder id comes from queryFolderWithName, looked up twice. A null result throws
            // here, so the file is on disk but no row is inserted.
            ValutDao valutDaoBean = new ValutDao(fileName, new File(path).getParentFile().getAbsolutePath(), 480, 800, type, encryptFile.getAbsolutePath(), System.currentTimeMillis(),
                    "0", folderName,
                    DaoManager.getInstance().queryFolderWithName(folderName).getId(),
                    0, 0l, DaoManager.getInstance().queryFolderWithName(folderName).getId(),
                    "",
                    2, 0, 0, ImageDispose.getFileTypeWithPath(fileName));
            // The row is inserted before the item is passed to OKDownloadUtils.
            DaoManager.getInstance().insertData(valutDaoBean);

            OKDownloadUtils.getInstance().addUpTherd(valutDaoBean);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing lets handle answer 500. Files saved earlier in the same request stay on
            // disk and in the database.
            throw e;
        }
    }

    private void saveToDataBase(ValutDao valutDaoBean) {

    }

    private void updateCache(ValutDao valutDaoBean, String folderName) {

    }

    /**
     * 保存文件到SD卡。
     *
     * @param saveFile    保存到的文件。
     * @param inputStream 流文件。
     * @throws IOException IO异常。
     */
    private void saveFile(File saveFile, InputStream inputStream) throws IOException {
        //文件输出流
        FileOutputStream outputStream = new FileOutputStream(saveFile);
        // len first sets the buffer size and is then reused to hold each read's byte count.
        int len = 2048;
        byte[] buffer = new byte[len];
        //将文件内容写入到SD卡中
        while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        inputStream.close();
        outputStream.close();
    }
}
