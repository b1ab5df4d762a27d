// Stand-in for the host server's APIResponse: an error response whose JSON body names the error
// code. USER0002 (access denied) is 403 Forbidden; other codes are 500.
package com.me.ems.framework.common.api.response;

import com.me.ems.framework.common.api.utils.APIException;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONObject;

public class APIResponse {

    public static Response errorResponse(String errorCode) {
        int status = "USER0002".equals(errorCode) ? 403 : 500;
        return errorResponse(errorCode, status);
    }

    public static Response errorResponse(APIException exception) {
        return errorResponse(exception.getErrorCode(), exception.getHttpStatus());
    }

    private static Response errorResponse(String errorCode, int status) {
        JSONObject body = new JSONObject().put("error_code", errorCode);
        return Response.status(status).type(MediaType.APPLICATION_JSON).entity(body.toString()).build();
    }
}
