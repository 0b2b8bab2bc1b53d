/*
 * Keeps one shared manager for Bluetooth LE work: it scans for devices, then connects to them and
 * talks to them through a list of ConnectedDevice entries. A scan reports matches to a
 * ScanListener. It ends on a target match, on stopScan, or after a 30 second countdown whose
 * timeout reaches the listener as a Handler message. connectDevice ends any scan, then reuses the
 * entry with the same address or adds one. send and cancelUpdate pass work to entries holding the
 * same BluetoothDevice object, and init must set the Context before connectDevice passes it on.
 */
package com.miritix.publicblemodule;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import cn.jx.commonlibrary.myutils.LogPlus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 蓝牙连接管理
 */
public class MBle {
    private final int SCAN_TIME_OUT = 30 * 1000;            //扫描超时时间30s
    private final int SEND_INTERVAL = 500;                  //发送蓝牙数据的间隔时间500ms
    /**
     * Set by the public scanDevice and cleared only in stopScan, so further scan requests are
     * ignored until stopScan runs.
     */
    private boolean isScanning;                             //是否正在扫描
    private List<ConnectedDevice> connectedDevices = new ArrayList<>();
    private ScanCallback scanCallback;
    private ScanListener scanListener;
    private CountDownTimer scanCountDownTimer;
    private Context context;
    private static MBle instance;
    private final int TIME_OUT_CODE = 1;

