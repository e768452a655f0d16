/*
 * Abstract base for AndServer request handlers that keeps the Context given at construction for
 * subclasses to use.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.GResponse;

import android.content.Context;

import com.yanzhenjie.andserver.RequestHandler;

/**
 * <pre>
 *     desc  : 参数传递上下文，给子类调用
 * </pre>
 */
public abstract class MyRequestHandler implements RequestHandler {
    protected Context mContext;

    public MyRequestHandler(Context context) {
        mContext = context;
    }
}
