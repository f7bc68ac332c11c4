/*
 * One logistics option: an id, a display name and a fee.
 */
package com.welvavio.wsalliance.model;

import java.math.BigDecimal;

/**
 * 物流方式
 */
public class LogisticsModel {
    private int id;
    /**
     * Fee as BigDecimal so currency amounts stay exact; null until set, so check before doing
     * arithmetic on it.
     */
    private BigDecimal logisticsFee;
    private String logisticsName;

    public LogisticsModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BigDecimal getLogisticsFee() {
        return logisticsFee;
    }

    public void setLogisticsFee(BigDecimal logisticsFee) {
        this.logisticsFee = logisticsFee;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }
}
