/*
 * Builds multipart form bodies from local file paths and hands them to
 * RetrofitUtil.asynUploadFile, which returns the server's raw response text as an Observable. Both
 * upload methods go through addFile, so every part gets the octet-stream type and the file's own
 * name as its filename.
 */
package com.welvavio.wsalliance.utils;

import com.welvavio.wsalliance.rxhttp.RetrofitUtil;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 文件上传 (multipart), delivered on the main thread by RetrofitUtil.
 */
public class RequestManager {
    private static final String FILE_UPLOAD = "https://shop.example/prod-api/file/upload";
    private static final String FILE_UPLOADS = "https://shop.example/prod-api/file/uploads";
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    /**
     * 单文件上传: answer is BaseObjectModel<FileUploadModel>
     */
    public static Observable<String> fileUpload(String filePath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addFile(builder, "file", filePath);
        return RetrofitUtil.asynUploadFile(FILE_UPLOAD, builder.build());
    }

    /**
     * 多文件上传: answer is BaseArrayModel<FileUploadModel>, in the order of filePaths
     */
    public static Observable<String> fileUploadMultiple(List<String> filePaths) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each path becomes its own part under the same name "files", added in list order. With an
        // empty list, OkHttp's build() throws, because a multipart body needs at least one part.
        for (String filePath : filePaths) {
            addFile(builder, "files", filePath);
        }
        return RetrofitUtil.asynUploadFile(FILE_UPLOADS, builder.build());
    }

    private static void addFile(MultipartBody.Builder builder, String name, String filePath) {
        // The path is not checked here; the file is read only when the request body is written, so
        // a missing file fails during the upload, not in this method.
        File file = new File(filePath);
        builder.addFormDataPart(name, file.getName(), RequestBody.create(FILE_TYPE, file));
    }
}
