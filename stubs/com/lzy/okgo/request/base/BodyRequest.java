/*
 * Stand-in for OkGo 3's requests with a body: a JSON text, or else the form parameters.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.HttpParams;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private final HttpParams params = new HttpParams();
    private String json;

    public BodyRequest(String url) {
        super(url);
    }

    /**
     * Only body requests take parameters here. In OkGo every request has params(), and a GET puts
     * them in its query.
     */
    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    @Override
    protected RequestBody body() {
        if (json != null) {
            return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return form.build();
    }
}
