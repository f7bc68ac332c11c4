/*
 * Wraps PictureSelector so screens can preview, take or pick images, each with one call. Camera
 * and gallery results pass through toCallback to a single-method listener, and a cancelled picker
 * calls nothing. getCropFileEngine returns a crop step that cuts the square itself with
 * BitmapRegionDecoder, without a separate crop screen, and reports the result back to the picker's
 * fragment.
 */
package com.welvavio.wsalliance.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.Crop;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.welvavio.wsalliance.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * PictureSelector 拍照, 选图, 预览 and the square crop.
 */
public class PictureUtils {

    public interface OnPictureSelectorResultListener {
        void onResult(ArrayList<LocalMedia> result);
    }

    /**
     * 预览图片, starting at index
     */
    public static void openImage(Context context, int index, ArrayList<LocalMedia> list) {
        // Uses the shared GlideEngine to load the pages; index is the position in list that is
        // shown first.
        PictureSelector.create(context).openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .startActivityPreview(index, false, list);
    }

    /**
     * 预览网络图片, urls separated by commas
     */
    public static void openImage(Context context, int index, String urls) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        // split drops trailing empty strings, so "a.jpg,b.jpg," gives two items, but an empty urls
        // string still gives one item with an empty url; a null urls throws.
        for (String url : urls.split(",")) {
            list.add(LocalMedia.generateHttpAsLocalMedia(url));
        }
        openImage(context, index, list);
    }

    /**
     * 拍照
     */
    public static void openCamera(Activity activity, OnPictureSelectorResultListener listener) {
        PictureSelector.create(activity).openCamera(SelectMimeType.ofImage())
                .forResult(toCallback(listener));
    }

    /**
     * 相册多选, selected is preselected so the result is the whole new selection
     */
    public static void selectImage(Activity activity, int max, ArrayList<LocalMedia> selected, OnPictureSelectorResultListener listener) {
        PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(max)
                .setSelectedData(selected)
                .forResult(toCallback(listener));
    }

    private static OnResultCallbackListener<LocalMedia> toCallback(OnPictureSelectorResultListener listener) {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // The listener is captured by the anonymous class and called on every successful
                // pick; a null listener throws here, not when the picker opens.
                listener.onResult(result);
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * An empty path shows the 添加图片 tile.
     */
    public static void showGlide(Context context, ImageView imageView, String path) {
        // Glide accepts either model type; the resource id is boxed as an Integer, so both kinds
        // load through the same call.
        Object model = TextUtils.isEmpty(path) ? R.mipmap.icon_upload_picture : path;
        Glide.with(context).load(model).into(imageView);
    }

    /**
     * 裁剪: writes the centred square of the source (a circle on transparent when circle is true)
     * to the destination and returns it to PictureSelector as a crop result.
     */
    public static CropFileEngine getCropFileEngine(boolean circle) {
        return (fragment, srcUri, destinationUri, dataSource, requestCode) -> {
            ContentResolver resolver = fragment.requireContext().getContentResolver();
            try {
                BitmapRegionDecoder decoder;
                try (InputStream in = resolver.openInputStream(srcUri)) {
                    // Passing false makes the decoder copy the input, so the stream can be closed
                    // as soon as newInstance returns.
                    decoder = BitmapRegionDecoder.newInstance(in, false);
                }
                // Trace a 4000 by 3000 image: size is 3000, x is 500 and y is 0, so the region
                // runs from 500,0 to 3500,3000, and only that square is decoded.
                int size = Math.min(decoder.getWidth(), decoder.getHeight());
                int x = (decoder.getWidth() - size) / 2;
                int y = (decoder.getHeight() - size) / 2;
                Bitmap bitmap = decoder.decodeRegion(new Rect(x, y, x + size, y + size), null);
                decoder.recycle();
                if (circle) {
                    Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // The shader clamps at the edges, and the circle of radius size / 2 is centred
                    // on the square; pixels outside the circle stay transparent in the new ARGB
                    // bitmap.
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
                    bitmap = round;
                }
                try (OutputStream out = resolver.openOutputStream(destinationUri)) {
                    // PNG keeps the transparent corners that JPEG would lose; Android ignores the
                    // quality value 90 for PNG.
                    bitmap.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                }
                // The extras describe the written file, its size, the crop offset and a 1:1 aspect
                // ratio for the picker to read.
                Intent data = new Intent()
                        .putExtra(MediaStore.EXTRA_OUTPUT, destinationUri)
                        .putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, size)
                        .putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, size)
                        .putExtra(Crop.EXTRA_OUTPUT_OFFSET_X, x)
                        .putExtra(Crop.EXTRA_OUTPUT_OFFSET_Y, y)
                        .putExtra(Crop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, 1f);
                // Calls the fragment's result handler directly with the given requestCode, as if a
                // crop activity had returned.
                fragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
            } catch (IOException e) {
                // Any IOException from reading, decoding or writing is reported to the same
                // handler as a crop error that carries the exception; other exceptions are not
                // caught.
                fragment.onActivityResult(requestCode, Crop.RESULT_CROP_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
            }
        };
    }
}