    /**
     * Creates the shared instance on first call, which also builds the Handler field on the
     * calling thread's Looper, so that first call must come from a thread with a Looper, such as
     * the main thread.
     */
    public static MBle get() {
        if (instance == null) {
            instance = new MBle();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public List<ConnectedDevice> getConnectedDevices() {
        return connectedDevices;
    }

    /**
     * 获取指定设备的连接实体
     */
    public ConnectedDevice getConnectedDevice(BluetoothDevice device) {
        for (ConnectedDevice connectedDevice : connectedDevices) {
            if (connectedDevice.isConnected()) {
                if (connectedDevice.getDevice().getAddress().equals(device.getAddress())) {
                    return connectedDevice;
                }
            }
        }
        return null;
    }

    /**
     * Stores the listener before scanning because the private scan and its callbacks read the
     * field, not a parameter.
     */
    public void scanDevice(String addr, boolean isFilter, ScanListener scanListener) {
        if (isScanning) {
            return;
        } else {
            isScanning = true;
        }
        this.scanListener = scanListener;
        scanDevice(addr, isFilter);
    }

    private final int AUTO_CONNECT_START_CODE = 5;
    private final int AUTO_CONNECT_END_CODE = 6;

    /**
     * Runs on the Looper of the thread that created the instance; the TIME_OUT_CODE case takes the
     * listener from msg.obj and skips a null one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_OUT_CODE: {
                    ScanListener scanListener = (ScanListener) msg.obj;
                    if (scanListener != null) {
                        scanListener.onTimeOut();
                    }
                    break;
                }
            }
        }
    };

    /**
     * If Bluetooth is off, the scan state is reset and onBleNotOpen is reported instead of
     * scanning.
     */
    private void scanDevice(final String addr, boolean isFilter) {
        if (!getBluetoothAdapter().isEnabled()) {
            stopScan();
            if (scanListener != null) {
                scanListener.onBleNotOpen();
            }
            return;
        }
        sendToHandler(AUTO_CONNECT_START_CODE, null);
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                // Holds the 16 raw advertisement bytes starting at offset 5; a 12-byte record
                // fills 7 of them and leaves 9 at zero, and a record of 5 bytes or fewer gives all
                // zeros.
                byte[] type = new byte[16];
                ScanRecord scanRecord = result.getScanRecord();
                byte[] recordBytes = scanRecord != null ? scanRecord.getBytes() : null;
                if (recordBytes != null && recordBytes.length > 5) {
                    System.arraycopy(recordBytes, 5, type, 0, Math.min(type.length, recordBytes.length - 5));
                }
                // With no target, every result is reported; with one, the address is compared
                // ignoring case, and the first match ends the scan and drops the listener, so
                // later results go nowhere.
                if (addr == null) {
                    if (scanListener != null) {
                        scanListener.onScanDevice(result.getDevice(), result.getRssi(), type);
                    }
                } else {
                    if (addr.equalsIgnoreCase(result.getDevice().getAddress())) {
                        if (scanListener != null) {
                            scanListener.onScanDevice(result.getDevice(), result.getRssi(), type);
                            stopScan();
                            removeScanListener();
                        }
                    }
                }
            }
        };
        // Left empty unless isFilter is set, in which case the platform itself returns only the
        // target; otherwise all devices arrive and the callback does the matching.
        List<ScanFilter> scanFilters = new ArrayList<>();
        if (addr != null) {
            ScanFilter.Builder builder = new ScanFilter.Builder();
            try {
                // The filter builder throws on an address not in upper-case colon form, hence the
                // upper-casing; any other malformed address ends the scan and reports onError.
                builder.setDeviceAddress(addr.toUpperCase());
            } catch (Exception e) {
                LogPlus.e("spm", "scan e:" + e.toString());
                stopScan();
                if (scanListener != null) {
                    scanListener.onError(e.getMessage());
                }
                return;
            }
            ScanFilter scanFilter = builder.build();
            if (isFilter) {
                scanFilters.add(scanFilter);
            }
        }

        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        ScanSettings scanSettings = builder.build();
        getBluetoothAdapter().getBluetoothLeScanner().startScan(scanFilters, scanSettings, scanCallback);
        if (scanCountDownTimer != null) {
            scanCountDownTimer.cancel();
            scanCountDownTimer = null;
        }
        // Ticks every second but acts only at the end: after 30 s it stops the scan and posts the
        // listener current at that moment, which is null if it was removed.
        scanCountDownTimer = new CountDownTimer(SCAN_TIME_OUT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LogPlus.e("spm", "scanCountDownTimer onFinish");
                stopScan();
                sendToHandler(AUTO_CONNECT_END_CODE, null);
                sendToHandler(TIME_OUT_CODE, scanListener);
            }
        };
        scanCountDownTimer.start();
    }

    /**
     * Works with no scan running: it skips the scanner when the callback, adapter or scanner is
     * missing, but always cancels the countdown and clears isScanning.
     */
    public void stopScan() {
        if (scanCallback != null) {
            if (getBluetoothAdapter() != null && getBluetoothAdapter().getBluetoothLeScanner() != null) {
                getBluetoothAdapter().getBluetoothLeScanner().stopScan(scanCallback);
            }
        }
        if (scanCountDownTimer != null) {
            scanCountDownTimer.cancel();
            scanCountDownTimer = null;
        }
        isScanning = false;
    }

    public void removeScanListener() {
        scanListener = null;
    }

    /**
     * 发送蓝牙连接请求
     */
    public void connectDevice(BluetoothDevice device, ConnectCallback connectCallback) {
        stopScan();
        removeScanListener();
        boolean isExist = false;
        // Looks up by address whether or not the entry is connected, so reconnecting reuses it
        // instead of adding a second entry.
        for (ConnectedDevice connectedDevice : connectedDevices) {
            if (connectedDevice.getDevice().getAddress().equals(device.getAddress())) {
                isExist = true;
                connectedDevice.connectDevice(context, device, connectCallback);
                break;
            }
        }
        if (!isExist) {
            ConnectedDevice newDevice = new ConnectedDevice();
            newDevice.connectDevice(context, device, connectCallback);
            connectedDevices.add(newDevice);
        }
    }

    /**
     * 删除设备
     */
    public void removeDevice(ConnectedDevice connectedDevice) {
        if (connectedDevices.contains(connectedDevice)) {
            connectedDevices.remove(connectedDevice);
        }
    }

    /**
     * 发送数据
     */
    public synchronized void send(BluetoothDevice device, byte[] data, SendCallback sendCallback) throws DisconnectException {
        // Matches by object identity, not address, so the caller must pass the same
        // BluetoothDevice instance it connected with; an unmatched device sends nothing and throws
        // nothing here.
        for (ConnectedDevice connectedDevice : connectedDevices) {
            if (connectedDevice.getDevice() == device) {
                connectedDevice.send(data, sendCallback);
            }
        }
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void cancelUpdate(BluetoothDevice device) {
        for (ConnectedDevice connectedDevice : connectedDevices) {
            if (connectedDevice.getDevice() == device) {
                connectedDevice.cancelUpdate();
            }
        }
    }

    private void sendToHandler(int code, Object obj) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void release() {

    }
}
