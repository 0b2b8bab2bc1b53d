/*
 * Starts the app under Robolectric and checks that it opens on ScanFragment. A SpeakerStandIn of
 * type MConstant.T5 then advertises, and the test expects exactly one row in the scan list. Launch
 * and looper timing go through TestSupport. Finally the window is drawn into a bitmap and written
 * to target/screens/scan.png.
 */
package com.cyvefen.buys.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvefen.buys.listener.activity.MainActivity;
import com.cyvefen.buys.listener.fragment.ScanFragment;
import com.miritix.publicblemodule.MConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** The start: App, then MainActivity on the scan screen listing an advertising speaker; saves a PNG. */
    @Test
    public void opensOnTheScanScreen() throws Exception {
        // Granted before start() so the activity is created with every permission held and
        // Bluetooth already on.
        TestSupport.grantAll();
        SpeakerStandIn speaker = new SpeakerStandIn(MConstant.T5, "00:11:22:33:44:55", "1.0");
        MainActivity activity = TestSupport.start();
        assertTrue(TestSupport.screen(activity) instanceof ScanFragment);
        speaker.advertise();
        TestSupport.idle(0);
        assertEquals(1, TestSupport.list(activity).getAdapter().getItemCount());

        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid the
        // window out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "scan.png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
