// Stand-in for the app's helper library (kiralibrary), which is not served: a small working replacement written from this app's calls.
package com.miritix.kira.kiralibrary.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class PictureUtil {

    /** The image resource as a Bitmap; a non-bitmap drawable (e.g. a vector) is drawn into one. */
    public static Bitmap readBitMap(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable d = context.getResources().getDrawable(resId, context.getTheme());
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }
}
