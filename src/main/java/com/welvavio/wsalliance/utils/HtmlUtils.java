/*
 * Provides small helpers for phone and permission checks, QR bitmaps and price text. Every method
 * is static and keeps no state. The QR size is fixed by QR_CODE_SIZE, and both changSize overloads
 * end in the String one.
 */
package com.welvavio.wsalliance.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class HtmlUtils {
    private static final int QR_CODE_SIZE = 500;

    /**
     * 大陆手机号: 11 digits starting with 1
     */
    public static boolean isPhone(String phone) {
        // matches tests the whole string, so "12345678901" passes while "2345678901" and
        // "123456789012" fail; a null phone throws NullPointerException.
        return phone.matches("1\\d{10}");
    }

    public static boolean allPermissionsGranted(Context context, String[] permissions) {
        // Stops at the first missing permission; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 生成二维码, null when the content cannot be encoded.
     */
    public static Bitmap createQRCodeImage(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // MARGIN is the quiet zone, counted in modules, around the code; UTF-8 lets Chinese text
        // encode.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);
            // Row-major layout: the index is y * 500 + x, giving 250,000 ints in all for a 500 by
            // 500 image.
            int[] pixels = new int[QR_CODE_SIZE * QR_CODE_SIZE];
            for (int y = 0; y < QR_CODE_SIZE; y++) {
                for (int x = 0; x < QR_CODE_SIZE; x++) {
                    pixels[y * QR_CODE_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, QR_CODE_SIZE, QR_CODE_SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Content that does not fit any QR version throws WriterException here and yields
            // null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 价格: "¥ " before the number, e.g. 9.9 shows "¥ 9.9".
     */
    public static SpannableString changSize(double price) {
        // The concatenation uses Double.toString, so 10 shows "¥ 10.0".
        return changSize("¥ " + price);
    }

    /**
     * 价格: the integer digits keep the full size, the symbol before them and the decimals and
     * unit after them are smaller, e.g. "12.35元" or "¥ 9.9".
     */
    public static SpannableString changSize(String price) {
        SpannableString span = new SpannableString(price);
        int start = 0;
        while (start < price.length() && !Character.isDigit(price.charAt(start))) start++;
        int end = start;
        while (end < price.length() && Character.isDigit(price.charAt(end))) end++;
        // Trace "¥ 9.9": start is 2 and end is 3, so "¥ " and ".9" shrink to 0.7. With "12.35元"
        // start is 0, so only ".35元" shrinks. A string with no digits shrinks entirely, and an
        // empty one gets no span.
        if (start > 0) {
            span.setSpan(new RelativeSizeSpan(0.7f), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (end < price.length()) {
            span.setSpan(new RelativeSizeSpan(0.7f), end, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
