/*
 * Reports the position of a tapped cover in SelectCoverAdapter.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

public interface SelectCoverRecycleInterface {
    void onItemClick(int position);
}
