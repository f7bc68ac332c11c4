/*
 * Generic envelope for responses whose payload is a list. The code is never exposed directly, only
 * tested by isCorrect, and data stays null until setData is called.
 */
package com.welvavio.common.model;

import java.util.List;

/**
 * Response envelope whose data is a JSON array: {"code":200, "msg":"…", "data":[…]}.
 */
public class BaseArrayModel<T> {

    private int code;
    private String msg;
    private List<T> data;

    public BaseArrayModel() {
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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
