// Stand-in for the app's helper library (kiralibrary), which is not served: a small working replacement written from this app's calls.
package com.miritix.kira.kiralibrary.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast current;

    /** Shows a short toast on the calling thread, cancelling the previous one so only one shows. */
    public static synchronized void showOne(Context context, String msg) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        current.show();
    }
}
