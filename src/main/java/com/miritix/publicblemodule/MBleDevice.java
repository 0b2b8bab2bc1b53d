/*
 * Turns audio-device and firmware commands into byte packets and sends them through the shared
 * MBle. Text commands get a trailing space and are encoded with the platform default charset, and
 * binary firmware packets go out unchanged or with a CRC suffix. A send failing with
 * DisconnectException reaches no SendCallback; it is posted as a SendResult on EventBus instead.
 * Once init registers the instance, it also receives CloseResult events and forwards them to the
 * LockCloseListener. The four firmware-update steps are separate calls with no order check here,
 * so the caller sequences them.
 */
package com.miritix.publicblemodule;

import android.bluetooth.BluetoothDevice;
import android.os.CountDownTimer;

import cn.jx.commonlibrary.myutils.LogPlus;

import com.dlc.dlcconversiontool.HexTool;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理
 */
public class MBleDevice {
    private int overtime = 10 * 1000;                 //超时时间10s
    private Timer timer;
    private CountDownTimer countDownTimer;
    private byte packageHead = (byte) 0xCc;           //包头
    private static MBleDevice mBleDevice;
    private LockCloseListener lockCloseListener;

    public static MBleDevice get() {
        if (mBleDevice == null) {
            mBleDevice = new MBleDevice();
        }
        return mBleDevice;
    }

    /**
     * Call once: registering the same subscriber twice makes EventBus throw, and onCloseListener
     * receives nothing before this runs.
     */
    public void init() {
        EventBus.getDefault().register(this);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 设置音量
     */
    public void setVol(BluetoothDevice device, int vol, SendCallback sendCallback) {
        // For example, vol 5 becomes the text "VOL=5", sent as the bytes of "VOL=5 " with the
        // space added in send.
        send(device, "VOL=" + vol, sendCallback);
    }

    /**
     * 加大音量
     */
    public void addVol(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "VOL_ADD", sendCallback);
    }

    /**
     * 减小音量
     */
    public void subVol(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "VOL_DEC", sendCallback);
    }

    /**
     * 设置高音
     */
    public void setTre(BluetoothDevice device, int tre, SendCallback sendCallback) {
        send(device, "TRE=" + tre, sendCallback);
    }

    /**
     * 设置中音
     */
    public void setMid(BluetoothDevice device, int mid, SendCallback sendCallback) {
        send(device, "MID=" + mid, sendCallback);
    }

    /**
     * 设置低音
     */
    public void setBass(BluetoothDevice device, int bass, SendCallback sendCallback) {
        send(device, "BASS=" + bass, sendCallback);
    }

    /**
     * 设置高通
     */
    public void setHighpass(BluetoothDevice device, int high_pass, SendCallback sendCallback) {
        send(device, "HIGHPASS=" + high_pass, sendCallback);
    }

    /**
     * 设置音频输入源
     */
    public void setAudioInput(BluetoothDevice device, int audiosrc, SendCallback sendCallback) {
        send(device, "SEL=" + audiosrc, sendCallback);
    }

    /**
     * 设置默认值
     */
    public void setDefault(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "DEFAULT=1", sendCallback);
    }

    /**
     * 获取固件版本号
     */
    public void getFirewareVer(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "REV=?", sendCallback);
    }

    /**
     * 获取当前工作模式
     */
    public void getWorkMode(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "INQUIRY=?", sendCallback);
    }

    /**
     * 设置电源
     */
    public void setPower(BluetoothDevice device, int flag, SendCallback sendCallback) {
        send(device, "POWER=" + flag, sendCallback);
    }

    /**
     * 播放
     */
    public void play(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "M-PLAY", sendCallback);
    }

    /**
     * 停止
     */
    public void stop(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "M-STOP", sendCallback);
    }

    /**
     * 暂停
     */
    public void pause(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "M-PAUSE", sendCallback);
    }

    /**
     * 下一首
     */
    public void next(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "M-FWD", sendCallback);
    }

    /**
     * 上一首
     */
    public void last(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "M-BWD", sendCallback);
    }

    /**
     * 升级固件第一步
     */
    public void updateFireware1(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "Fw_update", sendCallback);
    }

    /**
     * 升级固件第2步
     */
    public void updateFireware2(BluetoothDevice device, String size, String versionInfo, SendCallback sendCallback) {
        // Sends a fixed 12-byte packet built inline and logs it as hex.
        byte[] combinByte = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, '#', 'x', ' '};
        LogPlus.e("spm", "updateFireware2:" + HexTool.bytesToHexString(combinByte));
        send(device, combinByte, sendCallback);
    }

    /**
     * 升级固件第3步
     */
    public void updateFireware3(BluetoothDevice device, byte[] bytes, SendCallback sendCallback) {
        byte[] crc = CRCUtil.getTableCrc(bytes);
        // Appends the first two bytes of the table CRC of the chunk, then carriage return and line
        // feed, so a 3-byte chunk goes out as 7 bytes.
        byte[] last = new byte[]{crc[0], crc[1], 0xd, 0xa};
        byte[] combinByte = HexTool.mergeData(bytes, last);
        LogPlus.e("spm", "updateFireware3完整数据：" + HexTool.bytesToHexString(combinByte));
        send(device, combinByte, sendCallback);
    }

    /**
     * 升级固件第4步
     */
    public void updateFireware4(BluetoothDevice device, SendCallback sendCallback) {
        send(device, "Fw_complete", sendCallback);
    }

    /**
     * 取消升级
     */
    public void cancelUpdate(BluetoothDevice device) {
        // Delegates to MBle, which matches entries by object identity, so the connected
        // BluetoothDevice instance is needed.
        MBle.get().cancelUpdate(device);
    }

    public void setLockCloseListener(LockCloseListener lockCloseListener) {
        this.lockCloseListener = lockCloseListener;
    }

    public void release() {

    }

    private void send(BluetoothDevice device, String data, SendCallback sendCallback) {
        // Every text command ends with one space before encoding, which the device sees as part of
        // the packet.
        send(device, (data + " ").getBytes(), sendCallback);
    }

    private void send(BluetoothDevice device, byte[] bytes, SendCallback sendCallback) {
        // A disconnect posts a DISCONNECT SendResult with null data to EventBus, and the given
        // callback is not invoked, so listeners must subscribe to SendResult to see it.
        try {
            MBle.get().send(device, bytes, sendCallback);
        } catch (DisconnectException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new SendResult(null, null, SendCallback.DISCONNECT, "未连接"));
        }
    }

    /**
     * 关闭锁的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseListener(CloseResult closeResult) {
        // Runs on the main thread; with no listener set, the close result is dropped.
        if (lockCloseListener != null) {
            if (closeResult.isCloseSuccess) {
                lockCloseListener.onCloseSuccess();
            } else {
                lockCloseListener.onCloseFail();
            }
        }
    }

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDownTimer() {
        cancelCountDownTimer();
        // The tick interval equals the full 10 s, so the timer acts only at the end, posting a
        // TIMEOUT SendResult; any earlier timer is cancelled first so only one is pending.
        countDownTimer = new CountDownTimer(overtime, overtime) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                //10s超时
                EventBus.getDefault().post(new SendResult(null, null, SendCallback.TIMEOUT, "超时"));
            }
        };
        countDownTimer.start();
    }
}
