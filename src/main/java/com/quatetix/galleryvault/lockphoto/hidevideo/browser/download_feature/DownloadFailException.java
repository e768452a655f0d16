/*
 * Checked exception that carries a readable reason why no download directory could be prepared.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.download_feature;

final class DownloadFailException extends Exception {

    DownloadFailException(String message) {
        super(message);
    }

}
