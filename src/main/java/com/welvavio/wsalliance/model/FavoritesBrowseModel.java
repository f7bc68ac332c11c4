/*
 * One favourite or browsing-history entry. It pairs the record's own id with the product it points
 * to, plus the price, thumbnail and bean figures shown in the list.
 */
package com.welvavio.wsalliance.model;

import java.math.BigDecimal;

/**
 * 收藏 - 浏览记录
 */
public class FavoritesBrowseModel {
    private int id;    // 收藏/浏览记录id
    /**
     * Differs from id: this names the goods, while id names the record.
     */
    private int productId;
    private String productName;
    private String thumbnail;
    /**
     * A double here while whaleNum is a BigDecimal, so one must be converted before the two are
     * used in the same calculation.
     */
    private double priceMin;
    private BigDecimal whaleNum;
    private int flagFavorite;    // 1 已收藏

    public FavoritesBrowseModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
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

    public BigDecimal getWhaleNum() {
        return whaleNum;
    }

    public void setWhaleNum(BigDecimal whaleNum) {
        this.whaleNum = whaleNum;
    }

    public int getFlagFavorite() {
        return flagFavorite;
    }

    public void setFlagFavorite(int flagFavorite) {
        this.flagFavorite = flagFavorite;
    }
}
