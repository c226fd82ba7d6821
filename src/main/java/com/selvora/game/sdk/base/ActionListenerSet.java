/*
 * Keeps named action listeners in registration order and, acting as a listener itself, passes each
 * action to every one of them in that order.
 */
package com.selvora.game.sdk.base;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局动作监听器集合, 自身也是动作监听器: 每个动作依次分发给所有已注册的监听器,
 * 各监听器忽略自己不认识的动作码
 */
public final class ActionListenerSet implements IActionListener {

    private static final ActionListenerSet INSTANCE = new ActionListenerSet();

    /**
     * 按注册顺序保存, 同名注册会替换旧的监听器
     */
    private final Map<String, IActionListener> listeners = new LinkedHashMap<>();

    private ActionListenerSet() {
    }

    public static ActionListenerSet get() {
        return INSTANCE;
    }

    /**
     * 注册监听器
     *
     * @param key      名称, 同名替换
     * @param listener 监听器, null 表示移除
     */
    public synchronized void addActionListener(String key, IActionListener listener) {
        // Registering the set under its own key is turned into a removal, since dispatching to
        // itself would recurse without end. Replacing an existing key keeps that key's original
        // position in the order.
        if (listener == null || listener == this) {
            listeners.remove(key);
            return;
        }
        listeners.put(key, listener);
    }

    @Override
    public void handleAction(int requestCode, IActionContainer container, Bundle bundle) {
        // 复制一份, 处理过程中注册或移除监听器不影响本次分发
        List<IActionListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners.values());
        }
        // Listeners run outside the lock, so a listener may add or remove listeners while handling
        // an action without deadlock or concurrent modification.
        for (IActionListener listener : current) {
            listener.handleAction(requestCode, container, bundle);
        }
    }
}
