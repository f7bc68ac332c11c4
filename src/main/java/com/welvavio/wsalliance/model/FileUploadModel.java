/*
 * Upload result: the url the server gives for the stored file.
 */
package com.welvavio.wsalliance.model;

/**
 * 文件上传结果
 */
public class FileUploadModel {
    private String url;

    public FileUploadModel() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
