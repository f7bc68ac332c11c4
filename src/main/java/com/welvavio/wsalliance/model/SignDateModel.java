/*
 * Holds the latest sign-in result: the beans it awarded, when it happened and the current streak.
 * All values are set through the empty constructor and the setters.
 */
package com.welvavio.wsalliance.model;

/**
 * 最近一次签到
 */
public class SignDateModel {
    private int whaleNum;    // 最近一次签到获得的鲸豆
    /**
     * Kept as text in the pattern shown; nothing here parses or checks it.
     */
    private String createTime;    // 最近一次签到时间 yyyy-MM-dd HH:mm:ss
    private int consecutiveDays;    // 连续签到天数

    public SignDateModel() {
    }

    public int getWhaleNum() {
        return whaleNum;
    }

    public void setWhaleNum(int whaleNum) {
        this.whaleNum = whaleNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getConsecutiveDays() {
        return consecutiveDays;
    }

    public void setConsecutiveDays(int consecutiveDays) {
        this.consecutiveDays = consecutiveDays;
    }
}
