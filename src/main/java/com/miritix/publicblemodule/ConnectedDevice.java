/*
 * Drives one BLE GATT link to an audio device and keeps a local cache of the device's state.
 * connectDevice opens a first connection only to drop it, then reconnects after two seconds. It
 * discovers services, enables notifications on one characteristic and keeps a second one for
 * writes. Outgoing commands go through the FIFO list cmds: send appends, sendByQueue writes the
 * head and starts a 3 s timer, and an ACK/ERR notification or the timeout removes the head and
 * sends the next. Each notification is parsed as text to update the cached mode, version, tone,
 * volume and play state. Callbacks reach listeners through a Handler.
 */
package com.miritix.publicblemodule;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.jx.commonlibrary.myutils.LogPlus;

import com.dlc.dlcconversiontool.HexTool;

import java.util.ArrayList;
import java.util.List;

public class ConnectedDevice {
    /**
     * Current GATT client; replaced on each connectDevice and set to null by disconnect.
     */
    private BluetoothGatt gatt;
    private boolean isConnected;
    private boolean isDisconnectActice;//是否是主动断开
    private boolean isRecing;
    private boolean isSending;
    /**
     * Becomes true only after the notification descriptor write completes; while false, send
     * returns without queuing anything.
     */
    private boolean isWriteAble;
    /**
     * When true, ACK/ERR no longer complete commands; completion instead comes 500 ms after each
     * write callback.
     */
    private boolean isSendingFirewareData;
    private long lastSendingTime;
    private long lastRecTime;
    private BluetoothGattCharacteristic rwCharacteristic;
    private DataReceiveListener dataReceiveListener;
    /**
     * Pending commands in send order; the head is the one in flight and is the only entry removed
     * on ACK, ERR or timeout.
     */
    List<SendEntity> cmds=new ArrayList<>();
    /**
     * Timer for the head command only; cancelled on every completion and recreated for each write.
     */
    private CountDownTimer sendTimer;
    private Context context;
    //模式
    //1:AUX模式//2:蓝牙模式//3:待机模式
    private int workMode;
    //版本号
    private String ver;
    //高音
    private int tre=3;
    //中音
    private int mid=3;
    //重低音
    private int bass=3;
    //高通
    private int highpass=3;
    //1:当前是AUX模式   2:当前是蓝牙模式
    private int audioInput=2;
    //音量的值
    private int vol=0;
    /**
     * Milliseconds a command may wait for ACK/ERR before its callback gets onFail; also used as
     * the timer's tick interval.
     */
    private int TIMEOUT=3000;
    //TRUE时 仅作蓝牙信号连接，连接后断开即可
    private boolean isFirstConnect=true;
    //高通可选频段
    private String[] highPasses={"35 Hz","45 Hz","55 Hz"};

    private List<ConnectStatusListener> connectStatusListeners=new ArrayList<>();

    /**
     * onAuxBtChange fires on input-source notifications; onValueChange fires on volume and
     * play-state notifications.
     */
    public interface ValueChangeListener{
        void onValueChange();
        void onAuxBtChange();
    }

    private ValueChangeListener valueChangeListener;

    public ConnectedDevice() {

    }

    public void setSendingFirewareData(boolean sendingFirewareData) {
    }

    /**
     * Message codes for the handler: TIME_OUT_CODE carries a ScanListener, DATA_RECEIVE_CODE the
     * raw byte array, and CONNECT_STATUS nothing.
     */
    private final int TIME_OUT_CODE = 1;
    private final int DATA_RECEIVE_CODE = 4;
    private final int AUTO_CONNECT_START_CODE = 5;
    private final int AUTO_CONNECT_END_CODE = 6;
    private final int AUTO_CONNECT=7;
    //发送连接状态
    private final int CONNECT_STATUS=8;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_OUT_CODE://扫描超时

                    ScanListener scanListener = (ScanListener) msg.obj;
                    if (scanListener != null)
                        scanListener.onTimeOut();
                    break;
                case AUTO_CONNECT://自动重连
                    try {
                        autoReconnect();
                    } catch (BleNotOpenException e) {
                        e.printStackTrace();
                    }
                    break;
                case DATA_RECEIVE_CODE:
                    //处理数据接收
                    byte[] data = (byte[]) msg.obj;

                    if (dataReceiveListener != null)
                        dataReceiveListener.onDataReceive(data);

