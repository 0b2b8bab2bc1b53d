/*
 * Receives the raw bytes of each incoming notification on ConnectedDevice's handler thread.
 */
package com.miritix.publicblemodule;

/**
 * 数据接收回调
 */

public interface DataReceiveListener {
    void onDataReceive(byte[] data);
}
