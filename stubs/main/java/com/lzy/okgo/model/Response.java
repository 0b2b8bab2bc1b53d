// Stand-in for the outside HTTP library OkGo, which is not served: a small working replacement written from this app's calls.
package com.lzy.okgo.model;

/** The outcome of one request: the body on success, else a null body with the HTTP code or the failure. */
public class Response<T> {

    private final T body;
    private final int code;
    private final Throwable exception;

    public Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    /** HTTP status, or -1 when no answer came. */
    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
