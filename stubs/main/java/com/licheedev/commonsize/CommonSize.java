// Stand-in for the outside library CommonSize, which is not served: a small working replacement written from this app's calls.
package com.licheedev.commonsize;

import android.content.Context;

public class CommonSize {

    /** The dimension resource in pixels. */
    public static float getPx(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }
}
