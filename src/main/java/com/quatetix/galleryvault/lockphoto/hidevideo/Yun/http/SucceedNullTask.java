/*
 * A Runnable that reports success to its callback with the literal text "null", and does nothing
 * if the callback is null.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http;

class SucceedNullTask implements Runnable {

    final IHttpCallback callback;

    SucceedNullTask(IHttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onSucceed("null");
        }
    }
}