                    break;
                case CONNECT_STATUS:
                    //连接状态变化
                    for (ConnectStatusListener listener:connectStatusListeners){
                        // Reads isConnected when the message is handled, not when it was sent, so
                        // each listener gets the state current at that moment as 1 or 0.
                        listener.onConnectStatus(isConnected?1:0);
                    }
                    break;
            }

        }
    };

    //默认自动重连
    private boolean isAutoConnect = true;
    private int deviceType;

    /**
     * If already connected, it only posts onConnectSuccess and leaves the GATT untouched.
     * Otherwise it closes any earlier client and opens a direct connection. Success is reported
     * only later, when the device first sends a mode or play-state string.
     */
    public void connectDevice(final Context context, final BluetoothDevice device, final ConnectCallback connectCallback) {
        if (isConnected) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectCallback.onConnectSuccess(device);
                }
            });
            return;
        }

        LogPlus.e("spm","connectDevice:"+device.getAddress());
        // Remains true through service discovery and setup; it is cleared by the first mode
        // notification or by a failure.
        this.isConnecting=true;
        this.context=context;
        setAutoConnect(false);
        isWriteAble = false;
        // Closing the earlier client first leaves only one open GATT client, so callbacks stop
        // arriving from the old link.
        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }
        BluetoothGattCallback callback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                LogPlus.e("spm","onConnectionStateChange,isAutoConnect="+isAutoConnect+",status=" + status + ",newState=" + newState+",addr:"+device.getAddress());

                if (status == BluetoothGatt.GATT_SUCCESS &&
                        newState == BluetoothGatt.STATE_CONNECTED) {

                    LogPlus.e("spm","connnect success");
                    // Example of the first pass: connected, then gatt.disconnect() raises a
                    // GATT_SUCCESS disconnect event that the else branch ignores. 2000 ms later
                    // isFirstConnect turns false and connectDevice runs again with a new callback.
                    if (isFirstConnect) {
                        gatt.disconnect();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isFirstConnect = false;
                                connectDevice(context, device, connectCallback);
                            }
                        }, 2000);
                        return;
                    }

                    // The flags are set before CONNECT_STATUS is queued, so the handler reports 1
                    // to listeners.
                    isConnected = true;
                    isAutoConnect = true;
                    isDisconnectActice = false;
                    sendToHandler(CONNECT_STATUS,null);
                    LogPlus.e("spm","gatt.discoverServices()");
                    //连接成功开启服务发现
                    gatt.discoverServices();
                } else {
                    // During the first pass only its own disconnect (status GATT_SUCCESS) is
                    // ignored; a failed attempt is reported like any other.
                    if (isFirstConnect && status == BluetoothGatt.GATT_SUCCESS)
                        return;

                    LogPlus.e("spm","connnect fail");
                    // Any state change other than a successful connect lands here, including a
                    // later drop of an established link. It reports 0, calls onConnectFail and
                    // then disconnectActivce, which closes the GATT, clears the queue and
                    // unregisters this device.
                    isConnecting=false;
                    isConnected = false;
                    sendToHandler(CONNECT_STATUS,null);
                    if(connectCallback!=null){
                        connectCallback.onConnectFail();
                    }
                    disconnectActivce();
                }

            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                // Characteristics are matched by a substring of their UUID across every service,
                // not by one service UUID.
                List<BluetoothGattService> ss = gatt.getServices();
                int len = ss.size();
                for (int i = 0; i < len; i++) {
                    BluetoothGattService s = ss.get(i);
                    List<BluetoothGattCharacteristic> cs = s.getCharacteristics();

                    LogPlus.e("spm","service="+s.getUuid().toString());
                    int len2 = cs.size();
                    for (int j = 0; j < len2; j++) {
                        BluetoothGattCharacteristic c = cs.get(j);
                        String u = c.getUuid().toString();
                        LogPlus.e("spm","chS="+u);
                        // The notify characteristic: notification is enabled locally and its first
                        // descriptor is written with the enable value. That write's completion is
                        // what makes the link writable. The sleep blocks the GATT callback thread
                        // for 500 ms.
                        if (u.contains("2e636f6d0001")){
                            SystemClock.sleep(500);
                            gatt.setCharacteristicNotification(c, true);
                            List<BluetoothGattDescriptor> ds = c.getDescriptors();
                            // With no descriptor nothing is written, so onDescriptorWrite never
                            // fires and isWriteAble stays false.
                            if (ds.size() > 0) {
                                BluetoothGattDescriptor d = ds.get(0);
                                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                                gatt.writeDescriptor(d);
                                LogPlus.e("spm","writeDescriptor："+d.toString());
                            }
                        }
                        // Write target for sendByQueue; if no characteristic matches, commands
                        // stay queued and are never written.
                        if (u.contains("2e636f6d0002"))
                            rwCharacteristic = c;


                    }

                }

            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                LogPlus.e("spm","onDescriptorWrite");
                SystemClock.sleep(500);
                isWriteAble = true;

                // A5-family names give type 1 and T5 gives type 2; any other name leaves
                // deviceType and highPasses unchanged.
                if(device.getName().contains(MConstant.A5)||device.getName().contains(MConstant.A5_2)
                || device.getName().contains(MConstant.A5_3)|| device.getName().contains(MConstant.A5_4)){
                    deviceType=1;
                    highPasses=new String[]{"35 Hz","45 Hz","55 Hz"};
                } else if(device.getName().contains(MConstant.T5)){
                    deviceType=2;
                    highPasses=new String[]{"40 Hz","60 Hz","80 Hz"};
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MBleDevice.get().getFirewareVer(device, null);
                        MBleDevice.get().getWorkMode(device, null);
                    }
                },1000);
                sendToHandler(AUTO_CONNECT_END_CODE, null);
                super.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                LogPlus.e("spm","onCharacteristicRead:"+new String(characteristic.getValue()));
               super.onCharacteristicRead(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Every notification, whatever its content, first updates lastRecTime and is
                // forwarded as raw bytes to the DataReceiveListener.
                lastRecTime = System.currentTimeMillis();
                byte[] value = characteristic.getValue();
                sendToHandler(DATA_RECEIVE_CODE, value);
                // Decoded with the platform default charset; exact tokens are checked with equals,
                // and key=value strings with contains and replace. Example: "VER=1.2" gives ver
                // "1.2", and "TRE=5" gives tre 5. A non-integer remainder makes parseInt throw
                // NumberFormatException out of this callback.
                String strValue=new String(value);
                LogPlus.e("spm","onCharacteristicChanged value:"+strValue);

                //特殊处理
                if (strValue.equals("APP_AUX")) {//正常收到aux模式时

                    workMode = 1;
                    audioInput = 1;

                    if (valueChangeListener != null) {
                        valueChangeListener.onAuxBtChange();
                    }
                } else if (strValue.equals("APP_BT")) {//正常收到蓝牙模式时

                    workMode = 2;
                    audioInput = 2;

                    if (valueChangeListener != null) {
                        valueChangeListener.onAuxBtChange();
                    }
                } else if (strValue.equals("PLAY_STANDBY")) {

                    workMode = 3;
                } else if (strValue.contains("VER=")) {//当得到固件版本时;

                    ver = strValue.replace("VER=", "");
                } else if (strValue.contains("TRE=")) {//当得到高音时;

                    tre = Integer.parseInt(strValue.replace("TRE=", ""));

                    if (tre == 0)
                        tre = 2;

                } else if (strValue.contains("MID=")) {//当得到中音时;

                    mid = Integer.parseInt(strValue.replace("MID=", ""));
                } else if (strValue.contains("BASS=")) {//当得到低音时;

                    bass = Integer.parseInt(strValue.replace("BASS=", ""));
                } else if (strValue.contains("HIGHPASS=")) {//当得到高通时;

                    highpass = Integer.parseInt(strValue.replace("HIGHPASS=", ""));
                } else if (strValue.contains("bt.work_mode is aux")) {//当收到aux模式

                    audioInput = 1;
                    if (valueChangeListener != null) {
                        valueChangeListener.onAuxBtChange();
                    }
                } else if (strValue.contains("bt.work_mode is bt")) {//当收到蓝牙模式

                    audioInput = 2;
                    if (valueChangeListener != null) {
                        valueChangeListener.onAuxBtChange();
                    }
                } else if (strValue.contains("VOL=")) {

                    vol = Integer.parseInt(strValue.replace("VOL=", ""));
                    if (valueChangeListener != null)
                        valueChangeListener.onValueChange();
                } else if (strValue.equals("BT_PLAY")) {

                    isPlaying = true;
                    if (valueChangeListener != null)
                        valueChangeListener.onValueChange();
                } else if (strValue.equals("BT_PUSE") || strValue.equals("BT_STOP")) {

                    isPlaying = false;
                    if (valueChangeListener != null)
                        valueChangeListener.onValueChange();
                } else if (strValue.equals("ACK")) {
                    // ACK completes the head command, volume commands included, so a late volume
                    // ACK can't complete the command after it.
                    if(!isSendingFirewareData){
                        onSendSuccess(value);
                    }

                }else if(strValue.equals("ERR")){

                    // ERR completes the head command the same way as ACK, so the caller's
                    // onSuccess receives the string "ERR" and must check it.
                    if(!isSendingFirewareData){
                        onSendSuccess(value);
                    }
                }

                // While a connect is pending, the first of these strings ends it: isConnecting is
                // cleared, the firmware version is requested, and onConnectSuccess is posted. The
                // gatt used here is the callback parameter, not the field.
                if (strValue.equals("APP_AUX") || strValue.equals("APP_BT") || strValue.equals("PLAY_STANDBY") || strValue.equals("AUX_STOP")|| strValue.equals("BT_PLAY")) {//正常收到蓝牙模式或者AUX模式
                    if (isConnecting) {
                        isConnecting = false;
                        MBleDevice.get().getFirewareVer(device, null);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (connectCallback != null&&gatt!=null) {
                                    BluetoothDevice d = gatt.getDevice();
                                    connectCallback.onConnectSuccess(d);

                                }
                            }
                        });
                    }
                }

                super.onCharacteristicChanged(gatt, characteristic);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                // In firmware mode each write is treated as done 500 ms after the write callback,
                // without waiting for an ACK.
                if (isSendingFirewareData) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            byte[] value = characteristic.getValue();
                            onSendSuccess(value);

                        }
                    }, 500);

                }

            }
        };

        // From API 23 the LE transport is requested explicitly; autoConnect false makes this a
        // direct connection attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
        } else {
            this.gatt = device.connectGatt(context, false, callback);
        }
    }

    private boolean isConnecting;

    /**
     * Cancels the timer before anything else so a pending timeout can't also fail the command.
     * Then, on the handler thread, it calls the head's onSuccess, removes the head and writes the
     * next entry. With an empty queue only isSending is reset.
     */
    private void onSendSuccess(final byte[] rs) {
        cancelTimer();

        final String value=new String(rs);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cmds.size() > 0) {
                    SendEntity entity = cmds.get(0);
                    if (entity.getSendCallback() != null) {
                        entity.getSendCallback().onSuccess(rs,value);
                    }
                    cmds.remove(entity);
                }
                isSending = false;

                try {
                    sendByQueue();
                } catch (DisconnectException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 16进制发送数据
     */
    public void send(String hex, SendCallback sendCallback) throws DisconnectException {
        send(HexTool.hexStringToBytes(hex), sendCallback);
    }

    /**
     * 发送数据
     */
    public synchronized void send(byte[] bs, SendCallback sendCallback) throws DisconnectException {
        // isWriteAble is checked first, and disconnect clears it, so a send after disconnect
        // returns without throwing or calling back. The exception is thrown only while writable
        // but not connected.
        if(!isWriteAble)
            return;
        if (!isConnected) {
            throw new DisconnectException(this.context.getString(R.string.disconnect));
        }

        cmds.add(new SendEntity(bs, sendCallback));

        // While a command is in flight the new entry just waits; it is written when the head
        // completes or times out.
        if (!isSending) {//未在发送的前提下，开始发送
            if(isWriteAble)
                sendByQueue();
        }
    }

    private void sendByQueue() throws DisconnectException {

        // Each write resets both timestamps to the send time.
        lastRecTime=lastSendingTime = System.currentTimeMillis();
        isRecing=true;

        // Without a write characteristic nothing is sent and the queue is left as is.
        if (rwCharacteristic == null) {
            isSending = false;
            return;
        }
        if (cmds.size() > 0) {
            isSending = true;
            SendEntity entity = cmds.get(0);
            final byte[] data = entity.getData();

            rwCharacteristic.setValue(data);
            // A missing GATT marks the link as down and throws; the head entry stays queued.
            if (gatt == null) {
                isSending = false;
                isConnected = false;
                throw new DisconnectException(this.context.getString(R.string.disconnect));
            }

            gatt.writeCharacteristic(rwCharacteristic);
            LogPlus.e("spm","sendByQueue:"+(isSendingFirewareData?HexTool.bytesToHexString(data):new String(data)));
            startTimer(entity);
        } else {
            isSending = false;
        }
    }

    private void cancelTimer() {
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
    }

    /**
     * Builds the timer on the handler thread, as CountDownTimer requires a looper. Example: a
     * command with no reply by 3000 ms gets onFail(TIMEOUT, "超时"), is removed, and the next entry
     * is written.
     */
    private void startTimer(final SendEntity sendEntity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelTimer();
                sendTimer = new CountDownTimer(TIMEOUT, TIMEOUT) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // On timeout the callback gets onFail(TIMEOUT, "超时"). The entry is removed by
                        // identity and the next one is sent.
                        if (sendEntity != null && sendEntity.getSendCallback() != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEntity.getSendCallback().onFail(SendCallback.TIMEOUT,"超时");
                                }
                            });

                        }

                        cmds.remove(sendEntity);
                        isSending = false;

                        try {
                            sendByQueue();
                        } catch (DisconnectException e) {
                            e.printStackTrace();
                        }
                    }
                };
                sendTimer.start();
            }
        });

    }

    /**
     * Returns null once disconnect has released the GATT.
     */
    public BluetoothDevice getDevice() {
        return gatt == null ? null : gatt.getDevice();
    }

    /**
     * 取消正在进行的发送，清空发送队列
     */
    public void cancelUpdate() {
        // Queued commands are dropped without onSuccess or onFail.
        cancelTimer();
        cmds.clear();
        isSending = false;
    }

    /**
     * 是否正在连接
     */
    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * 主动断开
     */
    public void disconnectActivce(){
        // Unlike disconnect, it also clears the queue without callbacks and removes this object
        // from the MBle registry.
        isDisconnectActice=true;
        disconnect();
        cmds.clear();
        MBle.get().removeDevice(this);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Closes and releases the GATT so no further callbacks come from it; listeners aren't
        // notified and the queue is kept.
        isWriteAble = false;
        isConnected = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }
    public BluetoothGatt getGatt(){
        return gatt;
    }

    /**
     * 设置是否自动重连
     */
    public void setAutoConnect(boolean autoConnect) {
        this.isAutoConnect = autoConnect;
    }
    /**
     * 获取是否已连接
     */
    public boolean isConnected() {
        return this.isConnected;
    }

    public void setDataReceiveListener(DataReceiveListener dataReceiveListener) {
        this.dataReceiveListener = dataReceiveListener;
    }
    /**
     * Adding the same listener twice makes it notified twice; remove drops one occurrence.
     */
    public void addConnectStatusListener(ConnectStatusListener connectStatusListener){
        connectStatusListeners.add(connectStatusListener);
    }
    public void removeConnectStatusListener(ConnectStatusListener connectStatusListener){
        if(connectStatusListeners.contains(connectStatusListener))
        connectStatusListeners.remove(connectStatusListener);
    }
    /**
     * 自动重连（目前仅记录日志）
     */
    private void autoReconnect() throws BleNotOpenException {
        LogPlus.e("spm","autoReconnect");
    }
    /**
     * Messages are delivered in order and asynchronously on the handler's looper, so callers never
     * run listeners on the GATT thread.
     */
    private void sendToHandler(int what,Object obj){
        Message message=new Message();
        message.what=what;
        message.obj=obj;
        handler.sendMessage(message);
    }

    public int getWorkMode() {
        return workMode;
    }

    public String getVer() {
        return ver;
    }

    public int getTre() {
        return tre;
    }

    public int getMid() {
        return mid;
    }

    public int getBass() {
        return bass;
    }

    public int getHighpass() {
        return highpass;
    }

    public int getVol() {
        return vol;
    }

    /**
     * These setters change only the local cache; nothing is written to the device, and the next
     * matching notification overwrites the value.
     */
    public void setTre(int tre) {
        this.tre = tre;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setBass(int bass) {
        this.bass = bass;
    }

    public void setHighpass(int highpass) {
        this.highpass = highpass;
    }

    /**
     * 1 means AUX input and 2 means Bluetooth input, matching what the notification parser stores.
     */
    public void setAudioInput(int audioInput) {
        this.audioInput = audioInput;
    }

    public int getAudioInput() {
        return audioInput;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public String[] getHighPasses() {
        return highPasses;
    }

    //是否正在播放
    private boolean isPlaying;

    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }
}
