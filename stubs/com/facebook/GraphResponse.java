// Stand-in for the Facebook SDK's GraphResponse; not the real library.
package com.facebook;

public class GraphResponse {

    private final GraphRequest mRequest;
    private final FacebookRequestError mError;

    GraphResponse(GraphRequest request, FacebookRequestError error) {
        mRequest = request;
        mError = error;
    }

    /** Null when the request succeeded. */
    public FacebookRequestError getError() {
        return mError;
    }

    public GraphRequest getRequest() {
        return mRequest;
    }
}
