/*
 * Carries the result of submitting an order (record id, order id, amount to pay and balance to
 * use) and can pass between Android components as a Parcelable. writeToParcel, readFromParcel and
 * the Parcel constructor all handle the fields in the same order: int, String, double, double.
 * That order must stay the same in all three, or values land in the wrong fields.
 */
package com.welvavio.wsalliance.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提交订单返回数据model
 *
 */

public class ConfirmOrderModel implements Parcelable{
    private int id;
    private String orderId;            // 订单ID
    private double paymentAmount;        // 支付金额
    private double memberAmount;       // 需要消耗的余额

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


    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }


    public double getMemberAmount() {
        return memberAmount;
    }


    public void setMemberAmount(double memberAmount) {
        this.memberAmount = memberAmount;
    }


    @Override
    public int describeContents() {
        // Returns 0 because only primitives and a String are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(orderId);
        parcel.writeDouble(paymentAmount);
        parcel.writeDouble(memberAmount);
    }

    /**
     * Refills an existing instance instead of creating one, reading in exactly the order
     * writeToParcel wrote.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        orderId = parcel.readString();
        paymentAmount = parcel.readDouble();
        memberAmount = parcel.readDouble();
    }

    public ConfirmOrderModel() {

    }

    protected ConfirmOrderModel(Parcel parcel) {
        id = parcel.readInt();
        orderId = parcel.readString();
        paymentAmount = parcel.readDouble();
        memberAmount = parcel.readDouble();
    }

    /**
     * Lets the Android framework rebuild instances from a Parcel and allocate typed arrays of
     * them.
     */
    public static final Creator<ConfirmOrderModel> CREATOR = new Creator<ConfirmOrderModel>() {
        @Override
        public ConfirmOrderModel createFromParcel(Parcel parcel) {
            return new ConfirmOrderModel(parcel);
        }

        @Override
        public ConfirmOrderModel[] newArray(int size) {
            return new ConfirmOrderModel[size];
        }
    };
}
