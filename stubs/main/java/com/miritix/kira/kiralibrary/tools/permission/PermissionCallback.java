// Stand-in for the app's helper library (kiralibrary), which is not served: a small working replacement written from this app's calls.
package com.miritix.kira.kiralibrary.tools.permission;

public interface PermissionCallback {

    /** The answer to a permission request. */
    interface TwoMethodCallback {
        void onSuccessCallback(String[] permissions);

        void onDeniedCallback(String[] permissions);
    }
}
