/*
 * Tests the scan screen from app start: Bluetooth off, the permission dialogs, the list of
 * speakers found, renaming, removing and connecting. setUp points the update-server preference at
 * a local UpdateServerStandIn with no firmware, because any test that reaches the device screen
 * triggers an update check; tearDown stops it. Most tests grant permissions, start MainActivity
 * through TestSupport and make SpeakerStandIn objects advertise. They then read the list rows and
 * the latest dialog or toast. Time passes only through idle, so the scan and connect timeouts are
 * reached by idling 30 s or 8 s.
 */
package com.cyvefen.buys.listener;

import static com.cyvefen.buys.listener.TestSupport.grantAll;
import static com.cyvefen.buys.listener.TestSupport.idle;
import static com.cyvefen.buys.listener.TestSupport.list;
import static com.cyvefen.buys.listener.TestSupport.row;
import static com.cyvefen.buys.listener.TestSupport.screen;
import static com.cyvefen.buys.listener.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvefen.buys.listener.activity.MainActivity;
import com.cyvefen.buys.listener.databinding.DialogBooleanBinding;
import com.cyvefen.buys.listener.databinding.DialogPermissionsBinding;
import com.cyvefen.buys.listener.dialog.BaseDialog;
import com.cyvefen.buys.listener.fragment.DeviceFragment;
import com.cyvefen.buys.listener.fragment.ScanFragment;
import com.cyvefen.buys.listener.util.SpUtil;
import com.miritix.publicblemodule.MConstant;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {
    private UpdateServerStandIn updates;

    @Before
    public void setUp() throws Exception {
        // The device screen checks for updates: a local server with no firmware answers at once.
        updates = new UpdateServerStandIn(new File("target/no-firmware"));
        RuntimeEnvironment.getApplication().getSharedPreferences("listener", 0).edit()
                .putString("update_server", updates.address()).commit();
    }

    @After
    public void tearDown() {
        updates.stop();
    }

    /**
     * The latest dialog is cast to BaseDialog, and callers cast its binding to the layout they
     * expect.
     */
    private static Object dialogBinding() {
        return ((BaseDialog<?>) ShadowDialog.getLatestDialog()).getViewBinding();
    }

    /**
     * Reads a text view of the list row at the given position.
     */
    private static String text(MainActivity a, int position, int id) {
        return ((TextView) row(a, position).findViewById(id)).getText().toString();
    }

    /**
     * A refresh clears the list and scans again, as listsSpeakersOnly shows.
     */
    private static void refresh(MainActivity a) {
        ((SmartRefreshLayout) a.findViewById(R.id.l_refresh)).autoRefresh();
        idle(3000); // the pull, then the indicator closes after 2 s
    }

    /** Bluetooth off: the ble_not_open dialog; "opened" shows it again while off, not once on. */
    @Test
    public void bluetoothOffAsksToTurnItOn() {
        grantAll();
        // The adapter is off before start, so the activity's first scan attempt shows the
        // ble_not_open dialog.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity a = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DialogBooleanBinding b = (DialogBooleanBinding) dialogBinding();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.ble_not_open), b.tvContent.getText().toString());
        // Confirming while Bluetooth is still off leaves the dialog up; once it is enabled, the
        // same button closes it.
        b.btnConfirm.performClick();
        idle(0);
        assertTrue(dialog.isShowing());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        b.btnConfirm.performClick();
        idle(0);
        assertFalse(dialog.isShowing());
    }

    /** Permissions: dialog, request, denial -> reget dialog, grant -> all-files settings or the scan. */
    @Test
    public void missingPermissionsAreAskedForBeforeTheScan() {
        // No grantAll here, so starting the scan must lead to the permission dialog.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SpeakerStandIn speaker = new SpeakerStandIn(MConstant.A5, "00:11:22:33:44:01", "1.0");
        MainActivity a = start();
        // All-files access is refused, so even with every runtime permission granted the app must
        // open the all-files settings screen instead of scanning.
        allFilesAccess(false);
        refresh(a);
        ((DialogPermissionsBinding) dialogBinding()).btnConfirm.performClick();
        // Denying brings up the tips dialog, whose reget button asks again.
        answer(a, PackageManager.PERMISSION_DENIED);
        DialogBooleanBinding tips = (DialogBooleanBinding) dialogBinding();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.no_permission_alert), tips.tvContent.getText().toString());
        assertEquals(a.getString(R.string.reget), tips.btnConfirm.getText().toString());
        tips.btnConfirm.performClick();
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertTrue(startedActions(a).contains(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
        // No scan ran, so the list stays empty.
        assertEquals(0, list(a).getAdapter().getItemCount());

        allFilesAccess(true);
        refresh(a);
        ((DialogPermissionsBinding) dialogBinding()).btnConfirm.performClick();
        answer(a, PackageManager.PERMISSION_GRANTED);
        // Only intents started since the call above are seen, so this proves the second round
        // opened no settings screen.
        assertFalse(startedActions(a).contains(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
        // After the grant the scan is running, and one advertisement adds one row.
        speaker.advertise();
        idle(0);
        assertEquals(1, list(a).getAdapter().getItemCount());
    }

    /** The actions of the activities started since the last call. */
    private static List<String> startedActions(MainActivity a) {
        List<String> actions = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the queue is empty after the
        // loop.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            actions.add(i.getAction());
        }
        return actions;
    }

    private static void allFilesAccess(boolean allowed) {
        // Registers an external storage directory, then sets the all-files op for this app's uid
        // and package to allowed or ignored.
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Answers the latest permission request with the same result for every permission. */
    private static void answer(MainActivity a, int result) {
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        // The app must ask for exactly TestSupport.PERMISSIONS, in this order.
        assertEquals(Arrays.asList(TestSupport.PERMISSIONS), Arrays.asList(req.requestedPermissions));
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, result);
        // Routed the way the platform routes permission results, with RESULT_OK and the request's
        // code, so the activity's permission callback runs.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode, -1, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle(0);
    }

    /** Scan: the speaker models are listed with name, model and address, others not; none -> "no device" after the timeout. */
    @Test
    public void listsSpeakersOnly() {
        grantAll();
        SpeakerStandIn a5 = new SpeakerStandIn(MConstant.A5_3, "00:11:22:33:44:01", "1.0");
        SpeakerStandIn t5 = new SpeakerStandIn(MConstant.T5, "00:11:22:33:44:02", "1.0");
        SpeakerStandIn other = new SpeakerStandIn("Headset", "00:11:22:33:44:03", "1.0");
        MainActivity a = start();
        // The A5_3 advertises twice and the Headset once. The repeat adds no row and the other
        // model is filtered out, leaving two rows in order of first sighting.
        a5.advertise();
        other.advertise();
        t5.advertise();
        a5.advertise();
        idle(0);
        assertEquals(2, list(a).getAdapter().getItemCount());
        SpeakerStandIn[] listed = {a5, t5};
        for (int i = 0; i < 2; i++) {
            // With no saved name, both the name field and the model field show the advertised
            // name.
            assertEquals(listed[i].device.getName(), text(a, i, R.id.et_name));
            assertEquals(listed[i].device.getName(), text(a, i, R.id.tv_type));
            assertEquals(listed[i].device.getAddress(), text(a, i, R.id.tv_mac));
        }
        View none = a.findViewById(R.id.tv_no_device);
        assertEquals(View.GONE, none.getVisibility());

        // A refresh empties the list. With no advertisements, the 30 s timeout shows no_device and
        // leaves no scan callback registered.
        refresh(a);
        assertEquals(0, list(a).getAdapter().getItemCount());
        idle(30000);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /** Rename: empty name refused (name_empty, still editable); a name is saved and shown on the next scan. */
    @Test
    public void renameIsSavedAndShown() {
        grantAll();
        SpeakerStandIn speaker = new SpeakerStandIn(MConstant.A5, "00:11:22:33:44:01", "1.0");
        MainActivity a = start();
        speaker.advertise();
        idle(0);
        // A long press on the row enables its name field.
        assertTrue(row(a, 0).findViewById(R.id.l_item).performLongClick());
        TextView name = row(a, 0).findViewById(R.id.et_name);
        assertTrue(name.isEnabled());
        // A name of only spaces counts as empty: the toast shows and the field stays editable.
        name.setText("  ");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(a.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isEnabled());
        name.setText("Kitchen");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(name.isEnabled());
        // The name is stored per MAC address, so a later scan of that address shows it while the
        // type field keeps the model.
        assertEquals("Kitchen", SpUtil.getInstance(a).getMacName(speaker.device.getAddress()).deviceName);

        refresh(a);
        speaker.advertise();
        idle(0);
        assertEquals("Kitchen", text(a, 0, R.id.et_name));
        assertEquals(MConstant.A5, text(a, 0, R.id.tv_type));
        assertFalse(row(a, 0).findViewById(R.id.et_name).isEnabled());
    }

    /** Remove: swipe open, delete disconnects the connected speaker and keeps it off the list until a refresh. */
    @Test
    public void deleteDisconnectsAndHidesUntilNextScan() {
        SpeakerStandIn speaker = new SpeakerStandIn(MConstant.T5, "00:11:22:33:44:01", "1.0");
        // Connected through the app, then returned to the scan screen, where the row shows the
        // connected mark.
        MainActivity a = (MainActivity) TestSupport.connect(speaker).getActivity();
        a.replace(0, null);
        idle(0);
        assertTrue(screen(a) instanceof ScanFragment);
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.iv_is_connected).getVisibility());

        View swipe = row(a, 0).findViewById(R.id.l_swipe);
        View del = row(a, 0).findViewById(R.id.l_del);
        // The swipe starts 10 px inside the right edge and travels 20 px more than the delete
        // area's width, so the whole area is uncovered.
        float from = swipe.getWidth() - 10, to = from - del.getWidth() - 20;
        // Down, two moves 50 ms apart and up, all at one height, form a leftward swipe.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, 20, 0));
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        idle(0);
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertFalse(speaker.isConnected());
        // The running scan ignores a deleted address until a refresh.
        speaker.advertise();
        idle(0);
        assertEquals(0, list(a).getAdapter().getItemCount());
        View none = a.findViewById(R.id.tv_no_device);
        assertEquals(View.GONE, none.getVisibility());
        idle(30000); // the list emptied during the scan: "no device" once it times out
        assertEquals(View.VISIBLE, none.getVisibility());

        // The refresh starts a new scan, which lists the speaker again.
        refresh(a);
        speaker.advertise();
        idle(0);
        assertEquals(1, list(a).getAdapter().getItemCount());
    }

    /** Connect: the connecting dialog, two GATT passes, the device screen; a refused second or first pass -> failure toast. */
    @Test
    public void tapConnectsInTwoPassesOrReportsFailure() {
        grantAll();
        SpeakerStandIn first = new SpeakerStandIn(MConstant.A5_2, "00:11:22:33:44:01", "1.0");
        SpeakerStandIn second = new SpeakerStandIn(MConstant.A5_4, "00:11:22:33:44:02", "1.0");
        MainActivity a = start();
        first.advertise();
        idle(0);
        // Tapping a row shows the connecting ProgressDialog and starts the link.
        row(a, 0).findViewById(R.id.l_item).performClick();
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertEquals(a.getString(R.string.connecting), shadowOf(waiting).getMessage().toString());
        idle(8000);
        // The device has two GATT objects: the connect makes two passes before it succeeds.
        assertEquals(2, shadowOf(first.device).getBluetoothGatts().size());
        assertTrue(first.isConnected());
        assertFalse(waiting.isShowing());
        assertTrue(screen(a) instanceof DeviceFragment);

        a.replace(0, null);
        idle(0);
        second.advertise();
        idle(0);
        row(a, 1).findViewById(R.id.l_item).performClick();
        waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        idle(1000);
        // Refusing after 1 s lets the first pass through and fails the second. 3 s later the
        // failure toast is up, the dialog is closed and the scan screen is kept.
        second.refuse = true;
        idle(3000);
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());
        assertTrue(screen(a) instanceof ScanFragment);
        assertFalse(second.isConnected());

        SpeakerStandIn third = new SpeakerStandIn(MConstant.A5_4, "00:11:22:33:44:03", "1.0");
        third.refuse = true; // the first pass already fails
        ShadowToast.reset();
        third.advertise();
        idle(0);
        // The last row is the newest speaker found.
        row(a, list(a).getAdapter().getItemCount() - 1).findViewById(R.id.l_item).performClick();
        waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        // When the first pass is refused, the failure comes within 1 s.
        idle(1000);
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());
    }
}
