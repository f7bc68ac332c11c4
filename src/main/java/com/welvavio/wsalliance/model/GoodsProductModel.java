/*
 * Holds one product listed under a category as plain fields with a no-arg constructor and
 * getter/setter pairs, so it can be created empty and filled field by field; it carries no logic.
 */
package com.welvavio.wsalliance.model;

import java.math.BigDecimal;

/**
 * 分类下的商品
 */
public class GoodsProductModel {
    private int id;
    private String productName;
    private String thumbnail;
    /**
     * Lowest price of the product itself; BigDecimal keeps decimal amounts exact instead of
     * rounding them to binary fractions as double would.
     */
    private BigDecimal priceMin;
    private BigDecimal whaleBeanMoney;
    /**
     * Boxed Integer rather than int, so the unset case stays null and is not confused with an id
     * of 0.
     */
    private Integer skuId;    // null 时用商品价, 否则用规格价
    /**
     * Lowest spec price, the one that applies by the skuId rule when skuId is non-null.
     */
    private BigDecimal normsPriceMin;
    private BigDecimal whaleNum;

    public GoodsProductModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public BigDecimal getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(BigDecimal priceMin) {
        this.priceMin = priceMin;
    }

    public BigDecimal getWhaleBeanMoney() {
        return whaleBeanMoney;
    }

    public void setWhaleBeanMoney(BigDecimal whaleBeanMoney) {
        this.whaleBeanMoney = whaleBeanMoney;
    }

    public Integer getSkuId() {
        return skuId;
    }

    public void setSkuId(Integer skuId) {
        this.skuId = skuId;
    }

    public BigDecimal getNormsPriceMin() {
        return normsPriceMin;
    }

    public void setNormsPriceMin(BigDecimal normsPriceMin) {
        this.normsPriceMin = normsPriceMin;
    }

    public BigDecimal getWhaleNum() {
        return whaleNum;
    }

    public void setWhaleNum(BigDecimal whaleNum) {
        this.whaleNum = whaleNum;
    }
}
