/*
 * Pairs a found BluetoothDevice with a connection flag; both are set once in the constructor and
 * never changed by this class.
 */
package com.cyvefen.buys.listener.entity;

import android.bluetooth.BluetoothDevice;

/**
 * A row of the scan list: a found device and whether it was already connected when listed.
 */
public class MBluetoothDevice {
    private BluetoothDevice device;
    private boolean isConnected;

    public MBluetoothDevice(BluetoothDevice device, boolean isConnected) {
        this.device = device;
        this.isConnected = isConnected;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
