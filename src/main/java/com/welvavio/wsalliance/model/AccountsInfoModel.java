/*
 * Plain holder of two integer binding states, read and written only through getters and setters,
 * with no checks or interpretation of the codes here.
 */
package com.welvavio.wsalliance.model;

/**
 * 用户账号绑定model
 *
 */
public class AccountsInfoModel {
    private int wx_Status;  //微信绑定状态
    private int zfb_Status; //支付宝绑定状态

    public int getWx_Status() {
        return wx_Status;
    }

    public void setWx_Status(int wx_Status) {
        this.wx_Status = wx_Status;
    }

    public int getZfb_Status() {
        return zfb_Status;
    }

    public void setZfb_Status(int zfb_Status) {
        this.zfb_Status = zfb_Status;
    }
}
