/*
 * Sends asynchronous GET requests through one shared OkHttp client.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetUtil {

    /**
     * Shared by every NetUtil instance, so connections are pooled; connecting and reading each
     * time out after 15 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * 异步 GET，结果交给 callback（在 OkHttp 的线程上回调）
     */
    public void request(String url, Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }
}
