/*
 * One line of balance history: what changed, when, and by how much. changeDate stays text as
 * received; no date parsing happens here.
 */
package com.welvavio.wsalliance.model;

/**
 * 余额明细
 */
public class BalanceDetailModel {
    private String name;    // 变动说明
    private String changeDate;
    private double balance;    // 变动金额, 负数为支出

    public BalanceDetailModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String changeDate) {
        this.changeDate = changeDate;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
