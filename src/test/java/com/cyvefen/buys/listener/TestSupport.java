/*
 * Drives the app under Robolectric as a user would. Permissions and Bluetooth are set first, then
 * MainActivity is built with MBle's device list emptied, and the main looper is idled so that
 * posted work runs. Views are then read back from the activity. connect() runs these steps in that
 * order, from launch to the device screen.
 */
package com.cyvefen.buys.listener;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvefen.buys.listener.activity.MainActivity;
import com.cyvefen.buys.listener.fragment.DeviceFragment;
import com.miritix.publicblemodule.MBle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Shared steps of the tests: the app started as a user would, and a speaker connected through the scan screen. */
public final class TestSupport {
    /**
     * Covers the location and older Bluetooth permissions as well as BLUETOOTH_SCAN,
     * BLUETOOTH_ADVERTISE and BLUETOOTH_CONNECT.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};

    private TestSupport() {
    }

    /** Bluetooth on, every permission granted. */
    public static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** A new process: MBle's device list would otherwise outlive the test that filled it. */
    public static MainActivity start() {
        MBle.get().getConnectedDevices().clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Flushes work the activity posted while starting, so callers see its settled state.
        idle(0);
        return activity;
    }

    /** Runs the main looper, moving the clock on by ms in half-second steps. */
    public static void idle(long ms) {
        // idle() first runs whatever is already due, so idle(0) only flushes; for ms = 1200 the
        // loop then advances 500, 500 and 200 ms.
        shadowOf(Looper.getMainLooper()).idle();
        for (long t = 0; t < ms; t += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, ms - t)));
        }
    }

    public static Fragment screen(MainActivity activity) {
        // Null when no fragment sits in the content container, so the callers' instanceof checks
        // fail instead of throwing.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The scan list, laid out so its rows exist. */
    public static RecyclerView list(MainActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Rows are bound only once the RecyclerView is laid out; rows below 1920 px get no view
        // holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    public static View row(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a position without a bound row, so this
        // then throws a NullPointerException.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the app, lets the speaker advertise, taps its row and waits for the device screen. */
    public static DeviceFragment connect(SpeakerStandIn speaker) {
        grantAll();
        MainActivity activity = start();
        speaker.advertise();
        idle(0);
        row(activity, 0).findViewById(R.id.l_item).performClick();
        // Eight seconds of looper time for the connection, run as sixteen half-second steps.
        idle(8000);
        // Asserted before the cast so a wrong screen fails as an assertion, not a
        // ClassCastException.
        assertTrue(screen(activity) instanceof DeviceFragment);
        return (DeviceFragment) screen(activity);
    }
}
