/*
 * The class does two separate jobs. The static JsonToObject needs no instance, while
 * getContentFromAsset needs the singleton, which holds a context for asset access.
 */
package com.welvavio.common.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * JSON parsing with fastjson and reading of JSON text from the app's assets.
 */
public class JsonUtils {

    private static JsonUtils mInstance;
    private final Context mContext;

    private JsonUtils(Context context) {
        // The application context outlives any screen, so the singleton keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever they
     * pass.
     */
    public static JsonUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (JsonUtils.class) {
                if (mInstance == null) {
                    mInstance = new JsonUtils(context);
                }
            }
        }
        return mInstance;
    }

    public static <T> T JsonToObject(String json, Class<T> clazz) {
        // Maps JSON fields onto clazz by fastjson's rules. Malformed JSON makes fastjson throw,
        // and nothing here catches it.
        return JSON.parseObject(json, clazz);
    }

    /**
     * Whole content of the asset file as UTF-8 text, or "" when it cannot be read.
     */
    public String getContentFromAsset(String fileName) {
        try (InputStream in = mContext.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1, so a file of any size is read whole.
            // try-with-resources closes the stream on success and on failure.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ComLogs.e(e);
            return "";
        }
    }
}
