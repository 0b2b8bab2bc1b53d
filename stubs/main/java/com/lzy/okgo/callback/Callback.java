// Stand-in for the outside HTTP library OkGo, which is not served: a small working replacement written from this app's calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Receives the result of a request on the main thread. */
public abstract class Callback<T> {

    /** Turns the raw body of a 2xx answer into T (runs on the background thread). */
    public abstract T convertResponse(byte[] body) throws Exception;

    /**
     * OkGo's Callback also has onStart, onFinish, onCacheSuccess and progress methods; this stub
     * has none of them.
     */
    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
