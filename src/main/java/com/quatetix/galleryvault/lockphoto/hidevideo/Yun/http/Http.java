/*
 * Sends form POST requests through one lazily built OkHttp client and passes the decrypted
 * response text to an IHttpCallback. getInstance keeps a single instance, and post builds and tags
 * each request before enqueuing it. cancelTask and cancelAllTask act on the same client's
 * dispatcher. destroy cancels all calls and drops the client and the instance, so the next
 * getInstance starts fresh.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

final public class Http {

    private static Http _instance;
    private OkHttpClient okHttpClient, okHttpClient1 = null;
    public boolean upLoadMessage = false;

    private Http() {
    }

    /**
     * The lock is only taken while no instance exists, and the second check stops two threads that
     * both saw null from each building one.
     */
    public static Http getInstance() {
        if (_instance == null) {
            synchronized (Http.class) {
                if (_instance == null) {
                    _instance = new Http();
                }
            }
        }
        return _instance;
    }

    /**
     * Built on first use with a 2-second connect timeout and 5-second read and write timeouts;
     * post and both cancel methods use this client.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient != null) return okHttpClient;
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        return okHttpClient;
    }

    /**
     * Like getOkHttpClient, but with a 5-second connect timeout and its own cached instance.
     */
    public OkHttpClient getOkHttpClient1() {
        if (okHttpClient1 != null) return okHttpClient1;
        okHttpClient1 = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        return okHttpClient1;
    }


    /**
     * doPost
     *
     * @param api       接口
     * @param extra     额外参数 可null
     * @param tag       请求的tag
     * @param ihcb      回调
     */
    public void post(String api, Map<String, String> extra, String tag, final IHttpCallback ihcb) {

        RequestBody body = getRequestBody(extra);


        final Request request = new Request.Builder()
                .url(api)
                .post(body != null ? body : new FormBody.Builder().build())
                .tag(tag == null ? "" : tag)
                .build();

        // OkHttp runs these callbacks on a background thread, so ihcb must not touch views
        // directly.
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (ihcb != null) {
                    ihcb.onFailed();
                }

                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any exception while reading or decrypting the body goes to onFailed instead
                    // of onSucceed.
                    String res = Decrypt.decrypt(response.body().string());

                    if (ihcb != null) {
                        ihcb.onSucceed(res);
                    }
                } catch (Exception e) {
                    if (ihcb != null) {
                        ihcb.onFailed();
                    }

                    e.printStackTrace();
                } finally {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }
            }
        });

    }


    /**
     * Appends each map entry as a query parameter and writes null values as empty strings; for
     * example, an entry b=null adds "b=".
     */
    private Uri getUrl(String url, Map<String, String> extra) {
        Uri.Builder builder = Uri.parse(url).buildUpon();

        if (extra == null) return builder.build();
        if (extra.size() == 0) return builder.build();

        Object[] key = extra.keySet().toArray();
        for (int i = 0; i < key.length; i++) {
            String value = extra.get(key[i]);
            String k = String.valueOf(key[i]);
            builder.appendQueryParameter(k, value == null ? "" : value);
        }

        return builder.build();
    }


    private RequestBody getRequestBody(Map<String, String> extra) {
        if (extra == null) return null;
        if (extra.size() == 0) return null;

        FormBody.Builder body = new FormBody.Builder();
        Object[] key = extra.keySet().toArray();
        for (int i = 0; i < key.length; i++) {
            body.add(String.valueOf(key[i]), extra.get(key[i]));
        }

        return body.build();
    }

    public void cancelTask(String tag) {
        if (tag == null) return;

        try {
            List<Call> queue = getOkHttpClient().dispatcher().queuedCalls();
            for (Call call : queue) {
                // Queued calls match when their tag contains the given text, but running calls
                // only match on equality; for example, "list" cancels a queued "list_2" but not a
                // running one.
                if (call.request().tag().toString().contains(tag.toString())) {
                    call.cancel();
                }
            }

            List<Call> running = getOkHttpClient().dispatcher().runningCalls();
            for (Call call : running) {
                if (call.request().tag().toString().equals(tag)) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAllTask() {
        try {
            getOkHttpClient().dispatcher().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void destroy() {
        cancelAllTask();
        okHttpClient = null;
        _instance = null;
    }

}
