/*
 * Receives the outcome of Http.post: the decrypted text on success, or a bare failure signal.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http;

public interface IHttpCallback {
    void onFailed();
    void onSucceed(String content);
}
