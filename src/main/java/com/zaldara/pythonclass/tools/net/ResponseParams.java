package com.zaldara.pythonclass.tools.net;

/**
 * What a request got back: the server time, the HTTP status and the body.
 */
public class ResponseParams {
    private final long nowTime;
    private final int httpCode;
    private final String body;

    public ResponseParams(long nowTime, int httpCode, String body) {
        this.nowTime = nowTime;
        this.httpCode = httpCode;
        this.body = body;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getBody() {
        return body;
    }
}
