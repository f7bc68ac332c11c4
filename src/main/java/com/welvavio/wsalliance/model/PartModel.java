/*
 * Holds a member's balance, whaleBean count and rank discount as plain values.
 */
package com.welvavio.wsalliance.model;

/**
 * 会员余额、鲸豆、折扣
 */
public class PartModel {
    private double balance;    // 余额
    private int whaleBean;    // 鲸豆
    /**
     * Field initializers run in the no-arg constructor, so a source that omits this field leaves
     * 100 here rather than 0.
     */
    private int rankDiscount = 100;    // 会员折扣(百分比), 100 不打折

    public PartModel() {
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getWhaleBean() {
        return whaleBean;
    }

    public void setWhaleBean(int whaleBean) {
        this.whaleBean = whaleBean;
    }

    public int getRankDiscount() {
        return rankDiscount;
    }

    public void setRankDiscount(int rankDiscount) {
        this.rankDiscount = rankDiscount;
    }
}
