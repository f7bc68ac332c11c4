/*
 * One delivery address, filled through its setters and passed between screens as a Parcelable. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them: id, consignee,
 * phone, province, city, district, detail, flagDefault. Adding or moving a field means changing
 * both methods at the same position; otherwise every later field is read into the wrong one.
 */
package com.welvavio.wsalliance.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址
 */
public class AddressManageModel implements Parcelable {
    private int id;
    private String consignee;    // 收货人
    private String phone;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String detail;    // 详细地址
    private int flagDefault;    // 1 默认地址

    public AddressManageModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getFlagDefault() {
        return flagDefault;
    }

    public void setFlagDefault(int flagDefault) {
        this.flagDefault = flagDefault;
    }

    /**
     * Any string may be null; writeString and readString carry null through.
     */
    protected AddressManageModel(Parcel in) {
        id = in.readInt();
        consignee = in.readString();
        phone = in.readString();
        provinceName = in.readString();
        cityName = in.readString();
        districtName = in.readString();
        detail = in.readString();
        flagDefault = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(consignee);
        dest.writeString(phone);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(districtName);
        dest.writeString(detail);
        dest.writeInt(flagDefault);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this field by the name CREATOR when it rebuilds the object; without it,
     * reading from a Parcel fails.
     */
    public static final Creator<AddressManageModel> CREATOR = new Creator<AddressManageModel>() {
        @Override
        public AddressManageModel createFromParcel(Parcel in) {
            return new AddressManageModel(in);
        }

        @Override
        public AddressManageModel[] newArray(int size) {
            return new AddressManageModel[size];
        }
    };
}
