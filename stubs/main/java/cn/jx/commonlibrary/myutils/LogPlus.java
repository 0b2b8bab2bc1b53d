// Stand-in for the outside library LogPlus, which is not served: a small working replacement written from this app's calls.
package cn.jx.commonlibrary.myutils;

import android.util.Log;

public class LogPlus {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
