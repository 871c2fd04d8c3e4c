/*
 * Lists socket failure categories with fixed numeric codes: 0 for undefined and 1001 to 1005 for
 * specific failures. forNumber, and its alias valueOf(int), map a code to a constant and any other
 * number to UNRECOGNIZED. getNumber maps back for every constant except UNRECOGNIZED.
 */
package com.calnotro.tessar.model;

public enum SocketErrorCode {
    /**
     * 未知错误
     */
    UndefinedSocketType(0),

    /**
     * 用户手动取消
     */
    UserCancelErrorType(1001),
    /**
     * 域名解析失败
     */
    DNSErrorType(1002),
    /**
     * 链接失败
     */
    SocketConnectErrorType(1003),
    /**
     * SSL 错误
     */
    SocketSSLErrorType(1004),
    /**
     * 流读写错误
     */
    RWStreamError(1005),
    /**
     * Fallback for unknown codes: forNumber(1006) and forNumber(-1) both return this constant,
     * because -1 has no case in the switch.
     */
    UNRECOGNIZED(-1),
    ;

    public static SocketErrorCode valueOf(int value) {
        return forNumber(value);
    }

    public static SocketErrorCode forNumber(int value) {
        switch (value) {
            case 0:
                return UndefinedSocketType;
            case 1001:
                return UserCancelErrorType;
            case 1002:
                return DNSErrorType;
            case 1003:
                return SocketConnectErrorType;
            case 1004:
                return SocketSSLErrorType;
            case 1005:
                return RWStreamError;
            default:
                return UNRECOGNIZED;
        }
    }

    ;

    /**
     * For UNRECOGNIZED this throws IllegalArgumentException instead of returning -1, so check for
     * that constant before asking for its number.
     */
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
    }

    /**
     * These mirror the constructor arguments and the cases in forNumber; all three must change
     * together.
     */
    public static final int UndefinedSocketType_VALUE = 0;
    public static final int UserCancelErrorType_VALUE = 1001;
    public static final int DNSErrorType_VALUE = 1002;
    public static final int SocketConnectErrorType_VALUE = 1003;
    public static final int SocketSSLErrorType_VALUE = 1004;
    public static final int RWStreamError_VALUE = 1005;

    private final int value;

    private SocketErrorCode(int value) {
        this.value = value;
    }
}
