/*
 * Robolectric tests for app-wide pieces: the crash handler installed as the default uncaught
 * exception handler, language switching with its locale and font, the daily log file, and
 * inflation of three dialog bindings. The tests share static state through App.languageType, which
 * the @After method resets after each one. The crash test relies on the handler already being
 * installed by the time TestSupport.start returns.
 */
package com.cyvefen.buys.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvefen.buys.listener.activity.MainActivity;
import com.cyvefen.buys.listener.databinding.DialogHelpBinding;
import com.cyvefen.buys.listener.databinding.DialogPrivacyAgreementBinding;
import com.cyvefen.buys.listener.databinding.DialogUserAgreementBinding;
import com.cyvefen.buys.listener.util.LanguageUtil;
import com.cyvefen.buys.listener.util.LogUtil;
import com.cyvefen.buys.listener.util.MEditText;
import com.cyvefen.buys.listener.util.MTextView;
import com.cyvefen.buys.listener.util.UnCeHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @After
    public void resetLanguage() {
        // The language test changes this static field; resetting it keeps the next test from
        // inheriting Chinese or English.
        App.languageType = 0;
    }

    /** A crash reaches the App's UnCeHandler: toast from its own thread, MainActivity relaunched ~200 ms later, the process killed. */
    @Test
    public void crashShowsToastAndSchedulesRestart() throws Exception {
        TestSupport.grantAll();
        TestSupport.start();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Makes sure the default handler is an UnCeHandler before the test calls it directly,
        // instead of crashing a real thread.
        assertTrue(handler instanceof UnCeHandler);
        // before and after bracket the call, so the alarm time can be checked without knowing
        // exactly when the handler read the clock.
        long before = System.currentTimeMillis();
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        long after = System.currentTimeMillis();
        // Polls for up to five seconds in 10 ms steps, because the toast may not exist yet when
        // uncaughtException returns.
        for (long end = System.nanoTime() + 5_000_000_000L; ShadowToast.getLatestToast() == null && System.nanoTime() < end; ) {
            Thread.sleep(10);
        }
        assertEquals("Exception cause,restart now....", ShadowToast.getTextOfLatestToast());

        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Example: with before at 1000 and after at 1005, any trigger time from 1200 to 1205
        // passes.
        assertTrue(alarm.triggerAtTime >= before + 200 && alarm.triggerAtTime <= after + 200);
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isActivityIntent());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The mask lets other flags be set as well, but both NEW_TASK and CLEAR_TASK must be
        // present.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Robolectric records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Language 2: zh and the PingFang font; 1: en and the SF Pro font; MTextView/MEditText take them (legacy graphics: equal Typefaces = same font file). */
    @Test
    public void languageSetsLocaleAndFont() {
        Context app = RuntimeEnvironment.getApplication();
        App.languageType = 2;
        LanguageUtil.changeAppLanguage(app, 2);
        assertEquals("zh", app.getResources().getConfiguration().locale.getLanguage());
        Typeface pingFang = LanguageUtil.getTypeface();
        assertNotNull(pingFang);
        assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/PingFang.ttc"), pingFang);
        // assertSame requires MTextView to hold the very Typeface instance that getTypeface
        // returned, while MEditText only needs an equal one.
        assertSame(pingFang, new MTextView(app).getTypeface());
        assertEquals(pingFang, new MEditText(app).getTypeface());

        App.languageType = 1;
        LanguageUtil.changeAppLanguage(app, 1);
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        Typeface sfPro = LanguageUtil.getTypeface();
        assertNotNull(sfPro);
        // Fails if the first font were kept and returned again after the language changed.
        assertNotEquals(pingFang, sfPro);
        assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/SF-Pro-Display-Medium.otf"), sfPro);
        assertSame(sfPro, new MTextView(app).getTypeface());
        assertEquals(sfPro, new MEditText(app).getTypeface());
    }

    /** writeLogToFile appends "HH:mm:ss msg" lines to listener/log_file_yyyyMMdd.txt. */
    @Test
    public void logLinesAreAppendedToTheDailyFile() throws Exception {
        LogUtil.writeLogToFile("first");
        LogUtil.writeLogToFile("second");
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        File file = new File(Environment.getExternalStorageDirectory(), "listener/log_file_" + day + ".txt");
        List<String> lines = Files.readAllLines(file.toPath());
        // Exactly two lines are expected, so the day's file must not already hold lines from
        // earlier writes in the same environment.
        assertEquals(2, lines.size());
        // The line itself is the failure message, so a mismatch shows what was written. The
        // anchors reject any extra text around the time and the message.
        assertTrue(lines.get(0), lines.get(0).matches("^\\d\\d:\\d\\d:\\d\\d first$"));
        assertTrue(lines.get(1), lines.get(1).matches("^\\d\\d:\\d\\d:\\d\\d second$"));
    }

    /** The help, privacy and user agreement bindings inflate with every view bound to its id. */
    @Test
    public void agreementAndHelpBindingsInflate() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        DialogHelpBinding help = DialogHelpBinding.inflate(inflater);
        // lDialog is the root itself, so it is checked for identity with getRoot rather than
        // through the helper.
        assertSame(help.getRoot(), help.lDialog);
        bound(help.getRoot(), help.ivClose, R.id.iv_close, help.lMail, R.id.l_mail, help.tvMail, R.id.tv_mail,
                help.lPhone, R.id.l_phone, help.tvPhone, R.id.tv_phone, help.lAddress, R.id.l_address,
                help.tvAddress, R.id.tv_address);
        DialogPrivacyAgreementBinding privacy = DialogPrivacyAgreementBinding.inflate(inflater);
        bound(privacy.getRoot(), privacy.tvContent, R.id.tv_content, privacy.lAgree, R.id.l_agree,
                privacy.btnCancel, R.id.btn_cancel, privacy.vSpace, R.id.v_space, privacy.btnConfirm, R.id.btn_confirm);
        DialogUserAgreementBinding user = DialogUserAgreementBinding.inflate(inflater);
        bound(user.getRoot(), user.tvContent, R.id.tv_content, user.lAgree, R.id.l_agree,
                user.btnCancel, R.id.btn_cancel, user.vSpace, R.id.v_space, user.btnConfirm, R.id.btn_confirm);
    }

    /** Each (view, id) pair: the field is the root's view with that id. */
    private static void bound(View root, Object... pairs) {
        // Steps by two over alternating view and id arguments; an odd count would make pairs[i +
        // 1] index past the end of the array.
        for (int i = 0; i < pairs.length; i += 2) {
            assertNotNull(pairs[i]);
            // findViewById returns null for an id that is not in the tree, so this identity check
            // fails both for a missing id and for a field bound to the wrong view.
            assertSame(root.findViewById((Integer) pairs[i + 1]), pairs[i]);
        }
    }
}
