package com.calnotro.tessar.model;

/**
 * 页面跳转类型枚举
 */
public enum AppPageJumpType {
    /**
     * 未知
     */
    UndefinedAppPageJumpType(0),
    /**
     * Returned by forNumber for any number other than 0. Its stored -1 is never handed out.
     */
    UNRECOGNIZED(-1),
    ;

    public static final AppPageJumpType valueOf(int value) {
        return forNumber(value);
    }

    public static AppPageJumpType forNumber(int value) {
        switch (value) {
            case 0:
                return UndefinedAppPageJumpType;
            default:
                return UNRECOGNIZED;
        }
    }

    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
    }

    private final int value;

    private AppPageJumpType(int value) {
        this.value = value;
    }
}
