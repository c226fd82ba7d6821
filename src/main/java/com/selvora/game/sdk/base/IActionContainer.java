package com.selvora.game.sdk.base;

import android.app.Activity;

/**
 * 界面容器(对话框、Fragment、内嵌View、菜单), 发出动作并接收动作结果
 */
public interface IActionContainer {

    /**
     * 接收动作结果
     *
     * @param requestCode 动作码
     * @param data        结果
     */
    void notifyDataChanged(int requestCode, Object data);

    Activity getActivity();

    void close();
}
