/*
 * Describes one home page module as a type string plus a list of entries. Every module type uses
 * the same DataBean shape, so fields the source leaves out keep Java defaults (null for strings, 0
 * for id, 0.0 for prices).
 */
package com.welvavio.wsalliance.model;

import java.util.List;

/**
 * 首页配置的一个模块
 */
public class HomeTypeModel {
    private String type;    // banner / imagesList / product
    /**
     * Entries of this module; stays null until set, so check before iterating.
     */
    private List<DataBean> data;

    public HomeTypeModel() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Single entry shape shared by banner, image list and product modules; which fields carry data
     * depends on the enclosing module's type.
     */
    public static class DataBean {
        private int id;
        private String link;    // 网址或商品id
        private String url;    // 图片
        private String productName;
        private String thumbnail;
        /**
         * Prices here are double, unlike the BigDecimal prices in GoodsProductModel, so a value
         * such as 0.1 is held as the nearest binary fraction and sums may show rounding error.
         */
        private double priceMin;
        private double whaleBeanMoney;

        public DataBean() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public double getPriceMin() {
            return priceMin;
        }

        public void setPriceMin(double priceMin) {
            this.priceMin = priceMin;
        }

        public double getWhaleBeanMoney() {
            return whaleBeanMoney;
        }

        public void setWhaleBeanMoney(double whaleBeanMoney) {
            this.whaleBeanMoney = whaleBeanMoney;
        }
    }
}
