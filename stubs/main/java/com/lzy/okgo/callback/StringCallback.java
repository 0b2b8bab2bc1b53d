// Stand-in for the outside HTTP library OkGo, which is not served: a small working replacement written from this app's calls.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

import java.nio.charset.StandardCharsets;

/** Delivers the body as a UTF-8 String. */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String convertResponse(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public void onError(Response<String> response) {
        Log.e("OkGo", "request failed, code=" + response.code(), response.getException());
    }
}
