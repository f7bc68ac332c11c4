/*
 * Holds one order with its line items and lets both travel between Android components as a
 * Parcelable. The order and each nested OrderDetailBean write their fields in one fixed sequence
 * and read them back in that same sequence, and each class exposes a CREATOR that Android calls to
 * rebuild it; the details ride inside the order's parcel as a typed list. The information field is
 * raw JSON passed through as text and is never parsed here.
 */
package com.welvavio.wsalliance.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单
 */
public class OrderModel implements Parcelable {
    private int id;
    /**
     * Order number as text, distinct from the int id and from the long orderId kept on each detail
     * line.
     */
    private String orderId;    // 订单编号
    private String createTime;
    /**
     * double, while shipperFees is BigDecimal; combining them needs a conversion such as
     * BigDecimal.valueOf(orderAmount), and the double may carry binary rounding.
     */
    private double orderAmount;
    /**
     * status and payStatus are int codes with no meaning assigned in this class.
     */
    private int status;
    private int payStatus;
    private BigDecimal shipperFees;    // 运费
    private String name;
    private String phone;
    private String address;
    private String information;    // 物流信息 json, 见 LogisticsInfoModel
    /**
     * Line items of the order; may be null, and a null list is carried through the parcel as null
     * rather than as an empty list.
     */
    private List<OrderDetailBean> mrsShopOrderDetailList;

    public OrderModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public BigDecimal getShipperFees() {
        return shipperFees;
    }

    public void setShipperFees(BigDecimal shipperFees) {
        this.shipperFees = shipperFees;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public List<OrderDetailBean> getMrsShopOrderDetailList() {
        return mrsShopOrderDetailList;
    }

    public void setMrsShopOrderDetailList(List<OrderDetailBean> mrsShopOrderDetailList) {
        this.mrsShopOrderDetailList = mrsShopOrderDetailList;
    }

    /**
     * Rebuilds an order from a Parcel; each read must match the type and position of the write in
     * writeToParcel, since a Parcel holds no field names and one mismatch shifts every later
     * field.
     */
    protected OrderModel(Parcel in) {
        id = in.readInt();
        orderId = in.readString();
        createTime = in.readString();
        orderAmount = in.readDouble();
        status = in.readInt();
        payStatus = in.readInt();
        // readSerializable returns Object, hence the cast; a null written by writeSerializable
        // comes back as null.
        shipperFees = (BigDecimal) in.readSerializable();
        name = in.readString();
        phone = in.readString();
        address = in.readString();
        information = in.readString();
        // Builds a new ArrayList, creating each element through OrderDetailBean.CREATOR; a null
        // list written by writeTypedList reads back as null.
        mrsShopOrderDetailList = in.createTypedArrayList(OrderDetailBean.CREATOR);
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads them; adding a field means
     * adding it at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(orderId);
        dest.writeString(createTime);
        dest.writeDouble(orderAmount);
        dest.writeInt(status);
        dest.writeInt(payStatus);
        // BigDecimal has no dedicated Parcel method, so it goes through Java serialization, which
        // is bulkier than a primitive write.
        dest.writeSerializable(shipperFees);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(information);
        // Writes a count, then each detail through its own writeToParcel, matching
        // createTypedArrayList on the read side.
        dest.writeTypedList(mrsShopOrderDetailList);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild OrderModel objects and arrays
     * from a Parcel; renaming it or making it non-static breaks unparceling.
     */
    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
        @Override
        public OrderModel createFromParcel(Parcel in) {
            return new OrderModel(in);
        }

        @Override
        public OrderModel[] newArray(int size) {
            return new OrderModel[size];
        }
    };

    /**
     * One line item of an order, parceled inside OrderModel through writeTypedList and
     * createTypedArrayList.
     */
    public static class OrderDetailBean implements Parcelable {
        /**
         * long, written with writeLong and read with readLong, so changing its type means changing
         * both parcel methods together.
         */
        private long orderId;    // 订单id
        private int productId;
        private String productName;
        private String normsProperties;
        private String thumbnail;
        private int productNumber;
        private BigDecimal productPriceMin;
        private BigDecimal whaleNum;
        private int productType;    // 1 实物(需物流), 其他为核销券
        private int evaluateStatus;    // 1 已评价
        private String verifyCode;    // 核销券码
        private int verifyStatus;    // 0 待使用 1 已使用 3 已失效

        public OrderDetailBean() {
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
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

        public String getNormsProperties() {
            return normsProperties;
        }

        public void setNormsProperties(String normsProperties) {
            this.normsProperties = normsProperties;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getProductNumber() {
            return productNumber;
        }

        public void setProductNumber(int productNumber) {
            this.productNumber = productNumber;
        }

        public BigDecimal getProductPriceMin() {
            return productPriceMin;
        }

        public void setProductPriceMin(BigDecimal productPriceMin) {
            this.productPriceMin = productPriceMin;
        }

        public BigDecimal getWhaleNum() {
            return whaleNum;
        }

        public void setWhaleNum(BigDecimal whaleNum) {
            this.whaleNum = whaleNum;
        }

        public int getProductType() {
            return productType;
        }

        public void setProductType(int productType) {
            this.productType = productType;
        }

        public int getEvaluateStatus() {
            return evaluateStatus;
        }

        public void setEvaluateStatus(int evaluateStatus) {
            this.evaluateStatus = evaluateStatus;
        }

        public String getVerifyCode() {
            return verifyCode;
        }

        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        public int getVerifyStatus() {
            return verifyStatus;
        }

        public void setVerifyStatus(int verifyStatus) {
            this.verifyStatus = verifyStatus;
        }

        /**
         * Mirror of writeToParcel below; the read order must stay exactly the same as the write
         * order.
         */
        protected OrderDetailBean(Parcel in) {
            orderId = in.readLong();
            productId = in.readInt();
            productName = in.readString();
            normsProperties = in.readString();
            thumbnail = in.readString();
            productNumber = in.readInt();
            // Both BigDecimal amounts travel through Java serialization and come back through a
            // cast; null round-trips as null.
            productPriceMin = (BigDecimal) in.readSerializable();
            whaleNum = (BigDecimal) in.readSerializable();
            productType = in.readInt();
            evaluateStatus = in.readInt();
            verifyCode = in.readString();
            verifyStatus = in.readInt();
        }

        /**
         * Writes the line in the same field order the Parcel constructor reads it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(orderId);
            dest.writeInt(productId);
            dest.writeString(productName);
            dest.writeString(normsProperties);
            dest.writeString(thumbnail);
            dest.writeInt(productNumber);
            dest.writeSerializable(productPriceMin);
            dest.writeSerializable(whaleNum);
            dest.writeInt(productType);
            dest.writeInt(evaluateStatus);
            dest.writeString(verifyCode);
            dest.writeInt(verifyStatus);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Android for unparceling single lines and the typed list inside OrderModel.
         */
        public static final Creator<OrderDetailBean> CREATOR = new Creator<OrderDetailBean>() {
            @Override
            public OrderDetailBean createFromParcel(Parcel in) {
                return new OrderDetailBean(in);
            }

            @Override
            public OrderDetailBean[] newArray(int size) {
                return new OrderDetailBean[size];
            }
        };
    }
}
