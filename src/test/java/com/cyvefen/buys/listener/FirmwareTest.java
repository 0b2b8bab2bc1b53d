/*
 * Checks the firmware path of the device screen against a local UpdateServerStandIn that serves a
 * folder of images named model-version.bin. serve must run before connect, so the screen's first
 * check reaches this server. awaitHttp waits in real time for the app's HTTP and download threads,
 * then runs what they posted. reconnect replays drop, rescan and tap to get a fresh device screen,
 * which runs a new check. confirmUpdate starts an update from the screen's version mark.
 */
package com.cyvefen.buys.listener;

import static com.cyvefen.buys.listener.TestSupport.connect;
import static com.cyvefen.buys.listener.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvefen.buys.listener.activity.MainActivity;
import com.cyvefen.buys.listener.fragment.DeviceFragment;
import com.cyvefen.buys.listener.fragment.ScanFragment;
import com.cyvefen.buys.listener.util.UpdateDataUtil;
import com.miritix.publicblemodule.MBle;
import com.miritix.publicblemodule.MConstant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServerStandIn server;

    @After
    public void stopServer() {
        // The field is assigned by serve, so every test here must call serve before this runs.
        server.stop();
    }

    /** Update server stand-in on a folder holding the given file (name and content), set as the app's server. */
    private File serve(String name, byte[] content) throws IOException {
        // A fresh folder per call, removed by the TemporaryFolder rule after the test.
        File folder = tmp.newFolder();
        File file = new File(folder, name);
        Files.write(file.toPath(), content);
        server = new UpdateServerStandIn(folder);
        // The app reads its update server from the listener preferences, so the address is stored
        // there before any screen starts a check.
        RuntimeEnvironment.getApplication().getSharedPreferences("listener", Context.MODE_PRIVATE)
                .edit().putString("update_server", server.address()).commit();
        return file;
    }

    /** Waits (real time, bounded) until the app's HTTP threads are done, then runs what they posted. */
    private static void awaitHttp() throws InterruptedException {
        // Polls up to 500 rounds of 20 ms, about 10 s of real time, while any live thread named
        // like the app's GET requests or its downloader remains. Each round idles the looper so
        // the callbacks those threads post run.
        for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive()
                && (t.getName().startsWith("OkGo GET") || t.getName().equals("DownLoadFileUtils"))); i++) {
            Thread.sleep(20);
            idle(0);
        }
        // A final idle for results posted just as the threads ended.
        idle(0);
    }

    private static <T extends View> T view(DeviceFragment f, int id) {
        return f.requireView().findViewById(id);
    }

    /** The speaker drops, the app goes back to the scan screen, and the user connects again. */
    private static DeviceFragment reconnect(DeviceFragment old, SpeakerStandIn speaker) throws InterruptedException {
        MainActivity activity = (MainActivity) old.requireActivity();
        // 1 s after the drop the scan screen must be showing; the speaker then advertises and row
        // 0 is tapped.
        speaker.drop();
        idle(1000);
        assertTrue(TestSupport.screen(activity) instanceof ScanFragment);
        speaker.advertise();
        idle(0);
        TestSupport.row(activity, 0).findViewById(R.id.l_item).performClick();
        // 8 s covers both connection passes and the switch to the new device screen.
        idle(8000);
        return (DeviceFragment) TestSupport.screen(activity);
    }

    private static void tap(Dialog dialog, int id) {
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle(0);
    }

    /** Taps the marked version and confirms the update dialog. */
    private static void confirmUpdate(DeviceFragment f) {
        view(f, R.id.l_version).performClick();
        idle(0);
        tap(ShadowDialog.getLatestDialog(), R.id.btn_confirm);
    }

    /** Version shown; newer firmware on the server shows the mark, the same version none, an unreachable server a toast, a check outliving its screen nothing. */
    @Test
    public void versionAndUpdateCheck() throws Exception {
        // The server holds 1.3 for a speaker at 1.2, so the new-version mark must show.
        File newer = serve("T5-1.3.bin", "1.3\n".getBytes(StandardCharsets.UTF_8));
        SpeakerStandIn speaker = new SpeakerStandIn(MConstant.T5, "00:11:22:33:44:61", "1.2");
        DeviceFragment f = connect(speaker);
        awaitHttp();
        assertEquals("1.2", ((TextView) view(f, R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, view(f, R.id.iv_new_version).getVisibility());

        // Renaming the file to the speaker's own version leaves nothing newer for the next check.
        assertTrue(newer.renameTo(new File(newer.getParentFile(), "T5-1.2.bin")));
        f = reconnect(f, speaker);
        awaitHttp();
        assertEquals("1.2", ((TextView) view(f, R.id.tv_version)).getText().toString());
        assertEquals(View.GONE, view(f, R.id.iv_new_version).getVisibility());

        // With the server gone the check fails, and only a toast is shown.
        server.stop();
        f = reconnect(f, speaker);
        awaitHttp();
        assertEquals(f.getString(R.string.get_newest_ver_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(f, R.id.iv_new_version).getVisibility());

        // A listening socket with backlog 1 that never accepts or answers keeps the check pending.
        // The screen is replaced while the check waits, and the socket is closed only afterwards.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            RuntimeEnvironment.getApplication().getSharedPreferences("listener", Context.MODE_PRIVATE)
                    .edit().putString("update_server", "http://127.0.0.1:" + silent.getLocalPort()).commit();
            f = reconnect(f, speaker);
            ((MainActivity) f.requireActivity()).replace(0, null);
            idle(0);
        }
        awaitHttp(); // the check fails only after its screen is gone
    }

    /**
     * Tap the marked version, confirm, storage permission asked when missing, download, four-step
     * upgrade with progress, new version shown and the speaker holding the image; then a first
     * step the speaker never answers fails with its reason and closes the progress dialog, as does the header or the
     * closing command; a missing image file fails the update, and so does a speaker lost during the transfer.
     */
    @Test
    public void firmwareUpdate() throws Exception {
        // The image is 38 bytes; the speaker is later expected to hold 48.
        byte[] image = "2.0\nlistener firmware image, 3 packets".getBytes(StandardCharsets.UTF_8);
        serve("T5-2.0.bin", image);
        SpeakerStandIn speaker = new SpeakerStandIn(MConstant.T5, "00:11:22:33:44:62", "1.0");
        DeviceFragment f = connect(speaker);
        awaitHttp();
        assertEquals(View.VISIBLE, view(f, R.id.iv_new_version).getVisibility());
        Application app = RuntimeEnvironment.getApplication();
        // Storage is denied first, so the update must ask for it before downloading.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(storage);

        confirmUpdate(f);
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertEquals(f.getString(R.string.permission_reasons2),
                ((TextView) permissions.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the reasons dialog issues the platform permission request, which is checked
        // to ask for exactly these two permissions.
        tap(permissions, R.id.btn_confirm);
        ShadowActivity activity = shadowOf(f.requireActivity());
        ShadowActivity.PermissionsRequest req = activity.getLastRequestedPermission();
        assertEquals(Arrays.asList(storage), Arrays.asList(req.requestedPermissions));
        shadowOf(app).grantPermissions(storage);
        // Delivers the grant under the request's own code, the way the platform routes permission
        // results, so the app's permission callback runs.
        activity.internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode, -1,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", storage)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        idle(0);
        Dialog updating = ShadowDialog.getLatestDialog();
        assertTrue(updating.isShowing());
        awaitHttp();
        // The downloaded image is stored under the app's DCIM files directory with this name, and
        // its bytes must equal what was served.
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "listener/a52.0.bin");
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        // 5 s of looper time covers the four-step upgrade: the bar has moved, the dialog has
        // closed and the screen shows 2.0.
        idle(5000);
        assertTrue(((ProgressBar) updating.findViewById(R.id.v_progress)).getProgress() > 0);
        assertFalse(updating.isShowing());
        assertEquals("2.0", ((TextView) view(f, R.id.tv_version)).getText().toString());
        // The speaker holds 48 bytes: the 38-byte image followed by ten zero bytes.
        assertArrayEquals(Arrays.copyOf(image, 48), speaker.firmware.toByteArray());

        // With Fw_update unanswered, the update fails 4 s after the download with the toast text
        // below, and the progress dialog closes.
        speaker.silentTo.add("Fw_update");
        confirmUpdate(f);
        // The progress dialog of the first update is the object shown again here.
        assertTrue(updating.isShowing());
        awaitHttp();
        idle(4000);
        assertEquals("超时", ShadowToast.getTextOfLatestToast());
        assertFalse(updating.isShowing());

        // Repeats the check for the header and the closing command, each given 8 s. The step name
        // is the assertion message, so a failure names the step.
        for (String step : new String[]{"<header>", "Fw_complete"}) {
            speaker.silentTo.clear();
            speaker.silentTo.add(step);
            // Reset so the toast read below comes from this round, not the previous one.
            ShadowToast.reset();
            confirmUpdate(f);
            awaitHttp();
            idle(8000);
            assertEquals(step, "超时", ShadowToast.getTextOfLatestToast());
            assertFalse(updating.isShowing());
        }

        List<String> failed = new ArrayList<>();
        // Called directly with a file that does not exist. Exactly one callback arrives, onFail
        // naming the file, and onStart never runs.
        UpdateDataUtil.startUpdate(MBle.get().getConnectedDevices().get(0).getDevice(), new File(tmp.getRoot(), "none.bin"),
                new UpdateDataUtil.UpdateListener() {
                    @Override
                    public void onStart() { failed.add("started"); }

                    @Override
                    public void onUpdate(int progress) { }

                    @Override
                    public void onSuccess() { }

                    @Override
                    public void onFail(String desc) { failed.add(desc); }
                });
        idle(1000);
        assertEquals(1, failed.size());
        assertTrue(failed.get(0).contains("none.bin"));

        confirmUpdate(f);
        awaitHttp();
        // Waits up to 100 × 10 ms of looper time until the speaker's last received command ends in
        // bytes>, so the drop lands during the transfer.
        for (int i = 0; i < 100 && !speaker.received.get(speaker.received.size() - 1).endsWith("bytes>"); i++) {
            idle(10);
        }
        MainActivity main = (MainActivity) f.requireActivity();
        speaker.drop(); // during the transfer
        // 4 s after the drop the app is back on the scan screen and the progress dialog is closed.
        idle(4000);
        assertTrue(TestSupport.screen(main) instanceof ScanFragment);
        assertFalse(updating.isShowing());
    }
}
