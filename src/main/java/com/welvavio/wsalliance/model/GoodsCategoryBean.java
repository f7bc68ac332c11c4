/*
 * One category row from a flat list. parentCategoryId links a row to the id of its parent, so the
 * tree is built by grouping rows on that value.
 */
package com.welvavio.wsalliance.model;

/**
 * 商品分类(接口返回的扁平列表)
 */
public class GoodsCategoryBean {
    private int id;
    private int parentCategoryId;    // 0 为一级分类
    private String categoryName;

    public GoodsCategoryBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
