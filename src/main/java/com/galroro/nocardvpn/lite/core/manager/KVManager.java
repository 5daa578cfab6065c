/*
 * Stores ints, booleans and strings in one of two SharedPreferences files, picked by the leading
 * flag of each call. getInstance keeps a single instance tied to an application context and builds
 * a new one only when a different application context arrives. Every encode writes with apply, so
 * decode in this process sees the new value at once while the disk write happens later. Each
 * decode returns its default for an absent key, except the two-argument boolean overload, which
 * returns null.
 */
package com.galroro.nocardvpn.lite.core.manager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * Key-value store on SharedPreferences. The leading boolean of every call picks the file:
 * true the store shared by the app's processes, false the one kept local to this process.
 */
public class KVManager {

    private static final String MULTI_PROCESS_FILE = "kv_multi_process";
    private static final String LOCAL_FILE = "kv_local";

    private static volatile KVManager instance;

    /**
     * One instance per application.
     */
    public static KVManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        KVManager current = instance;
        // The volatile read skips the lock on the common path, and the second check inside the
        // lock stops two threads from each building an instance.
        if (current == null || current.context != app) {
            synchronized (KVManager.class) {
                current = instance;
                if (current == null || current.context != app) {
                    current = new KVManager(app);
                    instance = current;
                }
            }
        }
        return current;
    }

    private final Context context;

    private KVManager(Context context) {
        this.context = context;
    }

    /**
     * MODE_MULTI_PROCESS is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private SharedPreferences prefs(boolean multiProcess) {
        return multiProcess
                ? context.getSharedPreferences(MULTI_PROCESS_FILE, Context.MODE_MULTI_PROCESS)
                : context.getSharedPreferences(LOCAL_FILE, Context.MODE_PRIVATE);
    }

    public void encode(boolean multiProcess, String key, int value) {
        prefs(multiProcess).edit().putInt(key, value).apply();
    }

    public void encode(boolean multiProcess, String key, boolean value) {
        prefs(multiProcess).edit().putBoolean(key, value).apply();
    }

    public void encode(boolean multiProcess, String key, String value) {
        prefs(multiProcess).edit().putString(key, value).apply();
    }

    /**
     * A stored flag, or null when none was stored.
     */
    @Nullable
    public Boolean decode(boolean multiProcess, String key) {
        SharedPreferences prefs = prefs(multiProcess);
        // getBoolean alone cannot tell a stored false from a missing key, so contains chooses
        // between the value and null.
        return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
    }

    public String decode(boolean multiProcess, String key, String defaultValue) {
        return prefs(multiProcess).getString(key, defaultValue);
    }

    public boolean decode(boolean multiProcess, String key, boolean defaultValue) {
        return prefs(multiProcess).getBoolean(key, defaultValue);
    }

    public int decode(boolean multiProcess, String key, int defaultValue) {
        return prefs(multiProcess).getInt(key, defaultValue);
    }
}
