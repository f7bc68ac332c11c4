/*
 * Keeps the login phone, the password and the returned token together. The no-argument constructor
 * and the setters let a parser fill it, and the four-argument constructor builds it locally in the
 * order phone, password, token, expiry.
 */
package com.welvavio.wsalliance.model;

/**
 * 登录令牌; 字段名与登录接口返回的 access_token / expires_in 一致 (Gson 按字段名解析)
 */
public class AccessTokenModel {
    private String phone;    // 登录手机号
    private String password;    // DES加密后的密码
    private String access_token;
    private int expires_in;    // 有效期

    public AccessTokenModel() {
    }

    public AccessTokenModel(String phone, String password, String access_token, int expires_in) {
        this.phone = phone;
        this.password = password;
        this.access_token = access_token;
        this.expires_in = expires_in;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The getter and setter names keep the underscores of the field names.
     */
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }
}
