package com.selvora.mobile.web.activity;

/**
 * SDK网页的JS接口
 */
public interface SchemeWebViewJsInterface {

    /**
     * 网页后退, 不能后退时关闭页面
     */
    void back();

    /**
     * 关闭页面
     */
    void close();

    /**
     * 打开SDK页面的uri
     */
    void gotoUri(String uri);

    /**
     * 打开SDK页面的uri, 关闭时以requestCode回调onActivityResult
     */
    void gotoUriForResult(String uri, int requestCode);

    /**
     * 当前WebView加载url
     */
    void load(String url);

    /**
     * 执行js
     */
    void loadJs(String js);

    /**
     * 交给系统(浏览器或其他应用)打开
     */
    void open(String uri);

    /**
     * 打开SDK域名下的网页, 不显示关闭按钮
     */
    void showNoCloseSDKWeb(String params);

    /**
     * 打开SDK域名下的网页
     */
    void showSDKWeb(String params);

    /**
     * 打开host下的网页
     */
    void showSDKWebWithHost(String host, String params, boolean showCloseButton);

    /**
     * 提示
     */
    void showTips(String msg);
}
