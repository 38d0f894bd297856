/*
 * Stand-in for OkGo 3's request base: builds the OkHttp request with the common headers and
 * delivers the result to the callback on the main thread. As in OkGo, 404 and 5xx answers are
 * errors; every other status is converted and passed to onSuccess.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract String method();

    protected RequestBody body() {
        return null;
    }

    /**
     * OkGo calls onStart and onFinish around each request, but this stub never calls them. Only
     * onSuccess or onError reaches the callback.
     */
    public void execute(AbsCallback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        builder.method(method(), body());
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, () -> callback.onError(new Response<>(null, null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliver(call, () -> callback.onError(new Response<>(null, response, new IOException("HTTP " + code))));
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    deliver(call, () -> callback.onSuccess(new Response<>(body, response, null)));
                } catch (Throwable t) {
                    deliver(call, () -> callback.onError(new Response<>(null, response, t)));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Call call, Runnable runnable) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (!call.isCanceled()) runnable.run();
        });
    }
}
