/*
 * Singleton preference store named "user". It is built once, when the class is first loaded, with
 * App.getInstance() as its context.
 */
package com.zaldara.pythonclass.tools.localdata;

import android.content.Context;

import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.core.base.BaseSharedper;

public class UserSharedper extends BaseSharedper {

    /**
     * Private, so getInstance is the only way to reach the store.
     */
    private UserSharedper(Context context) {
        super(context, "user");
    }

    private static UserSharedper instance = new UserSharedper(App.getInstance());

    public static UserSharedper getInstance() {
        return instance;
    }
}
