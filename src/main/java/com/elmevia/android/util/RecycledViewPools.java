/*
 * Five static RecyclerView pools that last as long as the process. Lists given the same pool pass
 * recycled view holders to each other, so a view type used with one pool must mean the same layout
 * in every adapter attached to it.
 */
package com.elmevia.android.util;

import android.support.v7.widget.RecyclerView;

public class RecycledViewPools {
    // Shared pools so view holders can be reused across lists.
    public static final RecyclerView.RecycledViewPool pool1 = new RecyclerView.RecycledViewPool();
    public static final RecyclerView.RecycledViewPool pool2 = new RecyclerView.RecycledViewPool();
    public static final RecyclerView.RecycledViewPool pool3 = new RecyclerView.RecycledViewPool();
    public static final RecyclerView.RecycledViewPool pool4 = new RecyclerView.RecycledViewPool();
    public static final RecyclerView.RecycledViewPool pool5 = new RecyclerView.RecycledViewPool();
}
