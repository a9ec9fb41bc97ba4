package com.elmevia.android.util;

import android.support.v7.widget.RecyclerView;

/**
 * These are static fields, so each instance lives for the whole process and is shared by every
 * user of that field.
 */
public class RecycledViewPools {
    // Shared pools so view holders can be reused across lists.
    public static final RecyclerView.n pool1 = new RecyclerView.n();
    public static final RecyclerView.n pool2 = new RecyclerView.n();
    public static final RecyclerView.n pool3 = new RecyclerView.n();
    public static final RecyclerView.n pool4 = new RecyclerView.n();
    public static final RecyclerView.n pool5 = new RecyclerView.n();
}
