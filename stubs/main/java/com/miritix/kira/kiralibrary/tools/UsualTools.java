// Stand-in for the app's helper library (kiralibrary), which is not served: a small working replacement written from this app's calls.
package com.miritix.kira.kiralibrary.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UsualTools {

    /** The app's versionName, or "" when it cannot be read. */
    public static String getAppVerson(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The printed stack trace of t. */
    public static String getStackTraceInfo(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
