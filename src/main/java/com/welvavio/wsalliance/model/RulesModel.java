/*
 * Stores the sign-in rule as seven separate int fields, one per consecutive day, instead of a
 * list, so code that needs day n has to pick the matching getter itself; a day missing from the
 * source reads as 0.
 */
package com.welvavio.wsalliance.model;

/**
 * 签到规则: 连续签到第1-7天获得的鲸豆
 */
public class RulesModel {
    /**
     * Day 1; each later field covers the next day up to seven for day 7, and nothing here handles
     * day 8 or wrap-around.
     */
    private int one;
    private int two;
    private int three;
    private int four;
    private int five;
    private int six;
    private int seven;

    public RulesModel() {
    }

    public int getOne() {
        return one;
    }

    public void setOne(int one) {
        this.one = one;
    }

    public int getTwo() {
        return two;
    }

    public void setTwo(int two) {
        this.two = two;
    }

    public int getThree() {
        return three;
    }

    public void setThree(int three) {
        this.three = three;
    }

    public int getFour() {
        return four;
    }

    public void setFour(int four) {
        this.four = four;
    }

    public int getFive() {
        return five;
    }

    public void setFive(int five) {
        this.five = five;
    }

    public int getSix() {
        return six;
    }

    public void setSix(int six) {
        this.six = six;
    }

    public int getSeven() {
        return seven;
    }

    public void setSeven(int seven) {
        this.seven = seven;
    }
}
