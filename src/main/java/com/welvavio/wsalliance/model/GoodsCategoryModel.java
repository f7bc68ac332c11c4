/*
 * A first-level category with its second-level children nested inside. Both levels carry the same
 * id, parentCategoryId and categoryName triple. The three-argument constructors copy one flat row
 * each, and the child list is attached afterwards with setCategorySecondary.
 */
package com.welvavio.wsalliance.model;

import java.util.List;

/**
 * 商品分类(一级分类及其二级分类, 本地组装)
 */
public class GoodsCategoryModel {
    private int id;
    private int parentCategoryId;
    private String categoryName;
    private List<SecondaryBean> categorySecondary;    // 二级分类, 没有时为 null

    public GoodsCategoryModel() {
    }

    /**
     * Leaves categorySecondary null, so a category without children needs no extra step, but
     * readers must check for null before iterating.
     */
    public GoodsCategoryModel(int id, int parentCategoryId, String categoryName) {
        this.id = id;
        this.parentCategoryId = parentCategoryId;
        this.categoryName = categoryName;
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

    public List<SecondaryBean> getCategorySecondary() {
        return categorySecondary;
    }

    public void setCategorySecondary(List<SecondaryBean> categorySecondary) {
        this.categorySecondary = categorySecondary;
    }

    /**
     * Same three fields as a flat row, with no child list, so the tree stops at two levels.
     */
    public static class SecondaryBean {
        private int id;
        private int parentCategoryId;
        private String categoryName;

        public SecondaryBean() {
        }

        public SecondaryBean(int id, int parentCategoryId, String categoryName) {
            this.id = id;
            this.parentCategoryId = parentCategoryId;
            this.categoryName = categoryName;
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
}
