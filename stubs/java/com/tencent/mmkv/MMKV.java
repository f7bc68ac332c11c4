/*
 * Typed values are saved as a one-letter prefix plus text in a Properties file; the file is reread
 * when initialize runs again and rewritten whole by each encode.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for MMKV (its AAR holds only Android native code, which cannot run on the JVM):
 * a key-value store kept in a properties file under the app's files dir, with just the members
 * the app calls. Values are written through to the file on every encode.
 */
public class MMKV {

    private static File rootDir;
    private static MMKV defaultInstance;

    private File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        open(file);
    }

    /** (Re)reads the store from its file: a new initialize (a new app start) points the default store there. */
    private void open(File file) {
        this.file = file;
        values.clear();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        if (defaultInstance != null) {
            defaultInstance.open(new File(rootDir, "mmkv.default"));
        }
        return rootDir.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(new File(rootDir, "mmkv.default"));
        }
        return defaultInstance;
    }

    public boolean encode(String key, String value) {
        return store(key, value == null ? null : "s" + value);
    }

    public boolean encode(String key, boolean value) {
        return store(key, "b" + value);
    }

    public boolean encode(String key, int value) {
        return store(key, "i" + value);
    }

    /**
     * A key stored with another type gives the default here, unlike MMKV, which stores no type and
     * decodes whatever bytes the key holds.
     */
    public String decodeString(String key, String defaultValue) {
        String v = values.getProperty(key);
        return v != null && v.startsWith("s") ? v.substring(1) : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = values.getProperty(key);
        return v != null && v.startsWith("b") ? Boolean.parseBoolean(v.substring(1)) : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        String v = values.getProperty(key);
        return v != null && v.startsWith("i") ? Integer.parseInt(v.substring(1)) : defaultValue;
    }

    private synchronized boolean store(String key, String typedValue) {
        if (typedValue == null) {
            values.remove(key);
        } else {
            values.setProperty(key, typedValue);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
