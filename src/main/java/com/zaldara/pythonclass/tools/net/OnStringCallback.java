/*
 * Listener that NetUtil calls with each response not handled as a logout, paired with its request.
 */
package com.zaldara.pythonclass.tools.net;

public interface OnStringCallback {

    void onResponse(ResponseParams responseParams, RequestPackageParams requestParams);

}
