/*
 * Stand-in for OkGo 3's DeleteRequest.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/**
 * No body can be sent here, while OkGo's DeleteRequest is a body request like POST.
 */
public class DeleteRequest<T> extends Request<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "DELETE";
    }
}
