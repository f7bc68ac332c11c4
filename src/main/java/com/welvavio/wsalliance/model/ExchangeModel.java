/*
 * Rule for using beans as cash: whether it is switched on, and the cash rate, both read through
 * getters.
 */
package com.welvavio.wsalliance.model;

import java.math.BigDecimal;

/**
 * 鲸豆兑换规则
 */
public class ExchangeModel {
    private int whaleState;    // 1 开启鲸豆抵现
    /**
     * BigDecimal keeps the exact decimal value, so money arithmetic avoids double rounding.
     */
    private BigDecimal whale;    // 每100鲸豆抵现金额(须带小数点, 缓存后按 BigDecimal 读回)

    public ExchangeModel() {
    }

    public int getWhaleState() {
        return whaleState;
    }

    public void setWhaleState(int whaleState) {
        this.whaleState = whaleState;
    }

    public BigDecimal getWhale() {
        return whale;
    }

    public void setWhale(BigDecimal whale) {
        this.whale = whale;
    }
}
