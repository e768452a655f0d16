/*
 * Single no-argument callback used to signal that an action happened.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.LListener;

public interface ActionListener {
    void onAction();
}
