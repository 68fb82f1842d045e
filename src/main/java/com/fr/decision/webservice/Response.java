/*
 * Builds the uniform API body through static factories. Because of NON_NULL, a success body
 * serializes only data, and an error body serializes only errorCode and errorMsg.
 */
package com.fr.decision.webservice;

import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

/**
 * 接口统一的响应体：成功时带数据，失败时带错误码和错误信息
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Response {

    private static final String SUCCESS = "success";

    private Object data;
    private String errorCode;
    private String errorMsg;

    public Response() {
    }

    /**
     * ok(null) leaves every field null, so the body serializes as an empty JSON object.
     */
    public static Response ok(Object data) {
        Response response = new Response();
        response.data = data;
        return response;
    }

    /**
     * Puts the string "success" into data so that the body is not empty.
     */
    public static Response success() {
        return ok(SUCCESS);
    }

    public static Response success(Object data) {
        return ok(data);
    }

    public static Response error(String errorCode, String errorMsg) {
        Response response = new Response();
        response.errorCode = errorCode;
        response.errorMsg = errorMsg;
        return response;
    }

    public Object getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
