// Stand-in for the app's helper library (kiralibrary), which is not served: a small working replacement written from this app's calls.
package com.miritix.kira.kiralibrary.tools.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Checks runtime permissions and asks for them through the activity's result registry. */
public class PermissionUtil {

    private static final AtomicInteger nextKey = new AtomicInteger();

    private final Context context;

    private PermissionUtil(Context context) {
        this.context = context;
    }

    public static PermissionUtil getInstance(Context context) {
        return new PermissionUtil(context);
    }

    public boolean checkPermissionGrant(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions; the answer goes to onSuccessCallback(permissions) when all are
     * granted, else to onDeniedCallback(the denied ones).
     */
    public void requestPermissons(Activity activity, final String[] permissions,
                                  final PermissionCallback.TwoMethodCallback callback) {
        final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                "kira_permission_" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher.get().unregister();
                        answer(permissions, result, callback);
                    }
                }));
        launcher.get().launch(permissions);
    }

    /** A permission counts as granted when the result says so. */
    private void answer(String[] permissions, Map<String, Boolean> result,
                        PermissionCallback.TwoMethodCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (!Boolean.TRUE.equals(result.get(p))) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            callback.onSuccessCallback(permissions);
        } else {
            callback.onDeniedCallback(denied.toArray(new String[0]));
        }
    }
}
