/*
 * Full goods detail, filled through its setters and passed between screens as a Parcelable, three
 * levels deep: the goods itself, a ProductNormsBean wrapping the SKU list, and one SkuListBean per
 * SKU. Each level writes its own fields and then hands the nested level to that level's own
 * writer, so the inner objects sit inline in the outer Parcel. Every reading constructor must read
 * fields in the same order, and with the matching Parcel calls, as its writeToParcel. A mismatch
 * shifts every later field, and the error shows only at run time.
 */
package com.welvavio.wsalliance.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailModel implements Parcelable {
    private int id;
    private String productName;
    private String thumbnail;
    private String multiGraph;    // 图片url, 逗号分隔
    private String content;    // 详情 html
    /**
     * BigDecimal keeps prices exact. Parcel has no BigDecimal writer, so these three go through
     * writeSerializable.
     */
    private BigDecimal priceMin;
    private BigDecimal priceMax;
    private BigDecimal whaleBeanMoney;
    private int inventoryNum;
    private int lockInventoryNum;
    private int salesNum;
    private int logisticsId;
    private int productType;
    /**
     * Null when no norms were set; writeParcelable and readParcelable carry null through.
     */
    private ProductNormsBean productNorms;

    public GoodsDetailModel() {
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

    public String getMultiGraph() {
        return multiGraph;
    }

    public void setMultiGraph(String multiGraph) {
        this.multiGraph = multiGraph;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public BigDecimal getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(BigDecimal priceMin) {
        this.priceMin = priceMin;
    }

    public BigDecimal getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(BigDecimal priceMax) {
        this.priceMax = priceMax;
    }

    public BigDecimal getWhaleBeanMoney() {
        return whaleBeanMoney;
    }

    public void setWhaleBeanMoney(BigDecimal whaleBeanMoney) {
        this.whaleBeanMoney = whaleBeanMoney;
    }

    public int getInventoryNum() {
        return inventoryNum;
    }

    public void setInventoryNum(int inventoryNum) {
        this.inventoryNum = inventoryNum;
    }

    public int getLockInventoryNum() {
        return lockInventoryNum;
    }

    public void setLockInventoryNum(int lockInventoryNum) {
        this.lockInventoryNum = lockInventoryNum;
    }

    public int getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(int salesNum) {
        this.salesNum = salesNum;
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

    public ProductNormsBean getProductNorms() {
        return productNorms;
    }

    public void setProductNorms(ProductNormsBean productNorms) {
        this.productNorms = productNorms;
    }

    /**
     * Read order is id, the four strings, the three BigDecimals, the five ints, then productNorms,
     * the same as writeToParcel.
     */
    protected GoodsDetailModel(Parcel in) {
        id = in.readInt();
        productName = in.readString();
        thumbnail = in.readString();
        multiGraph = in.readString();
        content = in.readString();
        // readSerializable returns Object, so each value is cast back; a null that was written
        // comes back as null.
        priceMin = (BigDecimal) in.readSerializable();
        priceMax = (BigDecimal) in.readSerializable();
        whaleBeanMoney = (BigDecimal) in.readSerializable();
        inventoryNum = in.readInt();
        lockInventoryNum = in.readInt();
        salesNum = in.readInt();
        logisticsId = in.readInt();
        productType = in.readInt();
        // The class loader lets the Parcel find ProductNormsBean.CREATOR by class name.
        productNorms = in.readParcelable(ProductNormsBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(productName);
        dest.writeString(thumbnail);
        dest.writeString(multiGraph);
        dest.writeString(content);
        dest.writeSerializable(priceMin);
        dest.writeSerializable(priceMax);
        dest.writeSerializable(whaleBeanMoney);
        dest.writeInt(inventoryNum);
        dest.writeInt(lockInventoryNum);
        dest.writeInt(salesNum);
        dest.writeInt(logisticsId);
        dest.writeInt(productType);
        // flags go to the nested writer unchanged.
        dest.writeParcelable(productNorms, flags);
    }

    @Override
    public int describeContents() {
        // 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * The framework looks this field up by the exact name CREATOR; without it, reading from a
     * Parcel fails.
     */
    public static final Creator<GoodsDetailModel> CREATOR = new Creator<GoodsDetailModel>() {
        @Override
        public GoodsDetailModel createFromParcel(Parcel in) {
            return new GoodsDetailModel(in);
        }

        @Override
        public GoodsDetailModel[] newArray(int size) {
            return new GoodsDetailModel[size];
        }
    };

    /**
     * Holds only the SKU list and parcels it as a typed list of SkuListBean.
     */
    public static class ProductNormsBean implements Parcelable {
        private List<SkuListBean> skuList;

        public ProductNormsBean() {
        }

        public List<SkuListBean> getSkuList() {
            return skuList;
        }

        public void setSkuList(List<SkuListBean> skuList) {
            this.skuList = skuList;
        }

        protected ProductNormsBean(Parcel in) {
            // createTypedArrayList builds each element with SkuListBean.CREATOR. It returns null
            // when a null list was written, which pairs it with writeTypedList.
            skuList = in.createTypedArrayList(SkuListBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the element count, or -1 for a null list, then each SKU through its own
            // writeToParcel.
            dest.writeTypedList(skuList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ProductNormsBean> CREATOR = new Creator<ProductNormsBean>() {
            @Override
            public ProductNormsBean createFromParcel(Parcel in) {
                return new ProductNormsBean(in);
            }

            @Override
            public ProductNormsBean[] newArray(int size) {
                return new ProductNormsBean[size];
            }
        };

        /**
         * One purchasable variant with its own price range, bean cash value and two stock counts.
         */
        public static class SkuListBean implements Parcelable {
            private int skuId;
            /**
             * Display text for the variant, used as given.
             */
            private String normsProperties;    // 规格属性显示
            private BigDecimal normsPriceMin;
            private BigDecimal normsPriceMax;
            private BigDecimal whaleNum;    // 鲸豆可抵现
            private int realInventoryNum;
            private int salesInventoryNum;

            public SkuListBean() {
            }

            public int getSkuId() {
                return skuId;
            }

            public void setSkuId(int skuId) {
                this.skuId = skuId;
            }

            public String getNormsProperties() {
                return normsProperties;
            }

            public void setNormsProperties(String normsProperties) {
                this.normsProperties = normsProperties;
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

            public BigDecimal getWhaleNum() {
                return whaleNum;
            }

            public void setWhaleNum(BigDecimal whaleNum) {
                this.whaleNum = whaleNum;
            }

            public int getRealInventoryNum() {
                return realInventoryNum;
            }

            public void setRealInventoryNum(int realInventoryNum) {
                this.realInventoryNum = realInventoryNum;
            }

            public int getSalesInventoryNum() {
                return salesInventoryNum;
            }

            public void setSalesInventoryNum(int salesInventoryNum) {
                this.salesInventoryNum = salesInventoryNum;
            }

            /**
             * Read order is skuId, normsProperties, the three BigDecimals, then the two ints, the
             * same as writeToParcel.
             */
            protected SkuListBean(Parcel in) {
                skuId = in.readInt();
                normsProperties = in.readString();
                // Each value is cast back from Serializable; a null written by writeSerializable
                // comes back as null.
                normsPriceMin = (BigDecimal) in.readSerializable();
                normsPriceMax = (BigDecimal) in.readSerializable();
                whaleNum = (BigDecimal) in.readSerializable();
                realInventoryNum = in.readInt();
                salesInventoryNum = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(skuId);
                dest.writeString(normsProperties);
                dest.writeSerializable(normsPriceMin);
                dest.writeSerializable(normsPriceMax);
                dest.writeSerializable(whaleNum);
                dest.writeInt(realInventoryNum);
                dest.writeInt(salesInventoryNum);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Used by createTypedArrayList in ProductNormsBean as well as by the framework.
             */
            public static final Creator<SkuListBean> CREATOR = new Creator<SkuListBean>() {
                @Override
                public SkuListBean createFromParcel(Parcel in) {
                    return new SkuListBean(in);
                }

                @Override
                public SkuListBean[] newArray(int size) {
                    return new SkuListBean[size];
                }
            };
        }
    }
}
