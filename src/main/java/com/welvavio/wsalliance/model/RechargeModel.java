/*
 * One recharge rule: the amount paid, the whaleBean bonus granted for it and a listing flag.
 */
package com.welvavio.wsalliance.model;

import java.math.BigDecimal;

/**
 * 充值规则
 */
public class RechargeModel {
    private int id;    // 充值规则id
    /**
     * BigDecimal so the amount is held exactly, with no binary rounding.
     */
    private BigDecimal rechargeAmount;    // 充值金额(元)
    private int giveWhale;    // 赠送鲸豆
    /**
     * Only 0 is given a meaning; other values are not checked or interpreted in this class.
     */
    private int flagSale;    // 0 不上架

    public RechargeModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BigDecimal getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(BigDecimal rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public int getGiveWhale() {
        return giveWhale;
    }

    public void setGiveWhale(int giveWhale) {
        this.giveWhale = giveWhale;
    }

    public int getFlagSale() {
        return flagSale;
    }

    public void setFlagSale(int flagSale) {
        this.flagSale = flagSale;
    }
}
