/*
 * Defines the SDK's negative error codes, maps them to names for logging, and decides which errors
 * count as network errors. AddressRequest, ConfigRequest and TimeSyncRequest use that network test
 * to choose whether to retry. Every defined constant lies between -100000 and -100017, and
 * hasPositiveCode tests server-side positive codes separately.
 */
package com.ew.commonlogsdk.core;

import com.ew.commonlogsdk.open.ExError;

public class ErrorCodes {
    public static final int NETWORK_UNAVAILABLE = -100000;// 无网络
    public static final int REQUEST_EXCEPTION = -100001;// SDK内请求抛出异常
    public static final int REQUEST_PARAM_INVALID = -100002;// 请求参数异常


    public static final int TIME_OUT = -100010;// 响应超时

    public static final int RESPONSE_NULL_DATA = -100007;
    public static final int RESPONSE_NOT_OK = -100009;
    public static final int ORDER_DUPLICATED = -100015;// 订单重复


    /**
     * Any code at or below -100000 counts, except -100017 and -100014. NETWORK_UNAVAILABLE,
     * TIME_OUT, RESPONSE_NOT_OK and most DATA_ERROR codes qualify, as do unlisted codes further
     * below, but DATA_ERROR_14 and UNKNOWN_ERROR_17 do not. A null error, or a code above -100000
     * such as 0 or a positive code, gives false.
     */
    public static boolean isNetworkError(ExError exError) {
        if (exError == null) {
            return false;
        }
        return exError.getCode() <= -100000
                && exError.getCode() != UNKNOWN_ERROR_17
                && exError.getCode() != DATA_ERROR_14;
    }

    /**
     * True only for codes above zero. Null and zero give false.
     */
    public static boolean hasPositiveCode(ExError exError) {
        if (exError == null) {
            return false;
        }
        return exError.getCode() > 0;
    }

    //数据错误
    public static final int DATA_ERROR_3 = -100003;
    public static final int DATA_ERROR_4 = -100004;
    public static final int DATA_ERROR_5 = -100005;
    public static final int DATA_ERROR_6 = -100006;
    public static final int DATA_ERROR_8 = -100008;
    public static final int DATA_ERROR_11 = -100011;
    public static final int DATA_ERROR_12 = -100012;
    public static final int DATA_ERROR_13 = -100013;
    public static final int DATA_ERROR_14 = -100014;

    //未知错误
    public static final int UNKNOWN_ERROR_16 = -100016;
    public static final int UNKNOWN_ERROR_17 = -100017;

    /**
     * Every DATA_ERROR_ variant collapses to "DATA_ERROR". Anything not listed, including both
     * UNKNOWN_ERROR_ codes and all positive codes, gives "UNKNOWN_ERROR".
     */
    public static String codeName(int code) {
        switch (code) {
            case ErrorCodes.NETWORK_UNAVAILABLE:
                return "NETWORK_UNAVAILABLE";
            case ErrorCodes.REQUEST_EXCEPTION:
                return "REQUEST_EXCEPTION";
            case ErrorCodes.REQUEST_PARAM_INVALID:
                return "REQUEST_PARAM_INVALID";
            case ErrorCodes.TIME_OUT:
                return "TIME_OUT";
            case ErrorCodes.RESPONSE_NULL_DATA:
                return "RESPONSE_NULL_DATA";
            case ErrorCodes.RESPONSE_NOT_OK:
                return "RESPONSE_NOT_OK";
            case ErrorCodes.ORDER_DUPLICATED:
                return "ORDER_DUPLICATED";
            case ErrorCodes.DATA_ERROR_3:
            case ErrorCodes.DATA_ERROR_4:
            case ErrorCodes.DATA_ERROR_5:
            case ErrorCodes.DATA_ERROR_6:
            case ErrorCodes.DATA_ERROR_8:
            case ErrorCodes.DATA_ERROR_11:
            case ErrorCodes.DATA_ERROR_12:
            case ErrorCodes.DATA_ERROR_13:
            case ErrorCodes.DATA_ERROR_14:
                return "DATA_ERROR";
            default:
                return "UNKNOWN_ERROR";
        }
    }
}
