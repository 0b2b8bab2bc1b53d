/*
 * Record of a user-given device name and its address, with public fields so Gson can write and
 * read it as JSON.
 */
package com.cyvefen.buys.listener.entity;

/**
 * A name the user gave the device with this address; saved by SpUtil.
 */
public class MacNameEntity {
    public String deviceName;
    public String mac;

    public MacNameEntity(String deviceName, String mac) {
        this.deviceName = deviceName;
        this.mac = mac;
    }
}
