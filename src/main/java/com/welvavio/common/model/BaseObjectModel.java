package com.welvavio.common.model;

/**
 * Response envelope {"code":200, "msg":"…", "data":…}. Parsed by fastjson (through the setters) and
 * by Gson (through the field names), so the fields keep these exact names.
 */
public class BaseObjectModel<T> {

    private int code;
    private String msg;
    /**
     * Null until setData runs. Unlike the list envelopes, this class also exposes getCode, so
     * callers can branch on codes other than 200.
     */
    private T data;

    public BaseObjectModel() {
    }

    /**
     * The request succeeded when the envelope code is 200.
     */
    public boolean isCorrect() {
        return code == 200;
    }

    public int getCode() {
        return code;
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
