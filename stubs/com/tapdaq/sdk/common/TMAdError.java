// Stand-in for the Tapdaq SDK: the error handed to a listener when a request cannot be served.
package com.tapdaq.sdk.common;

public class TMAdError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public TMAdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
