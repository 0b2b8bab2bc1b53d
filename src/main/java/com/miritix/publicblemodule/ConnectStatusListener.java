package com.miritix.publicblemodule;

/**
 * ConnectedDevice passes 1 when connected, 0 otherwise, via its handler.
 */
public interface ConnectStatusListener {
    /**
     *
     * @param connectStatus 0:已断开连接 1:已连接
     */
    public void onConnectStatus(int connectStatus);
}
