/*
 * A RecyclerView subclass whose three constructors only pass their arguments on, so it behaves as
 * RecyclerView does.
 */
package com.cyvefen.buys.listener.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MRecycleView extends RecyclerView {
    public MRecycleView(Context context) {
        super(context);
    }

    public MRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
