/*
 * Sends each call to a java.util.logging Logger named after the tag. One message is logged before
 * the request goes on and one after the response arrives, both at colorLevel. printLevel is
 * volatile, so it can be changed from any thread while requests are running.
 */
package com.zaldara.pythonclass.tools.net;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * OkHttp interceptor that logs each call at the chosen detail: NONE, BASIC (method, URL,
 * status), HEADERS (and headers) or BODY (and bodies).
 */
public class CustomHttpLog implements Interceptor {

    /**
     * This nested Level hides java.util.logging.Level inside the class, which is why the logger's
     * level is written fully qualified.
     */
    public enum Level {NONE, BASIC, HEADERS, BODY}

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public CustomHttpLog(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // At NONE nothing is built or logged, and the request passes on unchanged.
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = printLevel == Level.HEADERS || printLevel == Level.BODY;
        boolean body = printLevel == Level.BODY;
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) sb.append('\n').append(request.headers());
        if (body && request.body() != null) {
            // writeTo renders the request body into a separate buffer so it can be read as UTF-8
            // text.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sb.append('\n').append(buffer.readUtf8());
        }
        log(sb.toString());
        Response response = chain.proceed(request);
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.request().url());
        if (headers) sb.append('\n').append(response.headers());
        // peekBody reads at most 64 * 1024 = 65536 bytes without consuming the response, so the
        // caller can still read the full body.
        if (body) sb.append('\n').append(response.peekBody(64 * 1024).string());
        log(sb.toString());
        return response;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }
}
