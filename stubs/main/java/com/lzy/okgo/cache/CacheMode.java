// Stand-in for the outside HTTP library OkGo, which is not served: a small working replacement written from this app's calls.
package com.lzy.okgo.cache;

/**
 * OkGo's CacheMode also has DEFAULT, FIRST_CACHE_THEN_REQUEST and other modes; this stub has only
 * NO_CACHE.
 */
public enum CacheMode {
    /** Always ask the server; nothing is cached. */
    NO_CACHE
}
