/*
 * Exercises the device screen end to end. open connects a SpeakerStandIn of the given model
 * through the app and takes the DeviceFragment's data binding. Each test then taps, drags or picks
 * spinner items, and compares the screen with the commands and state the speaker recorded. The
 * helpers read the speaker, binding and activity fields set by open, so open, or the explicit
 * set-up in goneSpeakerOrUnknownVersion, must run first. Time advances with idle, except for the
 * volume buttons, whose debounce reads the wall clock.
 */
package com.cyvefen.buys.listener;

import static com.cyvefen.buys.listener.TestSupport.connect;
import static com.cyvefen.buys.listener.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.cyvefen.buys.listener.activity.MainActivity;
import com.cyvefen.buys.listener.databinding.FragmentDeviceBinding;
import com.cyvefen.buys.listener.databinding.ItemDeviceBinding;
import com.cyvefen.buys.listener.databinding.ItemParamsBinding;
import com.cyvefen.buys.listener.fragment.DeviceFragment;
import com.cyvefen.buys.listener.fragment.ScanFragment;
import com.cyvefen.buys.listener.util.RotateControlView;
import com.miritix.publicblemodule.MConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    private SpeakerStandIn speaker;
    private FragmentDeviceBinding b;
    private MainActivity activity;

    private void open(String model) {
        // the update check fails at once (closed local port), not after a DNS look-up that may outlive the test
        RuntimeEnvironment.getApplication().getSharedPreferences("listener", 0).edit()
                .putString("update_server", "http://127.0.0.1:1").commit();
        speaker = new SpeakerStandIn(model, "00:11:22:33:44:55", "1.0");
        // connect returns the device screen once the speaker is linked; its root view carries the
        // FragmentDeviceBinding read below.
        DeviceFragment f = connect(speaker);
        activity = (MainActivity) f.getActivity();
        b = DataBindingUtil.getBinding(f.getView());
    }

    /**
     * idle(400) lets the command go out and the speaker's reply be handled before the caller
     * asserts.
     */
    private static void tap(View v) {
        v.performClick();
        idle(400);
    }

    /** The volume buttons ignore a click within 300 ms of the last one, on the wall clock. */
    private static void press(View v) throws InterruptedException {
        Thread.sleep(310);
        tap(v);
    }

    private static void drag(RotateControlView v, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is the touch-down, the last is the lift and any pairs between are
            // moves. For example, drag(v, 500, 300, 300, 500, 300, 500) sends DOWN at (500, 300),
            // MOVE to (300, 500) and UP there.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        idle(400);
    }

    /** Opens the spinner of a row and taps its item i; returns the item labels. */
    private static ArrayList<String> choose(View row, int i) {
        tap(row);
        // Robolectric records the last popup the app showed, which is the spinner list of the row
        // just tapped.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup list = (ViewGroup) popup.getContentView();
        ArrayList<String> labels = new ArrayList<>();
        for (int k = 0; k < list.getChildCount(); k++) {
            labels.add(((TextView) list.getChildAt(k)).getText().toString());
        }
        // The labels are collected first, while the list is still showing, because tapping an item
        // must close the popup.
        tap(list.getChildAt(i));
        assertFalse(popup.isShowing());
        return labels;
    }

    /** The labels of the high-pass, bass, treble, midrange and input rows. */
    private String labels() {
        ItemParamsBinding p = b.itemParams;
        return p.tvHighpass.getText() + " " + p.tvBass.getText() + " " + p.tvTreble.getText() + " "
                + p.tvMidrange.getText() + " " + p.tvInput.getText();
    }

    /**
     * Gives the resource id the drawable was created from, so icons compare as R.mipmap ids.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The knob's value and the speaker's volume. */
    private String vol() {
        // Both values go into one string, so the knob and the speaker are asserted together and
        // can't drift apart unnoticed.
        return b.itemDevice.vRotate.getRotateValue() + " " + speaker.vol;
    }

    private int count(String command) {
        // Counts exact command strings over everything the speaker has received since it was
        // created.
        return Collections.frequency(speaker.received, command);
    }

    /** Volume: knob drag (about the view's centre) sends VOL=n, buttons send VOL_DEC/VOL_ADD within 0..16, the speaker's VOL=n moves the knob. */
    @Test
    public void volume() throws Exception {
        open(MConstant.T5);
        ItemDeviceBinding d = b.itemDevice;
        RotateControlView knob = d.vRotate;
        // Measured and laid out by hand at 600 by 600, so the dial's centre is (300, 300) and the
        // drag coordinates below are taken about that point.
        knob.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        knob.layout(0, 0, 600, 600);
        // At 0 the down button sends nothing.
        press(d.ivDown);
        assertEquals(0, count("VOL_DEC"));
        assertEquals(0, knob.getRotateValue());
        drag(knob, 500, 300, 300, 500, 300, 500); // 3 to 6 o'clock: 90 of 270 degrees, value 5
        // A sweep of 90 of 270 degrees moves 16 × 90 / 270 ≈ 5.3 steps, giving 5; the drag sends a
        // single VOL=5 and the speaker follows.
        assertEquals(1, count("VOL=5"));
        assertEquals("5 5", vol());
        press(d.ivUp);
        assertEquals("6 6", vol());
        press(d.ivDown);
        assertEquals("5 5", vol());
        drag(knob, 500, 300, 300, 500, 100, 300, 301, 100, 301, 100); // past the end of the sweep
        // The drag passes 3, 6, 9 and 12 o'clock, a sweep of 270 degrees. That adds 16 steps to 5,
        // which stops at the top value 16.
        assertEquals("16 16", vol());
        press(d.ivUp);
        // At 16 the up button sends nothing; the only VOL_ADD counted is the one that moved 5 to
        // 6.
        assertEquals(1, count("VOL_ADD"));
        assertEquals("16 16", vol());
        speaker.turnVolume(9); // within 1 s of the drag: not heard
        idle(100);
        assertEquals(16, knob.getRotateValue());
        // After the 1 s quiet period, the speaker's reports move the knob again.
        idle(1000);
        speaker.turnVolume(3);
        idle(500);
        assertEquals(3, knob.getRotateValue());
        knob.layout(0, 0, 800, 600); // wider than tall: the dial's centre is (400, 300)
        drag(knob, 600, 300, 400, 500, 400, 500); // 3 to 6 o'clock: 3 + 5
        // The drag adds to the current value: from 3, a quarter turn adds 5 to give 8. This also
        // shows the centre is taken from the wider layout.
        assertEquals("8 8", vol());
    }

    /** A screen for a speaker that is gone shows without it; an unknown version is asked for every 2 s until the screen is left. */
    @Test
    public void goneSpeakerOrUnknownVersion() {
        speaker = new SpeakerStandIn(MConstant.T5, "00:11:22:33:44:55", "1.0");
        // This speaker never answers the version query, so the screen keeps asking.
        speaker.silentTo.add("REV");
        activity = (MainActivity) connect(speaker).getActivity();
        // replace(1, …) opens the device screen for a second speaker that was never connected; 2.5
        // s later that screen is still shown.
        activity.replace(1, new SpeakerStandIn(MConstant.T5, "00:11:22:33:44:56", "1.0").device);
        idle(2500);
        assertTrue(TestSupport.screen(activity) instanceof DeviceFragment);

        // replace(0, null) returns to the scan screen. The speaker then answers REV again, and 10
        // s later the scan screen is still current.
        activity.replace(0, null);
        idle(0);
        speaker.silentTo.clear();
        idle(10000);
        assertTrue(TestSupport.screen(activity) instanceof ScanFragment);
    }

    /** Playback: play toggles its icon and sends M-PLAY/M-PAUSE; next/previous; the speaker's play state sets the icon. */
    @Test
    public void playback() {
        open(MConstant.T5);
        ItemDeviceBinding d = b.itemDevice;
        tap(d.ivPlay);
        assertEquals(R.mipmap.pause, icon(d.ivPlay));
        assertTrue(speaker.playing);
        tap(d.ivPlay);
        assertEquals(R.mipmap.play, icon(d.ivPlay));
        assertFalse(speaker.playing);
        tap(d.ivNext);
        tap(d.ivLast);
        int n = speaker.received.size();
        // The last four commands, in order, come from the two play taps and then next and
        // previous.
        assertEquals("M-PLAY M-PAUSE M-FWD M-BWD", String.join(" ", speaker.received.subList(n - 4, n)));
        // pressPlay reports the speaker's own play state, and the icon follows it without any tap.
        speaker.pressPlay(true);
        idle(500);
        assertEquals(R.mipmap.pause, icon(d.ivPlay));
        speaker.pressPlay(false);
        idle(500);
        assertEquals(R.mipmap.play, icon(d.ivPlay));
    }

    /** EQ on the T5: the spinner's labels reach the rows and the speaker; a failing high-pass is sent 4 times in all. */
    @Test
    public void eq() {
        open(MConstant.T5);
        ItemParamsBinding p = b.itemParams;
        // On the T5, 40, 60 and 80 Hz are sent as 1, 2 and 3, so item 0 sets highpass to 1.
        assertEquals("[40 Hz, 60 Hz, 80 Hz]", choose(p.lHighpass, 0).toString());
        choose(p.lBass, 5);
        assertEquals("[-3 dB, -2 dB, -1 dB, 0 dB, +1 dB, +2 dB, +3 dB]", choose(p.lTreble, 1).toString());
        choose(p.lMidrange, 6);
        assertEquals("40 Hz +2 dB -2 dB +3 dB BT", labels());
        // Bass, treble and midrange send the item index 0..6: +2 dB is item 5, -2 dB is item 1 and
        // +3 dB is item 6.
        assertEquals("1 5 1 6", speaker.highpass + " " + speaker.bass + " " + speaker.treble + " " + speaker.mid);

        // With HIGHPASS unanswered, choosing 80 Hz sends HIGHPASS=3. By 13 s it has gone out four
        // times, and the next 7 s add none, so the retries end.
        speaker.silentTo.add("HIGHPASS");
        choose(p.lHighpass, 2);
        idle(13000);
        assertEquals(4, count("HIGHPASS=3"));
        idle(7000);
        assertEquals(4, count("HIGHPASS=3"));
    }

    /** An A5-family model: high-pass 35/45/55 Hz sending 3/2/1, and no audio input row. */
    @Test
    public void a5Model() {
        open(MConstant.A5_3);
        ItemParamsBinding p = b.itemParams;
        assertEquals(View.GONE, p.lAudioIn.getVisibility());
        assertEquals("[35 Hz, 45 Hz, 55 Hz]", choose(p.lHighpass, 0).toString());
        // On this model the order is reversed: 35 Hz is sent as 3 and 55 Hz as 1.
        assertEquals(3, speaker.highpass);
        choose(p.lHighpass, 2);
        assertEquals("55 Hz", p.tvHighpass.getText().toString());
        assertEquals(1, speaker.highpass);
    }

    /** Audio input on the T5: the row shows, AUX/BT send SEL=1/SEL=2, the speaker's mode reports set the label. */
    @Test
    public void audioInput() {
        open(MConstant.T5);
        ItemParamsBinding p = b.itemParams;
        assertEquals(View.VISIBLE, p.lAudioIn.getVisibility());
        assertEquals("[AUX/OPT, BT]", choose(p.lInput, 0).toString());
        assertEquals(1, speaker.input);
        assertEquals("AUX/OPT", p.tvInput.getText().toString());
        choose(p.lInput, 1);
        assertEquals(2, speaker.input);
        // The product is 1 only if each command was sent exactly once.
        assertEquals(1, count("SEL=1") * count("SEL=2"));
        // switchInput makes the speaker report its mode, and the label follows without a spinner
        // tap.
        speaker.switchInput(1);
        idle(500);
        assertEquals("AUX/OPT", p.tvInput.getText().toString());
        speaker.switchInput(2);
        idle(500);
        assertEquals("BT", p.tvInput.getText().toString());
    }

    /** Reset: the dialog's confirm sends DEFAULT=1 and puts the labels back. */
    @Test
    public void reset() {
        open(MConstant.T5);
        ItemParamsBinding p = b.itemParams;
        choose(p.lHighpass, 2);
        choose(p.lBass, 0);
        choose(p.lTreble, 6);
        choose(p.lMidrange, 0);
        choose(p.lInput, 0);
        // Every row is first moved off its default, so the reset shows in the labels.
        assertEquals("80 Hz -3 dB +3 dB -3 dB AUX/OPT", labels());
        tap(p.btnReset);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle(500);
        assertEquals(1, count("DEFAULT=1"));
        // 60 Hz, 0 dB and BT are the values the confirm puts back on screen.
        assertEquals("60 Hz 0 dB 0 dB 0 dB BT", labels());
    }

    /** Disconnect: the speaker drops the link; toast, then the scan screen. */
    @Test
    public void disconnect() {
        open(MConstant.T5);
        // drop ends the link from the speaker's side. Within 0.5 s the app shows the disconnect
        // toast and returns to the scan screen.
        speaker.drop();
        idle(500);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.disconnect)));
        assertTrue(TestSupport.screen(activity) instanceof ScanFragment);
    }
}
