/*
 * Receives an MBle scan's outcomes: each match, Bluetooth off, a bad address, or timeout.
 */
package com.miritix.publicblemodule;

import android.bluetooth.BluetoothDevice;

public interface ScanListener {
    void onScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onBleNotOpen();

    void onError(String msg);

    void onTimeOut();
}
