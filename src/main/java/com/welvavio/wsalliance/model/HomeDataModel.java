/*
 * Carries the home page configuration as one raw JSON string; nothing here parses it, so callers
 * decode it into module objects themselves.
 */
package com.welvavio.wsalliance.model;

import java.util.List;

/**
 * 首页配置
 */
public class HomeDataModel {
    private String pageContent;    // List<HomeTypeModel> 的 json 字符串

    public HomeDataModel() {
    }

    public String getPageContent() {
        return pageContent;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }
}
