/*
 * Keeps the login token record, the WeChat open id and the accounts record as strings in MVUtils,
 * turning models into fastjson JSON on write and parsing them back on every read. Each accessor
 * reads and parses the stored token record again on each call, so it always reflects the last
 * write. When nothing is stored, the accessors return "" or 0. deleteAccessToken keeps phone,
 * password and expiry but blanks the token, so isLogin turns false while the stored credentials
 * stay.
 */
package com.welvavio.wsalliance.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welvavio.common.utils.MVUtils;
import com.welvavio.wsalliance.model.AccessTokenModel;
import com.welvavio.wsalliance.model.AccountsInfoModel;

public class TokenHelpers {

  public static final String ACCESS_TOKEN = "access_token";
  public static final String WX_OPEN_ID = "wx_open_id";
  public static final String ACCOUNTS_INFO = "accounts_info";
  /**
   * The singleton holds no instance state; every value comes from MVUtils.
   */
  private static TokenHelpers mInstance;

  private TokenHelpers() {
  }

  /**
   * The instance is created lazily, and the null check is repeated inside the class lock so
   * concurrent first callers share one instance.
   */
  public static TokenHelpers getInstance() {
    if (mInstance == null) {
      synchronized (TokenHelpers.class) {
        if (mInstance == null) {
          mInstance = new TokenHelpers();
        }
      }
    }
    return mInstance;
  }

  public String accessToken() {
    AccessTokenModel accessTokenModel = getAccessTokenModel();
    // With no stored record the token reads as "", which is what isLogin tests.
    if (accessTokenModel == null) return "";
    String access_token = getAccessTokenModel().getAccess_token();
    if (TextUtils.isEmpty(access_token)) return "";
    return access_token;
  }

  public String phone() {
    AccessTokenModel accessTokenModel = getAccessTokenModel();
    if (accessTokenModel == null) return "";
    String phone = getAccessTokenModel().getPhone();
    if (TextUtils.isEmpty(phone)) return "";
    return phone;
  }

  public String password() {
    AccessTokenModel accessTokenModel = getAccessTokenModel();
    if (accessTokenModel == null) return "";
    String password = getAccessTokenModel().getPassword();
    if (TextUtils.isEmpty(password)) {
      return "";
    }
    return password;
  }

  public int expiresIn() {
    AccessTokenModel accessTokenModel = getAccessTokenModel();
    // A missing record yields 0 rather than an exception.
    if (accessTokenModel == null) return 0;
    return getAccessTokenModel().getExpires_in();
  }

  /**
   * Returns true only when a stored record has a non-empty token.
   */
  public boolean isLogin() {
    return !TextUtils.isEmpty(accessToken());
  }


  public AccessTokenModel getAccessTokenModel() {
    String string = MVUtils.getString(ACCESS_TOKEN, "");
    // Returns null both when the key was never written and when it holds an empty string.
    if (TextUtils.isEmpty(string)) return null;
    return JSON.parseObject(string, AccessTokenModel.class);
  }

  public void setAccessToken(AccessTokenModel tokenModel) {
    MVUtils.put(ACCESS_TOKEN, JSON.toJSONString(tokenModel));
  }

  /**
   * Overwrites the record instead of clearing the key, so phone() and password() still return the
   * saved values after logout.
   */
  public void deleteAccessToken() {
    MVUtils.put(ACCESS_TOKEN, tokenlessModelJson());
  }

  /**
   * The current phone, password and expiry are read before deleteAccessToken writes the result,
   * because the argument is built first.
   */
  private String tokenlessModelJson() {
    AccessTokenModel accessTokenModel = new AccessTokenModel();
    accessTokenModel.setPhone(phone());
    accessTokenModel.setPassword(password());
    accessTokenModel.setAccess_token("");
    accessTokenModel.setExpires_in(expiresIn());
    return JSON.toJSONString(accessTokenModel);
  }


  public void setOpenId(String openId) {
    MVUtils.put(WX_OPEN_ID, openId);
  }

  public String getOpenId() {
    return MVUtils.getString(WX_OPEN_ID, "");
  }

  public void setAccountsInfoModel(AccountsInfoModel comModel) {
    MVUtils.put(ACCOUNTS_INFO, JSON.toJSONString(comModel));

  }
  public AccountsInfoModel getAccountsInfoModel() {
    String string = MVUtils.getString(ACCOUNTS_INFO, "");
    // Returns null when no accounts record is stored.
    if (TextUtils.isEmpty(string)) return null;
    return JSON.parseObject(string, AccountsInfoModel.class);
  }
}
