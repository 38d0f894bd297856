package com.zaldara.pythonclass.ui.activity.common;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseActivity;
import com.zaldara.pythonclass.tools.android.LogUtil;
import com.zaldara.pythonclass.tools.java.StrUtil;

/**<P>
 *web
 *
 */
public class WebviewActivity extends BaseActivity {
    private WebView mWebview;
    private String mUrl;
    private String mTitle;

    @Override
    protected void iniData() {
        super.iniData();
        // May be null; isWebUrl treats null as not loadable.
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        // A missing or empty title falls back to the app name.
        if (StrUtil.isEmpty(mTitle))
            mTitle = getString(R.string.app_name);
        setContentView(R.layout.activity_webview);

    }

    @Override
    protected void iniView() {
        super.iniView();
        mWebview = findViewById(R.id.webview);
        // Clears saved form data, the cache including files on disk, and the history, so each
        // visit starts fresh.
        mWebview.clearFormData();
        mWebview.clearCache(true);
        mWebview.clearHistory();

        mWebview.clearMatches();
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.setScrollbarFadingEnabled(true);

        mWebview.getSettings().setSupportZoom(false);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setAppCacheEnabled(false); // 设置启用或禁止应用程序缓存
        // 设置支持JavaScript脚本语言
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setGeolocationEnabled(true);// 设置支持获取地理位置
        mWebview.getSettings().setDomStorageEnabled(true);// 设置启用H5的DomStorage功能
        // 隐藏缩放按钮
        mWebview.getSettings().setBuiltInZoomControls(false);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 不使用缓存
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");
        // setMixedContentMode exists from API 21 on; this setting blocks http resources on https
        // pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String userAgentString = mWebview.getSettings().getUserAgentString();
        // Suffix added to the user agent so pages can tell they are running inside this app.
        userAgentString = userAgentString + " forchange_android";
        mWebview.getSettings().setUserAgentString(userAgentString);
        // URLs that are not http(s), such as null or file: paths, are not loaded.
        if (isWebUrl(mUrl)) {
            mWebview.loadUrl(mUrl);
        }
        // Sets window.ISAPP on the current page; onPageFinished sets it again because each new
        // page starts with a new window object.
        mWebview.loadUrl("javascript:window.ISAPP=1");
        mWebview.setWebViewClient(new CustomWebViewClient());
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Pages without a title fall back to mTitle.
                if (title == null)
                    title = mTitle;
                mTitleHelper.setTitle(title);
            }
        });
        // Remote WebView debugging is switched on only in debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        LogUtil.e("访问链接：" + mUrl);
    }

    private static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView's processing when the activity returns.
        mWebview.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView once the activity is destroyed.
        mWebview.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's processing along with the activity.
        mWebview.onPause();
    }

    @Override
    public void onBackPressed() {
        // Goes back in web history first and leaves the activity only when there is no earlier
        // page.
        if (mWebview.canGoBack())
            mWebview.goBack();
        else{
            super.onBackPressed();
            overridePendingTransition(0,R.anim.anim_right_out);
        }
    }

    class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Records the clicked link in mUrl and loads http(s) links in this same WebView.
            mUrl = url;
            if (isWebUrl(mUrl)) {
                webView.loadUrl(mUrl);
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Sets window.ISAPP again on the page that has just loaded, then updates the title
            // from it.
            mWebview.loadUrl("javascript:window.ISAPP=1");
            String title = webView.getTitle();
            if (title == null)
                title = mTitle;
            mTitleHelper.setTitle(title);

        }
    }
}
