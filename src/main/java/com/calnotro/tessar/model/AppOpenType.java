package com.calnotro.tessar.model;

/**
 * 应用启动方式枚举
 */
public enum AppOpenType {
    /**
     * 桌面启动
     */
    AppStartType(0),
    /**
     * 推送启动
     */
    PushStartType(1),
    /**
     * 第三方应用启动
     */
    ThirdPartyAppStartType(2),
    /**
     * Returned by forNumber for any number outside 0..2. Its stored -1 is never handed out.
     */
    UNRECOGNIZED(-1),
    ;

    public static AppOpenType forNumber(int value) {
        switch (value) {
            case 0:
                return AppStartType;
            case 1:
                return PushStartType;
            case 2:
                return ThirdPartyAppStartType;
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

    private AppOpenType(int value) {
        this.value = value;
    }
}
