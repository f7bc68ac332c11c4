/*
 * Shape of the logistics track held as JSON in an order's information field: a tracking number
 * plus a list of track points, each a time string and a line of text.
 */
package com.welvavio.wsalliance.model;

import java.util.List;

/**
 * 物流轨迹(订单 information 字段)
 */
public class LogisticsInfoModel {
    private String nu;    // 物流单号
    private List<DataBean> data;

    public LogisticsInfoModel() {
    }

    public String getNu() {
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Time stays the string the source sent; no date parsing happens, so sorting or
         * reformatting is left to the caller.
         */
        private String ftime;
        private String context;

        public DataBean() {
        }

        public String getFtime() {
            return ftime;
        }

        public void setFtime(String ftime) {
            this.ftime = ftime;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }
}
