package com.calnotro.tessar.model;

/**
 * session类型枚举. A start record carries how the app was opened, under the names of AppOpenType.
 */
public enum SessionTypeEnum {
    /**
     * 未知
     */
    UndefinedSessionType(0),
    /**
     * 桌面启动
     */
    AppStartType(1),
    /**
     * 推送启动
     */
    PushStartType(2),
    /**
     * 第三方应用启动
     */
    ThirdPartyAppStartType(3),
    /**
     * Returned by forNumber for any number outside 0..3. Its stored -1 is never handed out.
     */
    UNRECOGNIZED(-1),
    ;

    public static final SessionTypeEnum valueOf(int value) {
        return forNumber(value);
    }

    public static SessionTypeEnum forNumber(int value) {
        switch (value) {
            case 0:
                return UndefinedSessionType;
            case 1:
                return AppStartType;
            case 2:
                return PushStartType;
            case 3:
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

    private SessionTypeEnum(int value) {
        this.value = value;
    }
}
