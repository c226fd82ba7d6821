/*
 * Container that owns an H5 game's WebView, its extras, and its loading, script and back actions.
 */
package com.selvora.mobile.web.wk;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 承载网页(H5游戏)的容器
 */
public interface IWebView {

    WebView getWebView();

    /**
     * 页面的额外信息(角色、区服等会写入其中)
     */
    Bundle getExtras();

    void load(String url);

    void runJS(String js);

    /**
     * 能后退时后退
     */
    void tryGoBack();
}
