/*
 * Drives the BLE module's singletons MBle and MBleDevice directly under Robolectric, with
 * SpeakerStandIn objects that advertise, answer and record the commands they receive. Every
 * listener and callback here appends a short line to the shared log. Each test idles the main
 * looper by simulated time, then compares that log, the speaker's received commands and the scan
 * state with expected lists. The singletons outlive a test, so tearDown stops the scan, drops the
 * listeners and disconnects whatever is still connected.
 */
package com.cyvefen.buys.listener;

import static com.cyvefen.buys.listener.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.miritix.publicblemodule.CloseResult;
import com.miritix.publicblemodule.ConnectCallback;
import com.miritix.publicblemodule.ConnectedDevice;
import com.miritix.publicblemodule.LockCloseListener;
import com.miritix.publicblemodule.MBle;
import com.miritix.publicblemodule.MBleDevice;
import com.miritix.publicblemodule.MConstant;
import com.miritix.publicblemodule.ScanListener;
import com.miritix.publicblemodule.SendCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The BLE module called directly, as a library, in the started App. */
@RunWith(RobolectricTestRunner.class)
public class BleModuleTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * Shared by every listener in this class and cleared before each checked step, so an assertion
     * only sees what happened since.
     */
    private final List<String> log = new ArrayList<>();

    @After
    public void tearDown() {
        // MBle and MBleDevice are process-wide singletons; without this reset, a scan, listener or
        // link left by one test would feed the log of the next.
        MBle.get().stopScan();
        MBle.get().removeScanListener();
        MBleDevice.get().setLockCloseListener(null);
        // Walks a copy of the list, so the loop is not disturbed if disconnecting changes the
        // module's own list.
        for (ConnectedDevice d : new ArrayList<>(MBle.get().getConnectedDevices())) {
            d.disconnectActivce();
        }
    }

    private final ScanListener scanListener = new ScanListener() {
        @Override
        public void onScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord) { log.add("found " + device.getAddress()); }

        @Override
        public void onBleNotOpen() { log.add("off"); }

        @Override
        public void onError(String msg) { log.add("error"); }

        @Override
        public void onTimeOut() { log.add("timeout"); }
    };

    /**
     * Clears the log, starts an address-filtered scan and runs whatever is due at once. The
     * varargs are what the log must hold right then, so passing none means the scan is still
     * running quietly.
     */
    private void scan(String address, String... expected) {
        log.clear();
        MBle.get().scanDevice(address, true, scanListener);
        idle(0);
        assertEquals(Arrays.asList(expected), log);
    }

    private SendCallback callback(String name) {
        return new SendCallback() {
            @Override
            public void onSuccess(byte[] data, String text) { log.add(name + " ok"); }

            @Override
            public void onFail(int code, String msg) { log.add(name + " fail " + code); }
        };
    }

    /** Scan by address: other devices pass by, the first match ends the scan; bad address, adapter off, 30 s timeout. */
    @Test
    public void scanByAddress() {
        TestSupport.grantAll();
        SpeakerStandIn other = new SpeakerStandIn(MConstant.T5, "00:11:22:33:44:66", "1.0");
        SpeakerStandIn speaker = new SpeakerStandIn(MConstant.A5, ADDRESS, "1.0");
        // The address is given in lower case, so the match must ignore case. The T5 at ...:66
        // advertises first and is never logged, and the match's second advertisement is not logged
        // either, because its first one already ended the scan.
        scan(ADDRESS.toLowerCase());
        other.advertise();
        speaker.advertise();
        speaker.advertise();
        assertEquals(Arrays.asList("found " + ADDRESS), log);
        assertFalse(MBle.get().isScanning());

        // Five octets is not a valid address: the module reports onError at once instead of
        // scanning.
        scan("00:11:22:33:44", "error");
        assertFalse(MBle.get().isScanning());

        scan(ADDRESS);
        // 29 s pass in silence; 1.5 s more crosses the 30 s timeout, which fires onTimeOut and
        // stops the scan.
        idle(29000);
        assertEquals(0, log.size());
        idle(1500);
        assertEquals(Arrays.asList("timeout"), log);
        assertFalse(MBle.get().isScanning());

        // With the adapter off, the module answers onBleNotOpen immediately and never starts
        // scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        scan(ADDRESS, "off");
        assertFalse(MBle.get().isScanning());
    }

    /**
     * After a connect: an unanswered command fails with code 2 after 3 s, then the queued one goes out; received bytes
     * reach the DataReceiveListener. A volume command's ACK is its own: the query after it completes on its report.
     */
    @Test
    public void sendQueueAndReceive() {
        TestSupport.grantAll();
        SpeakerStandIn speaker = new SpeakerStandIn(MConstant.T5, ADDRESS, "1.0");
        // A one-element array lets the anonymous callback hand the connected device back to the
        // test.
        BluetoothDevice[] connected = new BluetoothDevice[1];
        MBle.get().connectDevice(speaker.device, new ConnectCallback() {
            @Override
            public void onConnectSuccess(BluetoothDevice device) { connected[0] = device; }

            @Override
            public void onConnectFail() { }
        });
        // 8 s of looper time covers the whole connect sequence before the device is read back.
        idle(8000);
        BluetoothDevice device = connected[0];
        ConnectedDevice cd = MBle.get().getConnectedDevice(device);
        cd.setDataReceiveListener(bytes -> log.add("data " + new String(bytes)));
        // From here on the speaker ignores BASS commands, so the first send gets no reply.
        speaker.silentTo.add("BASS");
        log.clear();
        // Index into speaker.received that marks where this step's commands begin.
        int sent = speaker.received.size();
        MBleDevice.get().setBass(device, 2, callback("bass"));
        MBleDevice.get().setTre(device, 4, callback("treble"));
        // At 2.9 s only BASS=2 has gone out and nothing has completed, because setTre waits behind
        // the unanswered command.
        idle(2900);
        assertEquals(Arrays.asList("BASS=2"), speaker.received.subList(sent, speaker.received.size()));
        assertEquals(0, log.size());
        // By 3.5 s the 3 s timeout has failed the bass command with code 2 and TRE=4 has been
        // sent. Its ACK reaches the data listener before the treble callback.
        idle(600);
        assertEquals(Arrays.asList("BASS=2", "TRE=4"), speaker.received.subList(sent, speaker.received.size()));
        assertEquals(Arrays.asList("bass fail 2", "data ACK", "treble ok"), log);
        assertEquals(4, speaker.treble);

        // The reported version changes here, so the check below proves cd.getVer() is read from
        // this exchange and not from the connect.
        speaker.version = "2.0";
        log.clear();
        MBleDevice.get().setVol(device, 5, callback("vol"));
        MBleDevice.get().getFirewareVer(device, new SendCallback() {
            @Override
            public void onSuccess(byte[] data, String text) { log.add("ver " + cd.getVer()); }

            @Override
            public void onFail(int code, String msg) { log.add("ver fail"); }
        });
        idle(1000);
        // The volume ACK completes setVol. The version query completes only after the VER=2.0
        // report and its own ACK, and by then getVer already holds 2.0.
        assertEquals(Arrays.asList("data ACK", "vol ok", "data VER=2.0", "data ACK", "ver 2.0"), log);
    }

    /** A lock-close result posted on EventBus reaches the LockCloseListener. */
    @Test
    public void lockCloseResult() {
        MBleDevice.get().setLockCloseListener(new LockCloseListener() {
            @Override
            public void onCloseSuccess() { log.add("closed"); }

            @Override
            public void onCloseFail() { log.add("not closed"); }
        });
        // Both results are delivered before post returns, so the log is checked without idling the
        // looper.
        EventBus.getDefault().post(new CloseResult(true));
        EventBus.getDefault().post(new CloseResult(false));
        assertEquals(Arrays.asList("closed", "not closed"), log);
    }
}
