/*
 * Reports the outcome of a connection attempt, passing the connected device on success.
 */
package com.miritix.publicblemodule;

import android.bluetooth.BluetoothDevice;

public interface ConnectCallback {
    void onConnectSuccess(BluetoothDevice device);
    void onConnectFail();
}
