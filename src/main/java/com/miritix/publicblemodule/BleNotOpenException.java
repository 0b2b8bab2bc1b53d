/*
 * Checked exception for Bluetooth being off, carrying only a message.
 */
package com.miritix.publicblemodule;

/**
 * 使用此蓝牙管理类过程中蓝牙未开启异常
 */
public class BleNotOpenException extends Exception {
    public BleNotOpenException(String msg){
        super(msg);
    }
}
