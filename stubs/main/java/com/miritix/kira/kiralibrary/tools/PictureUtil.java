// Stand-in for the app's helper library (kiralibrary), which is not served: a small working replacement written from this app's calls.
package com.miritix.kira.kiralibrary.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PictureUtil {

    /** The image resource as a Bitmap. */
    public static Bitmap readBitMap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
