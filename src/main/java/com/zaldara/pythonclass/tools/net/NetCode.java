package com.zaldara.pythonclass.tools.net;

/**
 * 网络请求状态码
 */
public class NetCode {
    /**
     * UpAppMust and SUCCESS are compared with the "code" field in a response body; the HTTP_
     * values with the HTTP status, and 201 and 202 also with the sandbox scheduler's body code.
     */
    public final static int UpAppMust = 99;

    public final static int SUCCESS = 0;//网络请求成功

    //------------http返回code
    public static final int HTTP_SUCCESS = 200;// 网络请求成功
    public static final int HTTP_CREATED = 201;
    public static final int HTTP_ACCEPTED = 202;
    /**
     * HTTP 204 No Content.
     */
    public static final int HTTP_DELETE = 204;
    public static final int HTTP_UNAUTHORIZED = 401;// 身份过期
    /**
     * HTTP 408 Request Timeout.
     */
    public static final int TimeOut = 408;
}
