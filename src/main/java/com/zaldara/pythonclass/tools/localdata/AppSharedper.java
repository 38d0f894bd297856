package com.zaldara.pythonclass.tools.localdata;

import android.content.Context;

import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.core.Config;
import com.zaldara.pythonclass.core.base.BaseSharedper;

/**
 * Preferences file named "app" (Config.Common.SHARE_APP_NAME): what outlives a login. One shared
 * instance.
 */
public class AppSharedper extends BaseSharedper {

    private AppSharedper(Context context) {
        super(context, Config.Common.SHARE_APP_NAME);
    }

    private static AppSharedper instance = new AppSharedper(App.getInstance());

    public static AppSharedper getInstance() {
        return instance;
    }
}
