package com.welrorel.mbfvag.tools;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager for lists whose data is changed often from callbacks (BLE scan
 * results). RecyclerView throws IndexOutOfBoundsException ("Inconsistency detected") when the
 * data changes between a notify and the next layout; that layout pass is dropped instead of
 * crashing, and the next one shows the current data.
 */
public class MotoLinearLayoutManager extends LinearLayoutManager {

    public MotoLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
