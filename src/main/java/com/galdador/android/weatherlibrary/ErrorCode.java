/*
 * Gathers integer result codes: OK and FAIL, codes for the remote API, and composite RETURN codes
 * that combine an outcome with whether cached data came back.
 */
package com.galdador.android.weatherlibrary;

public final class ErrorCode {
    
    /**
     * The constructor is private, so the class only holds constants and cannot be instantiated
     * from outside.
     */
    private ErrorCode() {
    }
    
    public static final int OK = 0;
    public static final int FAIL = -100;
    
    public static final int ACCU_API_EC_OK = 200;
    public static final int ACCU_API_EC_NOT_FOUND = 404;
    public static final int ACCU_API_EC_INTERNAL_ERROR = 500;
    public static final int ACCU_API_EC_BAD_REQUEST = 400;
    public static final int ACCU_API_EC_FORBIDDEN = 403;
    
    /**
     * Outcome bases are separate bits from 0x0100 upward and the cache flags sit in the low bits,
     * so each sum equals a bitwise OR. For example, RETURN_NO_NETWORK_CACHED is 0x0200 + 0x0001 =
     * 0x0201, and masking it with RETURN_CACHED gives a nonzero result.
     */
    public static final int RETURN_CACHED = 0x0001;
    public static final int RETURN_NO_CACHED = 0x0002;
    
    public static final int RETURN_OK = 0x0100;
    public static final int RETURN_OK_CACHED = RETURN_OK + RETURN_CACHED;
    public static final int RETURN_OK_NO_CACHED = RETURN_OK + RETURN_NO_CACHED;
    
    public static final int RETURN_NO_NETWORK = 0x0200;
    public static final int RETURN_NO_NETWORK_CACHED = RETURN_NO_NETWORK + RETURN_CACHED;
    public static final int RETURN_NO_NETWORK_NO_CACHED = RETURN_NO_NETWORK + RETURN_NO_CACHED;
    
    public static final int RETURN_SERVER_ERROR = 0x0400;
    public static final int RETURN_SERVER_ERROR_CACHED = RETURN_SERVER_ERROR + RETURN_CACHED;
    public static final int RETURN_SERVER_ERROR_NO_CACHED = RETURN_SERVER_ERROR + RETURN_NO_CACHED;
    
    public static final int RETURN_UNKNOWN_ERROR = 0x0800;
    public static final int RETURN_UNKNOWN_ERROR_CACHED = RETURN_UNKNOWN_ERROR + RETURN_CACHED;
    public static final int RETURN_UNKNOWN_ERROR_NO_CACHED = RETURN_UNKNOWN_ERROR + RETURN_NO_CACHED;
}
