// Stand-in for the outside HTTP library OkGo, which is not served: a small working replacement written from this app's calls.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }
}
