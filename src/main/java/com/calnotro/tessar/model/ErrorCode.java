package com.calnotro.tessar.model;

/**
 * 服务端返回码。The code is read from CommonResp.
 */
public enum ErrorCode {
    /**
     * 成功
     */
    OK(200),
    ;

    public final int getNumber() {
        return value;
    }

    private final int value;

    private ErrorCode(int value) {
        this.value = value;
    }
}
