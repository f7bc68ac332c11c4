/*
 * Every static get and put routes through one lazily created instance holding the default store.
 * Values are therefore shared across the app and persist between runs. Keys are plain strings
 * chosen by callers, such as the tag in ApkUtils.isFirstRunToday.
 */
package com.welvavio.common.utils;

import com.tencent.mmkv.MMKV;

/**
 * Key-value storage over the default MMKV instance. MMKV.initialize must have run first
 * (CommonApplication).
 */
public class MVUtils {

    private static MVUtils mInstance;
    private final MMKV mmkv;

    private MVUtils() {
        mmkv = MMKV.defaultMMKV();
    }

    public static MVUtils getInstance() {
        if (mInstance == null) {
            synchronized (MVUtils.class) {
                if (mInstance == null) {
                    mInstance = new MVUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores a String, Boolean or Integer value under key.
     */
    public static void put(String key, Object value) {
        MMKV kv = getInstance().mmkv;
        // The type is chosen at run time. Any other type, e.g. Long, Double or null, stores
        // nothing and raises no error.
        if (value instanceof String) {
            kv.encode(key, (String) value);
        } else if (value instanceof Boolean) {
            kv.encode(key, (Boolean) value);
        } else if (value instanceof Integer) {
            kv.encode(key, (Integer) value);
        }
    }

    /**
     * Read each key with the getter that matches the type it was stored with; the default comes
     * back when the key is absent.
     */
    public static String getString(String key, String defaultValue) {
        return getInstance().mmkv.decodeString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getInstance().mmkv.decodeBool(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getInstance().mmkv.decodeInt(key, defaultValue);
    }
}
