/*
 * Checked exception for sending while the BLE link is down; it carries only a message.
 */
package com.miritix.publicblemodule;

/**
 * 蓝牙连接异常
 */
public class DisconnectException extends Exception {
    public DisconnectException(String msg){
        super(msg);
    }
}
