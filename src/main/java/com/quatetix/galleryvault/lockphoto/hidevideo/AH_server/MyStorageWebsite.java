package com.quatetix.galleryvault.lockphoto.hidevideo.AH_server;

import android.net.Uri;

import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.handler.BasicRequestHandler;
import com.yanzhenjie.andserver.handler.StorageRequestHandler;
import com.yanzhenjie.andserver.website.BasicWebsite;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Static part of the Wi-Fi transfer site: "/" is rootPath/index.html, any other path is the file with that
 * relative path under rootPath (the vault folder holding the unzipped web.zip). The "data" and "upload"
 * handlers registered on the server are exact paths and win over this catch-all.
 */
public class MyStorageWebsite extends BasicWebsite {

    private final File mRoot;

    public MyStorageWebsite(String rootPath) {
        super(rootPath);
        mRoot = new File(rootPath);
    }

    @Override
    public void onRegister(Map<String, RequestHandler> handlerMap) {
        handlerMap.put("*", new BasicRequestHandler() {
            @Override
            public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
                File file = getFile(request.getRequestLine().getUri());
                if (file == null) {
                    requestInvalid(response);
                } else {
                    new StorageRequestHandler(file.getAbsolutePath()).handle(request, response, context);
                }
            }
        });
    }

    private File getFile(String uri) throws IOException {
        int end = uri.length();
        for (char c : new char[]{'?', '#'}) {
            int i = uri.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String path = Uri.decode(uri.substring(0, end));
        if (path.isEmpty() || path.equals("/")) {
            return new File(INDEX_HTML);
        }
        File file = new File(mRoot, path);
        // only files inside the root are served
        if (!file.isFile() || !file.getCanonicalPath().startsWith(mRoot.getCanonicalPath() + File.separator)) {
            return null;
        }
        return file;
    }
}
