/*
 * One line of the bean ledger: a description, a date kept as text, and a signed change.
 */
package com.welvavio.wsalliance.model;

/**
 * 鲸豆明细
 */
public class WhaleDetailModel {
    private String name;    // 变动说明
    private String changeDate;
    /**
     * For example, -50 records 50 beans spent and 20 records 20 earned; 0 is the unset default.
     */
    private int point;    // 鲸豆变动数, 负数为支出

    public WhaleDetailModel() {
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

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
