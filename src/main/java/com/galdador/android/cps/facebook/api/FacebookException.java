/*
 * Carries a service error message plus an optional error type and numeric code, each exposed
 * through a getter.
 */
package com.galdador.android.cps.facebook.api;

public class FacebookException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0, and the type stays null, when only a message is given.
	 */
	private int mErrorCode = 0;
	private String mErrorType;
	private String mMessage;

	public FacebookException(String message) {
		super(message);
		mMessage = message;
	}

	public FacebookException(String message, String type,
			int code) {
		super(message);
		mErrorType = type;
		mErrorCode = code;
		mMessage = message;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorType() {
		return mErrorType;
	}

	public String getMessage() {
		return mMessage;
	}
}
