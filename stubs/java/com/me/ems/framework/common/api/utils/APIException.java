// Stand-in for the host server's APIException: an error that carries its own API error code and
// HTTP status.
package com.me.ems.framework.common.api.utils;

public class APIException extends Exception {

    private final String errorCode;
    private final int httpStatus;

    public APIException(String errorCode, int httpStatus) {
        super(errorCode);
        this.errorCode = errorCode;
        this.httpStatus = httpStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getHttpStatus() {
        return httpStatus;
    }
}
