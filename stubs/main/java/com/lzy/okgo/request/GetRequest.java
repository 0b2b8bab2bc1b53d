// Stand-in for the outside HTTP library OkGo, which is not served: a small working replacement written from this app's calls.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** An HTTP GET run with HttpURLConnection on a background thread; the answer goes to the main thread. */
public class GetRequest<T> {

    private final String url;
    private Object tag;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private volatile boolean canceled;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
    }

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getInstance().add(this);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = load(callback);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        OkGo.getInstance().remove(GetRequest.this);
                        if (canceled) {
                            return;
                        }
                        // Only onSuccess or onError is called in this stub, unlike OkGo, which
                        // also calls onStart before the request and onFinish after it.
                        if (response.body() != null) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        }, "OkGo GET " + tag);
        thread.start();
    }

    private Response<T> load(Callback<T> callback) {
        HttpURLConnection conn = null;
        int code = -1;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // The cache mode here only switches HttpURLConnection's own cache on or off, unlike
            // OkGo, which keeps its own cache and applies each mode's rules.
            conn.setUseCaches(cacheMode != CacheMode.NO_CACHE);
            code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                return new Response<T>(null, code, null);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new Response<T>(callback.convertResponse(out.toByteArray()), code, null);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return new Response<T>(null, code, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
