package com.galdador.android.cps;

/**
 * This class collects all error codes
 */
public final class ErrorCode {

    //------------------------------ Internal Error Code ---------------------------------
    /** Success */
    public static final int OK = 0;
    /** General Exception */
    public static final int FAIL = -100;

    //-------------------------------- Web Service Error Code -----------------------------
    /** Twitter sign in canceled */
    public static final int WS_TWITTER_OAUTH_CANCEL = -2000;
    /** Catch RemoteException */
    public static final int WS_REMOTE_EXCEPTION = -1002;
    /** Connection to Internet has problem */
    public static final int WS_INTERNET_CONNECTION_ERROR = -1006;
    /** Connection is time out */
    public static final int WS_REQUEST_TIMEOUT = -1007;
    /** Web Service data parsing error */
    public static final int WS_DATA_PARSE_ERROR = -1008;
    /** Login service error */
    public static final int WS_LOGIN_ERROR = -1009;
    /** Invalid account information */
    public static final int WS_AUTH_VALIDATE_FAIL = -1012;
    /** Credential expired */
    public static final int WS_AUTH_EXPIRED = -1010;
    /** Wrong credential */
    public static final int WS_AUTH_PASSWORD_CHANGE = -1014;
    /** Invalid Post Id */
    public static final int WS_POST_NOT_EXIST = -1011;
    /** Invalid parameters */
    public static final int WS_INVALID_PARAMETERS = -1005;
    /** Image type not support */
    public static final int WS_IMAGE_TYPE_NOT_SUPPORTED = -1013;
    /** Message too long */
    public static final int WS_MESSAGE_TOO_LONG = -1016;

    /** Timestamp too old */
    public static final int WS_TIMESTAMP_OLD = -1020;

    /** Action not permitted */
    public static final int WS_ACTION_NOT_PERMITTED = -1024;

    /** SSL Exception */
    public static final int WS_SSL_EXCEPTION = -1023;

    //------------------------------- Facebook Error Code ---------------------------------
    /** Catch Unknown Exception */
    public static final int AME_FB_API_EC_UNKNOWN = -10001;
    /** Parameter wrong */
    public static final int AME_FB_API_EC_PARAM = 100;
    /** Access token passed in the request is malformed or missing */
    public static final int AME_FB_API_EC_PARAM_ACCESS_TOKEN = 190;
    /** Action is forbidden */
    public static final int AME_FB_API_EC_FORBIDDEN_ACTION = 240;
    /** Missing or invalid email address */
    public static final int AME_FB_API_EC_AUTH_EMAIL = 400;
    /** Login failed */
    public static final int AME_FB_API_EC_AUTH_LOGIN = 401;
    /** Bad Request */
    public static final int AME_FB_API_EC_BAD_REQUEST = 400;
    /** Not found */
    public static final int AME_FB_API_EC_NOT_FOUND = 404;
    /** Connection Timeout */
    public static final int AME_FB_API_EC_REQUEST_TIMEOUT = 408;
    /** Message too long */
    public static final int AME_FB_API_EC_MESSAGE_TOO_LONG = 502;

    /**
     * Private so the class only holds constants. Internal and web-service codes are negative,
     * while most Facebook codes are positive and share numbers with HTTP statuses of the same
     * meaning.
     */
    private ErrorCode() {
    }
}
