/*
 * Generic holder for a paged list response, with a setter for each field. Callers test isCorrect
 * before reading total and rows.
 */
package com.welvavio.common.model;

import java.util.List;

/**
 * Paged response envelope: {"code":200, "msg":"…", "total":N, "rows":[…]}, where total counts all
 * rows on the server and rows holds only the requested page.
 */
public class BaseArray<T> {

    /**
     * Only read through isCorrect; there is no getter for the raw code.
     */
    private int code;
    private String msg;
    private int total;
    /**
     * Stays null until setRows runs.
     */
    private List<T> rows;

    public BaseArray() {
    }

    /**
     * The request succeeded when the envelope code is 200.
     */
    public boolean isCorrect() {
        return code == 200;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
