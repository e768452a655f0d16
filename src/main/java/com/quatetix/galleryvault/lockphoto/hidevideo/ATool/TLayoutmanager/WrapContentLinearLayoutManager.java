/*
 * Linear layout manager that prints and ignores an IndexOutOfBoundsException thrown during a
 * layout pass instead of crashing.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据在布局过程中变化时 RecyclerView 会抛 "Inconsistency detected", 这里吞掉避免崩溃
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Other exceptions from the layout pass are not caught and still propagate.
            e.printStackTrace();
        }
    }
}
