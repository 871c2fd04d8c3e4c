/*
 * Maps event report kinds to fixed integer numbers and back. forNumber, and its alias
 * valueOf(int), turn a number into a constant and fall back to UNRECOGNIZED for anything outside 0
 * to 7. getNumber reverses this for every constant except UNRECOGNIZED. The *_VALUE constants
 * repeat the same numbers for places that need a compile-time int, such as switch case labels.
 */
package com.calnotro.tessar.model;

/**
 * 事件类型枚举
 */
public enum EventActionType {
    /**
     * 未知
     */
    UndefinedEventActionType(0),
    /**
     * 启动事件上报
     */
    setup(1),
    /**
     * session事件上报
     */
    session(2),
    /**
     * 异常事件上报
     */
    exception(3),
    /**
     * 页面事件上报
     */
    page(4),
    /**
     * 网络请求上报
     */
    net(5),
    /**
     * 路由事件上报
     */
    routing(6),
    /**
     * 具体事件上报
     */
    event(7),
    /**
     * UNRECOGNIZED carries -1, but getNumber refuses to return it; it only marks numbers that
     * forNumber cannot map.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * Overloads the built-in valueOf(String) with an int version; valueOf(5) gives net and
     * valueOf(8) gives UNRECOGNIZED.
     */
    public static final EventActionType valueOf(int value) {
        return forNumber(value);
    }

    public static EventActionType forNumber(int value) {
        switch (value) {
            case 0:
                return UndefinedEventActionType;
            case 1:
                return setup;
            case 2:
                return session;
            case 3:
                return exception;
            case 4:
                return page;
            case 5:
                return net;
            case 6:
                return routing;
            case 7:
                return event;
            default:
                return UNRECOGNIZED;
        }
    }

    ;

    public final int getNumber() {
        // forNumber(42).getNumber() throws here, so code that round-trips unknown numbers must
        // check for UNRECOGNIZED first.
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
    }

    /**
     * These must match the constructor arguments and the cases in forNumber; renumbering a
     * constant means changing all three places.
     */
    public static final int UndefinedEventActionType_VALUE = 0;
    public static final int setup_VALUE = 1;
    public static final int session_VALUE = 2;
    public static final int exception_VALUE = 3;
    public static final int page_VALUE = 4;
    public static final int net_VALUE = 5;
    public static final int routing_VALUE = 6;
    public static final int event_VALUE = 7;


    private final int value;

    private EventActionType(int value) {
        this.value = value;
    }
}
