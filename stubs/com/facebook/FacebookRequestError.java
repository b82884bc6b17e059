// Stand-in for the Facebook SDK's FacebookRequestError: why a Graph request failed; not the real library.
package com.facebook;

public class FacebookRequestError {

    private final String mErrorMessage;

    FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + mErrorMessage;
    }
}
