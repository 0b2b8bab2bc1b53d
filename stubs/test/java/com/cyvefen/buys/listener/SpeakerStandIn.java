/*
 * Stand-in for the BLE speaker, test side. The speaker is a device and is not rebuilt: this plays
 * it through Robolectric's Bluetooth shadows. It advertises under the name and address it is
 * given, takes GATT connections, reads each command the app writes and answers from its own state
 * by the text protocol that MBleDevice and ConnectedDevice spell out (a query gives its report and
 * ACK, a setting or volume command gives ACK, an unknown command gives ERR). It takes a firmware
 * upgrade (Fw_update, which also restarts one, the 12-byte header, packets checked by
 * CRC-16/MODBUS, Fw_complete) and then reports the version that the image's first line names.
 */
package com.cyvefen.buys.listener;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SpeakerStandIn {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("6e400001-b5a3-f393-e0a9-2e636f6d0001");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-2e636f6d0002");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte[] HEADER = {1, 2, 3, 4, 5, 6, 7, 8, 9, '#', 'x', ' '};

    public final BluetoothDevice device;
    public String version;
    public int vol = 8, bass = 3, treble = 3, mid = 3, highpass = 3, input = 2;
    public boolean playing;
    /** Set to refuse the next connection attempts. */
    public boolean refuse;
    /** Commands (the text before '=', or <header>) that the speaker never answers. */
    public final Set<String> silentTo = new HashSet<>();
    /** Every command it read, trimmed; binary packets as "<n bytes>". */
    public final List<String> received = new ArrayList<>();
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private boolean updating;
    private boolean headerSeen;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long lastAnswer;

    public SpeakerStandIn(String name, String address, String version) {
        this.version = version;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(g -> main.post(() -> accept(g)));
    }

    /** One advertisement, delivered to every running LE scan. */
    public void advertise() {
        ScanResult result = new ScanResult(device, null, -50, 0);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (ScanCallback c : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The speaker drops the link. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /** The volume knob on the speaker itself. */
    public void turnVolume(int value) {
        vol = value;
        answer("VOL=" + value);
    }

    /** The play button on the speaker itself. */
    public void pressPlay(boolean play) {
        playing = play;
        answer(play ? "BT_PLAY" : "BT_PUSE");
    }

    /** The input switch on the speaker itself. */
    public void switchInput(int value) {
        input = value;
        answer(mode());
    }

    private String mode() {
        return input == 1 ? "APP_AUX" : "APP_BT";
    }

    private void accept(BluetoothGatt g) {
        ShadowBluetoothGatt shadow = shadowOf(g);
        BluetoothGattCallback callback = shadow.getGattCallback();
        if (refuse) {
            callback.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        n.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(n);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(n);
        gatt = g;
        app = callback;
        notify = n;
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A lost link is reported later, as a radio stack does. The shadow calls back at
                    // once while it still counts the link as up, so an app that disconnects the gatt
                    // from this callback (ConnectedDevice does) would be called back without end. A
                    // closed gatt hears nothing more.
                    main.post(() -> {
                        if (!shadowOf(gatt).isClosed()) {
                            app.onConnectionStateChange(gatt, status, newState);
                        }
                    });
                    return;
                }
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                read(shadowOf(gatt).getLatestWrittenBytes());
                app.onCharacteristicWrite(gatt, c, status);
            }
        });
        shadow.notifyConnection(device.getAddress());
    }

    private void read(byte[] bytes) {
        String start = new String(bytes, StandardCharsets.ISO_8859_1);
        if (updating && !start.startsWith("Fw_complete") && !start.startsWith("Fw_update")) {
            readFirmware(bytes);
            return;
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        received.add(text);
        String name = text.split("=")[0];
        if (silentTo.contains(name)) {
            return;
        }
        String value = text.contains("=") ? text.substring(text.indexOf('=') + 1) : "";
        switch (name) {
            case "REV":
                answer("VER=" + version, "ACK");
                return;
            case "INQUIRY":
                answer(mode(), "ACK");
                return;
            case "VOL":
                vol = Integer.parseInt(value);
                break;
            case "VOL_ADD":
                vol = Math.min(16, vol + 1);
                break;
            case "VOL_DEC":
                vol = Math.max(0, vol - 1);
                break;
            case "M-PLAY":
            case "M-PAUSE":
            case "M-STOP":
                playing = name.equals("M-PLAY");
                break;
            case "TRE":
                treble = Integer.parseInt(value);
                break;
            case "MID":
                mid = Integer.parseInt(value);
                break;
            case "BASS":
                bass = Integer.parseInt(value);
                break;
            case "HIGHPASS":
                highpass = Integer.parseInt(value);
                break;
            case "SEL":
                input = Integer.parseInt(value);
                break;
            case "DEFAULT":
                bass = treble = mid = highpass = 3;
                input = 2;
                break;
            case "Fw_update":
                updating = true;
                headerSeen = false;
                firmware.reset();
                break;
            case "Fw_complete":
                updating = false;
                version = new String(firmware.toByteArray(), StandardCharsets.ISO_8859_1).split("\n")[0].trim();
                break;
            case "M-FWD":
            case "M-BWD":
            case "POWER":
                break;
            default:
                answer("ERR");
                return;
        }
        answer("ACK");
    }

    private void readFirmware(byte[] bytes) {
        if (!headerSeen) {
            received.add("<header>");
            if (silentTo.contains("<header>")) {
                return;
            }
            headerSeen = Arrays.equals(bytes, HEADER);
            answer(headerSeen ? "ACK" : "ERR");
            return;
        }
        received.add("<" + bytes.length + " bytes>");
        int n = bytes.length - 4;
        boolean ok = n >= 0 && bytes[n + 2] == 0x0d && bytes[n + 3] == 0x0a;
        int crc = 0xFFFF;
        for (int i = 0; ok && i < n; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        ok = ok && (bytes[n] & 0xFF) == (crc & 0xFF) && (bytes[n + 1] & 0xFF) == (crc >>> 8);
        if (ok) {
            firmware.write(bytes, 0, n);
        }
        answer(ok ? "ACK" : "ERR");
    }

    /** Sends notifications in order, each a little later, as a radio link would. */
    private void answer(String... texts) {
        for (String text : texts) {
            long at = Math.max(lastAnswer, android.os.SystemClock.uptimeMillis()) + 20;
            lastAnswer = at;
            BluetoothGatt g = gatt;
            main.postAtTime(() -> {
                if (g == gatt && isConnected()) {
                    notify.setValue(text.getBytes(StandardCharsets.UTF_8));
                    app.onCharacteristicChanged(g, notify);
                }
            }, at);
        }
    }
}
