/*
 * Holds one reply as CloudResponseHandler fills it in. success decides which fields count: data on
 * success, code and message on failure. data is a plain Object whose type follows the JSON, such
 * as a String, List, Map or Integer in the tests.
 */
package com.solnonia.iot.model;

/**
 * A parsed cloud reply: data when it succeeded, code and message when it failed.
 */
public class ResponseMessage {

    private boolean success;

    private Object data;

    private String message;

    private Integer code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
