/*
 * Static helpers without shared state, except isFirstRunToday, which keeps the last run date in
 * MVUtils under the caller's tag. Each method stands alone and needs only its arguments, plus a
 * Context where the package manager, the input method service or the content resolver is used.
 */
package com.welvavio.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App, device and text helpers.
 */
public class ApkUtils {

    /**
     * versionName of this app, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ComLogs.e(e);
            return "";
        }
    }

    /**
     * Masks the middle four digits of an 11-digit phone number, e.g. 13812340000 gives 138****0000.
     */
    public static String shieldPhone(String phone) {
        // Any run of 11 digits anywhere in the text is masked. Text with no such run comes back
        // unchanged, e.g. 1381234 stays 1381234.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * First run today: true when the date stored under tag is not today, and today is then stored,
     * so later calls on the same day give false.
     */
    public static boolean isFirstRunToday(String tag) {
        // The date uses the default locale and time zone, so today rolls over at local midnight.
        // The check is plain string equality, so a tag never stored always counts as a first run.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (today.equals(MVUtils.getString(tag, ""))) {
            return false;
        }
        MVUtils.put(tag, today);
        return true;
    }

    /**
     * Whether the package with this name is installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; the returned info is ignored.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 按十取整: rounds down to a multiple of ten, e.g. 257 gives 250, so no more beans are used
     * than are held.
     */
    public static int roundToTen(int num) {
        // Integer division truncates toward zero, so negatives move up: -257 gives -250, and 9
        // gives 0.
        return num / 10 * 10;
    }

    public static void hideSoftInput(Activity activity, View view) {
        // The view only supplies the window token, so it must be attached to the window that shows
        // the keyboard. Flag 0 asks for no special hide behaviour.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when the text is one or more digits only.
     */
    public static boolean isPureNumber(String text) {
        // matches tests the whole string, so both "12a" and an empty text give false.
        return text.matches("[0-9]+");
    }

    /**
     * File path of a media-store content URI (its DATA column), or null when the resolver has no
     * row for it.
     */
    public static String getRealPathFromUri(Context context, String uriString) {
        String path = null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Only the DATA column is requested, with no selection or sort order.
        Cursor cursor = context.getContentResolver().query(Uri.parse(uriString), projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is read. getColumnIndexOrThrow throws if the provider has no
                // DATA column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
