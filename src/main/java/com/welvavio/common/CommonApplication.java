/*
 * Sets up process-wide services once the app process starts. It stores the instance for static
 * access and initializes MMKV storage, logging its root directory. It then obtains the MVUtils
 * singleton, configures FileDownloader with 60-second connect and read timeouts, and installs the
 * crash handler.
 */
package com.welvavio.common;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.welvavio.common.crash.CrashErrorHandler;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MVUtils;
import com.tencent.mmkv.MMKV;

public class CommonApplication extends Application {

    private static CommonApplication mInstance;

    public static CommonApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null.
        mInstance = this;

        //mmkv初始化
        String rootDir = MMKV.initialize(this);
        // Runs after MMKV.initialize, which MMKV requires before any of its instances are opened.
        MVUtils.getInstance();
        ComLogs.e("rootDir = "+rootDir);
        // 60 * 1000 ms gives 60 seconds for each timeout; this setup is committed during onCreate,
        // before any download is started.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(60 * 1000) // set connection timeout.
                        .readTimeout(60 * 1000) // set read timeout.
                ))
                .commit();
        CrashErrorHandler.getInstance().init();
    }

    public static boolean isDebug() {
        // Always returns false.
        return false;
    }


}
