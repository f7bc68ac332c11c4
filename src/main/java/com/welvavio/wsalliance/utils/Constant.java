/*
 * Holds app-wide constants; the two permission arrays, one for the camera and one for reading and
 * writing external storage, are in the form HtmlUtils.allPermissionsGranted takes.
 */
package com.welvavio.wsalliance.utils;

import android.Manifest;

public class Constant {
    /**
     * 支付宝 app id
     */
    public static final String APPID = "YOUR_ALIPAY_APP_ID";

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
