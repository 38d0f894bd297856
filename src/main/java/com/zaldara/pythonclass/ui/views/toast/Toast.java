/*
 * Wraps a toast so a message can still appear when the app's notifications are blocked. The
 * constructor checks the notification app-op and builds either an EToast2 or a platform Toast
 * centred on screen, and keeps it in mToast. show, cancel and setText forward by the held type,
 * and do nothing if the constructor returned early and left mToast null. Construction needs a
 * live, unfinished current activity from AppManager.
 */
package com.zaldara.pythonclass.ui.views.toast;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.tools.android.AppManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 *  Toast封装
 *  统一当禁止通知时的差别，保证Toast的正常显示
 */
public class Toast {
    /**
     * Static, so each new Toast overwrites it. 0 means notifications are allowed and 1 means they
     * are not.
     */
    private static int checkNotification; //全局通知开启状态
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * Field initialisers run before the constructor body, so this is the activity that was current
     * when the object was created.
     */
    private Context context= AppManager.getInstance().currentActivity();
    private  Object mToast;

    public  Toast(View view){
        Activity activity= AppManager.getInstance().currentActivity();
        // Returning here leaves mToast null, which turns show, cancel and setText into no-ops for
        // this object.
        if (activity==null ||activity.isFinishing()||activity.isDestroyed()) { return;}


        // A false result also covers SDK below 19 and any reflection failure, so those cases take
        // the EToast2 path as well.
        checkNotification=isNotificationEnabled(context)?0:1;
        if (checkNotification==1) {

            mToast = new EToast2(context, view, 0);

        }else {
            // The platform toast is built on the application instance rather than the activity.
            mToast= new android.widget.Toast(App.getInstance());
            ((android.widget.Toast)mToast).setView(view);
            ((android.widget.Toast) mToast).setGravity(Gravity.CENTER,0,0);
        }


    }

    public void show(){
        if (mToast instanceof EToast2){
            ((EToast2)mToast).show();

        }else  if (mToast instanceof android.widget.Toast){
            ((android.widget.Toast)mToast).show();
        }
    }

    public void cancel(){
        if (mToast instanceof EToast2){
            ((EToast2)mToast).cancel();

        }else  if (mToast instanceof android.widget.Toast){
            ((android.widget.Toast)mToast).cancel();
        }
    }

    public void setText(CharSequence text){
        if (mToast instanceof EToast2){
            ((EToast2)mToast).setText(text);

        }else  if (mToast instanceof android.widget.Toast){
            ((android.widget.Toast)mToast).setText(text);
        }
    }




    /**
     * 判断通知是否开启
     */
    private static boolean isNotificationEnabled(Context context) {

        // AppOpsManager exists only from API 19. Below that the method goes straight to the final
        // false.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // The op-check method and the op constant are looked up by name through
                // reflection, using the two string constants above.
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so Field.get ignores the object passed and returns the
                // class-level value.
                int value = (int)opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode returned counts as disabled.
                return ((int)checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (Exception e) {
                // Any lookup or invoke failure is printed and falls through to return false.
                e.printStackTrace();
            }


        }

        return false;
    }

}
