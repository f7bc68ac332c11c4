/*
 * Holds the one order string that the server returns for the payment SDK call.
 */
package com.welvavio.wsalliance.model;

/**
 * 支付宝支付参数
 */
public class AliPayBean {
    private String orderStr;    // 支付宝订单串, 交给 PayTask.payV2

    public AliPayBean() {
    }

    public String getOrderStr() {
        return orderStr;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }
}
