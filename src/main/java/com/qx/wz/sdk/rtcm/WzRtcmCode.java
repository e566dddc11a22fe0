/*
 * Fixed table pairing each status the RTCM service can report with a number and an English text,
 * both set once per constant by the constructor and read through the two getters. The numbers are
 * not consecutive: 1008 to 1010, 1013, 1014 and 1021 are absent. Code that needs a number must use
 * getCode() rather than ordinal(). Nothing maps a number back to its constant, so a caller holding
 * only an int has to scan values().
 */
package com.qx.wz.sdk.rtcm;

/**
 * Status codes a WzRtcmManager reports to its listeners. 1000 (connected to the caster) is the one
 * success the app waits for; the progress codes (1001, 1003, 1007) need no action; the others are
 * failures, the 20xx ones answers of the account service.
 */
public enum WzRtcmCode {
    QXWZ_STATUS_NTRIP_CONNECTED(1000, "Connected to the NTRIP caster"),
    QXWZ_STATUS_NTRIP_DISCONNECTED(1001, "Disconnected from the NTRIP caster"),
    QXWZ_STATUS_NTRIP_UNAUTHORIZED(1002, "The NTRIP caster refused the account (401 Unauthorized)"),
    QXWZ_STATUS_NTRIP_RTCM_SUCCESS(1003, "The NTRIP caster accepted the account, RTCM follows"),
    QXWZ_STATUS_NETWORK_UNAVAILABLE(1004, "The network of device is disabled"),
    QXWZ_STATUS_NTRIP_USER_MAX(1005, "User is full"),
    QXWZ_STATUS_ILLEGAL_APP_KEY(1006, "User not exist"),
    QXWZ_STATUS_ILLEGAL_GGA(1007, "Illegal GGA"),
    QXWZ_STATUS_NULL_APP_KEY(1011, "The app key is empty"),
    QXWZ_STATUS_NULL_APP_SECRET(1012, "The app secret is empty"),
    QXWZ_STATUS_NULL_DEVICE_ID(1015, "The device id is empty"),
    QXWZ_STATUS_NULL_DEVICE_TYPE(1016, "The device type is empty"),
    QXWZ_STATUS_SO_LOADED_FAILURE(1017, "The signing library failed to load"),
    QXWZ_STATUS_ILLEGAL_RTCM_LISTENER(1018, "The RTCM listener is null"),
    QXWZ_STATUS_ACQUIRE_NTRIP_USER_FAILURE(1019, "Failed to acquire an NTRIP user"),
    QXWZ_STATUS_RTCM_INITIAL_FAILURE(1020, "RTCM updates were not requested"),
    QXWZ_STATUS_RTCM_ALREADY_CLOSE(1022, "The RTCM manager is closed"),
    QXWZ_STATUS_OPENAPI_SYSTEM_ERROR(2001, "System error of the account service"),
    QXWZ_STATUS_OPENAPI_ACCOUNT_NOT_EXIST(2002, "Account Not Exist"),
    QXWZ_STATUS_OPENAPI_DUPLICATE_ACCOUNT(2003, "Duplicate Account"),
    QXWZ_STATUS_OPENAPI_INCORRECT_PASSWORD(2004, "Incorrect Password"),
    QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT(2005, "The account is not activated"),
    QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT(2006, "There is no available account for the device"),
    QXWZ_STATUS_OPENAPI_NO_RELATED_POPUSER(2007, "No user is related to the account"),
    QXWZ_STATUS_OPENAPI_PARAM_MISSING(2008, "A parameter is missing"),
    QXWZ_STATUS_OPENAPI_BINDMODEMISMATCH_EXPIRE(2009, "The bind mode does not match"),
    QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE(2010, "Account Expire"),
    QXWZ_STATUS_OPENAPI_ACCOUNT_WILL_EXPIRE(2011, "Account Will Expire");

    /**
     * The number a status is known by; every constant in the table has a different one.
     */
    private final int code;
    private final String message;

    /**
     * Enum constructors run once per constant when the class loads, so these fields never change
     * afterwards.
     */
    WzRtcmCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Together with getMessage() this gives the int and the String that
     * WzRtcmListener.onStatusChanaged takes.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
