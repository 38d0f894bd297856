package com.zaldara.pythonclass.tools.android;

import android.content.Context;
import android.content.Intent;

public class ActivitySkipUtil {

    /**
     * Starts cls with string extras given as key, value pairs: skipAct(ctx, A.class, "url", u).
     */
    public static void skipAct(Context context, Class<?> cls, String... keyValues) {
        Intent intent = new Intent(context, cls);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        context.startActivity(intent);
    }
}
