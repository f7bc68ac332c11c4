/*
 * Holds one check-in entry: its position, a coin count, display text and whether it is signed.
 * Build it empty or with all four values; the getters and setters do no checks.
 */
package com.welvavio.wsalliance.model;

/**
 * 签到信息model
 */
public class SignModel {
    private int position;		//签到
    private int whaleNum;	    //鲸币数
    private String positionStr; //显示
    private boolean isSign;     //签到状态

    /**
     * Leaves position and whaleNum at 0, positionStr null and isSign false.
     */
    public SignModel() {
    }

    public SignModel(int position, int whaleNum, String positionStr, boolean isSign) {
        this.position = position;
        this.whaleNum = whaleNum;
        this.positionStr = positionStr;
        this.isSign = isSign;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getWhaleNum() {
        return whaleNum;
    }

    public void setWhaleNum(int whaleNum) {
        this.whaleNum = whaleNum;
    }

    public String getPositionStr() {
        return positionStr;
    }

    public void setPositionStr(String positionStr) {
        this.positionStr = positionStr;
    }

    /**
     * The getter isSign and setter setSign follow the JavaBean boolean pattern for the isSign
     * field.
     */
    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }
}
