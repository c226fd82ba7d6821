package com.selvora.game.sdk.base;

import android.os.Bundle;

/**
 * 动作监听器, 处理界面发出的动作码, 不认识的动作码忽略
 */
public interface IActionListener {

    /**
     * @param requestCode 动作码
     * @param container   发出动作的容器
     * @param bundle      参数
     */
    void handleAction(int requestCode, IActionContainer container, Bundle bundle);
}
