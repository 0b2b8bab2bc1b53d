/*
 * Wraps the app's private preferences file named listener. Each device's custom name is stored as
 * Gson JSON under a key made of a fixed prefix and the MAC. The update server address falls back
 * to a built-in default. One shared instance is kept, tied to the application context.
 */
package com.cyvefen.buys.listener.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyvefen.buys.listener.entity.MacNameEntity;

/**
 * Settings kept in SharedPreferences: the names given to devices and the update server.
 */
public class SpUtil {
    private static final String SP_NAME = "listener";
    private static final String KEY_MAC_NAME = "mac_name_";
    private static final String KEY_UPDATE_SERVER = "update_server";
    private static final String DEFAULT_UPDATE_SERVER = "https://updates.example";
    private static SpUtil instance;
    private final Context context;
    private final SharedPreferences sp;

    private SpUtil(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Made again when the application changes, so a new process or App never reads an old one.
     */
    public static SpUtil getInstance(Context context) {
        // Falls back to context itself when getApplicationContext returns null. The identity
        // comparison below then decides whether to rebuild the instance.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new SpUtil(app);
        }
        return instance;
    }

    /**
     * The name saved for mac, or null if none was saved.
     */
    public MacNameEntity getMacName(String mac) {
        // For example, mac AA:BB is stored under the key mac_name_AA:BB, and a null mac becomes
        // the key mac_name_null.
        String json = sp.getString(KEY_MAC_NAME + mac, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, MacNameEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the entity under its mac, replacing an earlier name.
     */
    public void saveMacName(MacNameEntity entity) {
        // apply writes to disk in the background, but it updates the in-memory values at once, so
        // an immediate getMacName already sees the new name.
        sp.edit().putString(KEY_MAC_NAME + entity.mac, new Gson().toJson(entity)).apply();
    }

    /**
     * Base address of the firmware update server, without a trailing slash.
     */
    public String getUpdateServer() {
        return sp.getString(KEY_UPDATE_SERVER, DEFAULT_UPDATE_SERVER);
    }
}
