/*
 * Base activity that gives every screen lifecycle logging, a title helper, a loading dialog, a
 * single entry point for HTTP requests and detection of touches outside a chosen view. onCreate
 * measures the window width and creates the duplicate-request helper before calling the iniData
 * and iniView hooks. Network results arrive through onResponse, which is empty here. onDestroy
 * cancels this activity's tagged requests and drops the loading dialog.
 */
package com.zaldara.pythonclass.core.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.zaldara.pythonclass.tools.android.CommonUtil;
import com.zaldara.pythonclass.tools.android.DipUtil;
import com.zaldara.pythonclass.tools.android.LogUtil;
import com.zaldara.pythonclass.tools.android.ToastUtil;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.zaldara.pythonclass.tools.net.LoadDataHelper;
import com.zaldara.pythonclass.tools.net.NetUtil;
import com.zaldara.pythonclass.tools.net.OnStringCallback;
import com.zaldara.pythonclass.tools.net.RequestPackageParams;
import com.zaldara.pythonclass.tools.net.ResponseParams;
import com.zaldara.pythonclass.ui.common.OnTouchOutsideViewListener;
import com.zaldara.pythonclass.ui.common.TitleHelper;
import com.zaldara.pythonclass.ui.dialog.LoadingDialog;
import com.lzy.okgo.OkGo;

import java.util.HashMap;

/**
 * 基类Activity:所有的baseActivity继承此类
 */
public class BaseActivity extends AppCompatActivity implements OnStringCallback, OnTouchOutsideViewListener {

    protected NetUtil mNetUtil;
    /**
     * Design width used until onCreate replaces it with the real window width.
     */
    protected int mWidth = 750;
    private LoadDataHelper loadDataHelper;
    public LoadingDialog loadingDialog;
    /**
     * Checked inside setContentView, so a subclass must clear it before calling setContentView if
     * it wants no title helper.
     */
    public boolean isShowTitle = true;
    public TitleHelper mTitleHelper = null;//标题
    protected void iniData() {

    }

    protected void iniView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.Systemouts(getClass().getName() + "###########进入onCreate");
        super.onCreate(savedInstanceState);
        mWidth = DipUtil.getWindowWidth(this);
        loadDataHelper = new LoadDataHelper();
        // The hooks run after loadDataHelper exists, so requests started from them go through the
        // duplicate check.
        iniData();
        iniView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (isShowTitle) {
            iniTitle();
        }
    }

    private void iniTitle() {
        // A new helper is built only when none exists or it has no title view, so a later
        // setContentView call keeps a working helper.
        if (mTitleHelper == null || mTitleHelper.getmTitleTv() == null) {
            mTitleHelper = new TitleHelper(this);
        }
    }

    @Override
    protected void onStart() {
        LogUtil.Systemouts(getClass().getName() + "###########进入onStart");
        super.onStart();
    }

    /**
     * Activity将要被重新启动，会先调用onRestart,再调用onStart
     * {@link BaseActivity#onStart()}
     */
    @Override
    protected void onRestart() {
        LogUtil.Systemouts(getClass().getName() + "###########进入onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        LogUtil.Systemouts(getClass().getName() + "###########进入onResume");
        super.onResume();
    }

    /**
     * 这个回调表示Activity对用户来说不是完全不可见的。但是它已经部分可见，用户无法和它交互，或者即将被销毁，或者即将进入其他的某个Activity,
     * 但是该Activity会先执行完onPause(),才会被启动。
     */
    @Override
    protected void onPause() {
        LogUtil.Systemouts(getClass().getName() + "###########进入onPause");
        super.onPause();


    }

    /**
     * 当另外一个Activity被开启，则之前的Activity会执行onPause(),onStop()，
     * 之后返回这个Activity，它将先执行onRestart(),然后onStart(), 最后onResume()
     */
    @Override
    protected void onStop() {
        LogUtil.Systemouts(getClass().getName() + "###########进入onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 取消所有网络连接
        cancelHttpTag();
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        dismissLoadingDialog();
        LogUtil.Systemouts(getClass().getName() + "###########进入onDestroy");
        super.onDestroy();
    }

    public void onBackListener(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard and then finishes directly, without calling super.onBackPressed.
        CommonUtil.hideInputMethod(this);
        finish();
    }

    /**
     * @param url           网络请求的路径
     * @param map           网络请求的参数
     * @param jsonStr       网络请求的json参数，不为空时代替map
     * @param request_Code  网络请求的Id
     * @param isShowDialog  是否显示加载动画
     * @param method        网络请求的方式
     * @param onStringCallback 网络请求的成败回调
     */
    protected void loadDataBase(String url, HashMap<String, String> map, String jsonStr, int request_Code, boolean isShowDialog, int method, Object onStringCallback) {
        // The request stops here, with no callback and no message, when the helper flags the URL
        // as a duplicate or when no network is available.
        if (loadDataHelper != null) {
            if (loadDataHelper.isDuplication(url))
                return;
        }
        if (!CommonUtil.isNetworkAvailable(this)) {
            return;
        }
        RequestPackageParams params = null;
        // A non-empty jsonStr selects the JSON-body constructor and map is ignored; otherwise map
        // supplies the parameters.
        if(!StrUtil.isEmpty(jsonStr)){
            params = new RequestPackageParams(url, request_Code, isShowDialog,jsonStr,method);
        }else{
            params = new RequestPackageParams(url,map, request_Code, isShowDialog,method);
        }
        // A new NetUtil is made for each request, so mNetUtil refers only to the latest one.
        mNetUtil = new NetUtil();
        mNetUtil.loadBase(params, onStringCallback);
    }

    protected void cancelHttpTag() {
        // Cancels every OkGo request tagged with this activity instance.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onResponse(ResponseParams responseInfo, RequestPackageParams params) {

    }

    /**
     * 吐司
     */
    public void showShortToast(String msg) {
        ToastUtil.getInstance().showShortToast(msg);
    }

    /**
     * TouchOutsideView的变量
     **/
    private View mTouchOutsideView = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a DOWN event while the watched view is visible is checked; every other action
        // passes through to the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && mTouchOutsideView != null
                && mTouchOutsideView.getVisibility() == View.VISIBLE) {
            Rect touchOutsideViewRect = new Rect();
            mTouchOutsideView.getGlobalVisibleRect(touchOutsideViewRect);
            // A down outside the view's on-screen rectangle is consumed and sent to
            // onTouchOutside. For example, with the view at 0,100 to 720,400, a touch at 50,500
            // never reaches the views beneath.
            if (!touchOutsideViewRect.contains((int) ev.getX(), (int) ev.getY())) {
                this.onTouchOutside(mTouchOutsideView, ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * <p>Set the specified view as TouchOutsideView.</p>
     *
     * @param view The touch outside view
     */
    public void setmTouchOutsideView(View view) {
        mTouchOutsideView = view;
    }

    @Override
    public void onTouchOutside(View view, MotionEvent ev) {
        // Do Nothing
    }


    public void logE(String s) {
        LogUtil.e(s);
    }

    public void showLoadingDialog(String msg) {
        // The dialog is built once and reused; later calls only change its title, and show is
        // skipped while it is already visible.
        if (loadingDialog == null) {
            loadingDialog = new com.zaldara.pythonclass.ui.dialog.LoadingDialog(this,msg, true);
        }
        loadingDialog.setTitle(msg);
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    public void onEmptyListener(View view) {

    }

    public void onReLoadListener(View view) {

    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoadingDialog call build a fresh dialog.
            loadingDialog = null;
        }
    }
}
