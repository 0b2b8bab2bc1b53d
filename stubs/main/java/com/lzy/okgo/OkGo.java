// Stand-in for the outside HTTP library OkGo, which is not served: a small working replacement written from this app's calls.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final List<GetRequest<?>> running = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    /** Requests that are still running are kept, so that they can be cancelled by their tag. */
    public synchronized void add(GetRequest<?> request) {
        running.add(request);
    }

    public synchronized void remove(GetRequest<?> request) {
        running.remove(request);
    }

    /** A cancelled request delivers nothing to its callback. */
    public synchronized void cancelTag(Object tag) {
        for (GetRequest<?> request : running) {
            if (request.getTag() == tag) {
                request.cancel();
            }
        }
    }
}
