/*
 * Holds one cart line and can be handed between Android components as a Parcelable. Server fields
 * and the local select flag are all parceled in one fixed order shared by the Parcel constructor
 * and writeToParcel, and CREATOR lets Android rebuild lines and arrays of lines. Product and spec
 * prices come as min/max pairs, and the nullable normsId travels with a type tag so a missing spec
 * survives the trip.
 */
package com.welvavio.wsalliance.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 购物车商品; 下单时作为 mrsShopOrderDetailList 提交
 */
public class ShopCartModel implements Parcelable {
    private int id;    // 购物车id
    private int productId;
    /**
     * Integer, not int, so a line with no spec keeps null; this is why it is parceled with
     * writeValue rather than writeInt, which would fail unboxing a null.
     */
    private Integer normsId;    // 规格(SKU)id
    private String productName;
    private String thumbnail;
    private String normsProperties;
    private int productNumber;
    /**
     * Spec and product prices each come as a min/max pair of BigDecimal; this class does not check
     * that min is not above max.
     */
    private BigDecimal normsPriceMin;
    private BigDecimal normsPriceMax;
    private BigDecimal productPriceMin;
    private BigDecimal productPriceMax;
    private BigDecimal whaleNum;
    private int logisticsId;
    private int productType;
    private BigDecimal expressFee;    // 单件运费
    /**
     * Parceled as a byte, so the checked state goes along with the line when it is passed to
     * another component.
     */
    private boolean select;    // 本地勾选状态

    public ShopCartModel() {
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

    public Integer getNormsId() {
        return normsId;
    }

    public void setNormsId(Integer normsId) {
        this.normsId = normsId;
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

    public String getNormsProperties() {
        return normsProperties;
    }

    public void setNormsProperties(String normsProperties) {
        this.normsProperties = normsProperties;
    }

    public int getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public BigDecimal getNormsPriceMin() {
        return normsPriceMin;
    }

    public void setNormsPriceMin(BigDecimal normsPriceMin) {
        this.normsPriceMin = normsPriceMin;
    }

    public BigDecimal getNormsPriceMax() {
        return normsPriceMax;
    }

    public void setNormsPriceMax(BigDecimal normsPriceMax) {
        this.normsPriceMax = normsPriceMax;
    }

    public BigDecimal getProductPriceMin() {
        return productPriceMin;
    }

    public void setProductPriceMin(BigDecimal productPriceMin) {
        this.productPriceMin = productPriceMin;
    }

    public BigDecimal getProductPriceMax() {
        return productPriceMax;
    }

    public void setProductPriceMax(BigDecimal productPriceMax) {
        this.productPriceMax = productPriceMax;
    }

    public BigDecimal getWhaleNum() {
        return whaleNum;
    }

    public void setWhaleNum(BigDecimal whaleNum) {
        this.whaleNum = whaleNum;
    }

    public int getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(int logisticsId) {
        this.logisticsId = logisticsId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public BigDecimal getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(BigDecimal expressFee) {
        this.expressFee = expressFee;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel stores no names, so
     * one misplaced read shifts every later field.
     */
    protected ShopCartModel(Parcel in) {
        id = in.readInt();
        productId = in.readInt();
        // readValue reads the type tag writeValue stored and returns either null or an Integer,
        // which is what the cast expects.
        normsId = (Integer) in.readValue(Integer.class.getClassLoader());
        productName = in.readString();
        thumbnail = in.readString();
        normsProperties = in.readString();
        productNumber = in.readInt();
        // The five BigDecimal fields come back through Java serialization in the same order they
        // were written, each null staying null.
        normsPriceMin = (BigDecimal) in.readSerializable();
        normsPriceMax = (BigDecimal) in.readSerializable();
        productPriceMin = (BigDecimal) in.readSerializable();
        productPriceMax = (BigDecimal) in.readSerializable();
        whaleNum = (BigDecimal) in.readSerializable();
        logisticsId = in.readInt();
        productType = in.readInt();
        expressFee = (BigDecimal) in.readSerializable();
        // One byte holds the flag, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        select = in.readByte() != 0;
    }

    /**
     * Writes every field, the local select flag included, in the fixed order the Parcel
     * constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(productId);
        // writeValue adds a type tag before the value, which lets a null normsId be written where
        // writeInt could not take it.
        dest.writeValue(normsId);
        dest.writeString(productName);
        dest.writeString(thumbnail);
        dest.writeString(normsProperties);
        dest.writeInt(productNumber);
        dest.writeSerializable(normsPriceMin);
        dest.writeSerializable(normsPriceMax);
        dest.writeSerializable(productPriceMin);
        dest.writeSerializable(productPriceMax);
        dest.writeSerializable(whaleNum);
        dest.writeInt(logisticsId);
        dest.writeInt(productType);
        dest.writeSerializable(expressFee);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public static CREATOR that Android looks up to rebuild ShopCartModel objects and arrays; it
     * must keep this name and these modifiers.
     */
    public static final Creator<ShopCartModel> CREATOR = new Creator<ShopCartModel>() {
        @Override
        public ShopCartModel createFromParcel(Parcel in) {
            return new ShopCartModel(in);
        }

        @Override
        public ShopCartModel[] newArray(int size) {
            return new ShopCartModel[size];
        }
    };
}
