/*
 * Sets up process-wide state when the application starts. It stores itself for the static
 * accessor, initializes the BLE singletons, installs an uncaught-exception handler and applies the
 * language held in languageType. Other classes reach the Application through instance() and post
 * main-thread work through handler.
 */
package com.cyvefen.buys.listener;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.miritix.publicblemodule.MBle;
import com.miritix.publicblemodule.MBleDevice;
import com.cyvefen.buys.listener.util.LanguageUtil;
import com.cyvefen.buys.listener.util.UnCeHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets up the BLE module, the crash handler and the language when the process starts.
 */
public class App extends Application {
    /**
     * Set in onCreate, so instance() returns null until the application has been created.
     */
    private static App instance;

    /**
     * Language of the app; 0 follows the system, see LanguageUtil.getLocale.
     */
    public static int languageType = 0;

    /**
     * Runs posted work on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public static App instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MBle.get().init(this);
        // MBleDevice is a process-wide singleton, so it is registered on EventBus only once even
        // if a second App is created in the same process.
        if (!EventBus.getDefault().isRegistered(MBleDevice.get())) {
            MBleDevice.get().init();
        }
        // Replaces the default handler for every thread in the process, not only the main thread.
        Thread.setDefaultUncaughtExceptionHandler(new UnCeHandler(this));
        LanguageUtil.changeAppLanguage(this, languageType);
    }
}
