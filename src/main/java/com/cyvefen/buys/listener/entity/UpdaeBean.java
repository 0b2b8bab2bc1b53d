/*
 * Holder filled by Gson through its fields. A response that lacks a field leaves it at its Java
 * default: 0 for code and null for the strings.
 */
package com.cyvefen.buys.listener.entity;

/**
 * The update server's answer, read by Gson: code 0 means versionName and downloadUrl are set.
 */
public class UpdaeBean {
    private int code;
    private String versionName;
    private String downloadUrl;

    public int getCode() {
        return code;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
