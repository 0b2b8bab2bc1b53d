/*
 * Sends a firmware file to a Bluetooth device in four steps chained through library callbacks: an
 * opening command, a second command repeated until the reply contains ACK, the file itself in
 * fixed-size packets, and a closing command. Each step starts only from the previous step's
 * success callback. Steps 1 to 2 and 3 to 4 are spaced by a 100 ms post on the app's handler.
 * While packets go out, the connected device's sending-firmware flag is set. A failed device
 * command cancels the update through the library and passes the reason to the optional listener,
 * which also receives start and percentage progress.
 */
package com.cyvefen.buys.listener.util;

import android.bluetooth.BluetoothDevice;

import cn.jx.commonlibrary.myutils.LogPlus;

import com.miritix.publicblemodule.ConnectedDevice;
import com.miritix.publicblemodule.MBle;
import com.miritix.publicblemodule.MBleDevice;
import com.miritix.publicblemodule.SendCallback;
import com.dlc.dlcconversiontool.HexTool;
import com.cyvefen.buys.listener.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UpdateDataUtil{
    /**
     * Bytes per firmware packet; both the packet count and the padded length of every packet come
     * from this value.
     */
    private static int perDataLength = 16;

    /**
     * Public entry point that returns at once and reports everything later through the listener,
     * which may be null. After the first command succeeds, it waits 100 ms before starting step 2.
     */
    public static void startUpdate(final BluetoothDevice device, final File file, final UpdateListener updateListener) {
        MBleDevice.get().updateFireware1(device, new SendCallback() {
            @Override
            public void onSuccess(byte[] resultData, String resultMsg) {
                App.instance().handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateFireware2(device, file, updateListener);
                    }
                }, 100);
            }

            // A failure in any step ends the update and reaches the listener's onFail.
            @Override
            public void onFail(int errorCode, String errorMsg) {
                fail(device, updateListener, errorMsg);
            }
        });
    }

    /**
     * 升级第二步，设备回复ACK后开始发送数据，否则重试
     */
    private static void updateFireware2(final BluetoothDevice device, final File file, final UpdateListener updateListener) {
        // Repeats until the device reply contains ACK; a failure ends the update.
        MBleDevice.get().updateFireware2(device, "002490", "2F26D9", new SendCallback() {
            @Override
            public void onSuccess(final byte[] resultData, String resultMsg) {
                App.instance().handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is decoded with the platform default charset and matched as a
                        // substring, so any reply holding the letters ACK anywhere moves on. Any
                        // other reply resends step 2 after another 100 ms, with no retry limit.
                        String result = new String(resultData);
                        if (result.contains("ACK")) {
                            updateFireware3(device, file, updateListener);
                        } else {
                            updateFireware2(device, file, updateListener);
                        }
                    }
                }, 100);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogPlus.e("spm", "updateFireware2：" + errorMsg);
                fail(device, updateListener, errorMsg);
            }
        });
    }

    /**
     * The file is opened before onStart, so a missing file fails without onStart being called. The
     * whole file is then read into memory and split into packets.
     */
    private static void updateFireware3(final BluetoothDevice device, final File file, final UpdateListener listener) {
        FileInputStream fis = null;
        try {
            // Marks the connection as sending firmware data before any packet goes out; step 4, a
            // failed packet and the IOException path clear it.
            setSendingFirewareData(device, true);
            fis = new FileInputStream(file);
            if (null != listener) {
                listener.onStart();
            }
            byte[] bs = read(fis);
            LogPlus.e("spm", "数据总长度：" + bs.length);
            // Rounds up: a 40-byte file gives 40 / 16 = 2 with remainder 8, so 3 packages.
            int packageCount = bs.length / perDataLength;
            if (bs.length % perDataLength != 0) {
                packageCount++;
            }
            LogPlus.e("spm", "数据总包数：" + packageCount);

            List<byte[]> dataList = new ArrayList<>();
            List<Byte> datas = new ArrayList<>();
            // Collects bytes until a packet is full; the bytes left after the loop form the last,
            // shorter packet.
            for (int i = 0; i < bs.length; i++) {
                datas.add(bs[i]);
                if (datas.size() == perDataLength) {
                    dataList.add(listToBytes(datas));
                    datas.clear();
                }
            }
            if (datas.size() > 0) {
                dataList.add(listToBytes(datas));
            }

            // An empty file gives no packets, so this goes straight to step 4 without any onUpdate
            // call.
            updateFireware3(device, dataList, 0, packageCount, listener);

        } catch (IOException e) {
            // This path clears the flag and tells the listener but sends no library cancel.
            setSendingFirewareData(device, false);
            e.printStackTrace();
            if (null != listener) {
                listener.onFail(e.getMessage());
            }
        }
    }

    /**
     * Sends the packet at index only after the reply to the previous packet has arrived. An ACK
     * reply advances to the next index. Any other reply resends the same packet at once, with no
     * delay or limit. The recursion runs through callbacks, one library send per call.
     */
    private static void updateFireware3(final BluetoothDevice device, final List<byte[]> datas, final int index, final int packageTotal, final UpdateListener updateListener) {
        if (index < datas.size()) {
            MBleDevice.get().updateFireware3(device, datas.get(index), new SendCallback() {
                @Override
                public void onSuccess(byte[] resultData, String resultMsg) {
                    LogPlus.e("spm", "当前发送第：" + index + "包成功：" + HexTool.bytesToHexString(datas.get(index)));
                    if (null != updateListener) {
                        // Progress is reported before the reply is checked, so a resent packet
                        // repeats its value. With 3 packages, packets 0, 1 and 2 report 0, 33 and
                        // 66; 100 is never sent, and onSuccess marks the end.
                        updateListener.onUpdate(100 * index / packageTotal);
                    }
                    String result = new String(resultData);
                    if (result.contains("ACK")) {
                        updateFireware3(device, datas, index + 1, packageTotal, updateListener);
                    } else {
                        updateFireware3(device, datas, index, packageTotal, updateListener);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    setSendingFirewareData(device, false);
                    LogPlus.e("spm", "当前发送第：" + index + "包失败：" + errorMsg);
                    // A failed send ends the update, so no packet goes out with the flag cleared.
                    fail(device, updateListener, errorMsg);
                }
            });
        } else {
            // Once past the last packet, waits 100 ms and then runs the closing step.
            App.instance().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateFireware4(device, updateListener);
                }
            }, 100);
        }
    }

    private static void updateFireware4(final BluetoothDevice device, final UpdateListener updateListener) {
        // Clears the flag once every packet has been sent, before the closing command goes out.
        setSendingFirewareData(device, false);
        MBleDevice.get().updateFireware4(device, new SendCallback() {
            @Override
            public void onSuccess(byte[] resultData, String resultMsg) {
                if (null != updateListener) {
                    updateListener.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // The listener hears onSuccess only from here; a failure ends the update.
                fail(device, updateListener, errorMsg);
            }
        });
    }

    /**
     * Ends the update: the queue is cleared and the listener hears the reason.
     */
    private static void fail(BluetoothDevice device, UpdateListener updateListener, String reason) {
        cancelUpdate(device);
        if (null != updateListener) {
            updateListener.onFail(reason);
        }
    }

    /**
     * The speaker may be gone by the time a step ends; a lost connection is skipped.
     */
    private static void setSendingFirewareData(BluetoothDevice device, boolean sending) {
        ConnectedDevice connectedDevice = MBle.get().getConnectedDevice(device);
        if (connectedDevice != null) {
            connectedDevice.setSendingFirewareData(sending);
        }
    }

    /**
     * 取消升级
     */
    public static void cancelUpdate(BluetoothDevice device) {
        MBleDevice.get().cancelUpdate(device);
    }

    private static byte[] listToBytes(List<Byte> datas) {
        // The array is always perDataLength long, so a short last packet is padded with zero
        // bytes: 8 leftover bytes become 8 data bytes followed by 8 zeros.
        byte[] bs = new byte[perDataLength];
        for(int i = 0; i < datas.size(); i++) {
            bs[i] = datas.get(i);
        }
        return bs;
    }

    /**
     * Reads in 1024-byte chunks until end of stream and closes the stream in finally, even on
     * failure. This is what closes the file opened in step 3.
     */
    private static byte[] read(InputStream inStream) throws IOException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bs = new byte[1024];
            int read = inStream.read(bs);
            while (read != -1) {
                outputStream.write(bs, 0, read);
                read = inStream.read(bs);
            }
            outputStream.flush();
            return outputStream.toByteArray();
        } finally {
            if (inStream != null) {
                inStream.close();
            }
        }
    }

    /**
     * onStart comes only after the file opens, so a failure in steps 1 or 2 reaches onFail without
     * an earlier onStart. Every caller checks for a null listener, so passing null is allowed.
     */
    public interface UpdateListener {
        void onStart();

        /**
         * @param progress 升级进度
         */
        void onUpdate(int progress);

        /**
         * 升级成功
         */
        void onSuccess();

        /**
         * @param desc 失败描述
         */
        void onFail(String desc);
    }
}
