package com.selvora.mobile.web.wk.view;

/**
 * H5游戏调用SDK的JS接口(支付、登录、上报角色等), 由WebViewJsInterfaceImp实现
 */
public interface WebViewJsInterface {
}
