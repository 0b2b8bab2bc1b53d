/*
 * Pairs the result codes, also carried by SendResult events, with the success and failure
 * callbacks of one send.
 */
package com.miritix.publicblemodule;

public interface SendCallback {
    /**
     * 成功
     */
    int SUCCESS = 0;
    /**
     * 断开
     */
    int DISCONNECT = 1;
    /**
     * 超时
     */
    int TIMEOUT = 2;
    /**
     * token错误
     */
    int TOKEN_ERROR = 3;

    void onSuccess(byte[] byteData, String stringData);

    void onFail(int code, String errorMsg);
}
