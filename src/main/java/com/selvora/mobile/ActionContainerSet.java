/*
 * Keeps one registry of the open panels, keyed by name. YJBaseDialog adds itself on show() and
 * removes itself on dismiss(). closeAll() empties the registry and then closes every panel that
 * was in it. All access to the map holds the instance lock.
 */
package com.selvora.mobile;

import com.selvora.game.sdk.base.IActionContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前打开的面板集合，按名称（类名）登记
 */
public final class ActionContainerSet {

    /**
     * Created lazily on first get(); get() is synchronized, so only one instance is ever made.
     */
    private static ActionContainerSet instance;

    /**
     * Insertion order is kept, so closeAll closes panels in the order their names were first
     * registered. Putting an existing name again keeps its original position.
     */
    private final Map<String, IActionContainer> containers = new LinkedHashMap<String, IActionContainer>();

    private ActionContainerSet() {
    }

    public static synchronized ActionContainerSet get() {
        if (instance == null) {
            instance = new ActionContainerSet();
        }
        return instance;
    }

    /**
     * 登记面板，同名的旧面板被替换
     */
    public synchronized void put(String name, IActionContainer container) {
        // The old panel under that name is only dropped from the map, not closed.
        containers.put(name, container);
    }

    /**
     * 面板关闭时注销
     */
    public synchronized void remove(IActionContainer container) {
        // Matches by identity and removes every name that maps to this exact container. A newer
        // panel under the same name is left alone.
        Iterator<Map.Entry<String, IActionContainer>> it = containers.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == container) {
                it.remove();
            }
        }
    }

    /**
     * 取名称对应的面板（仍在打开中，不注销），没有时为null
     */
    public synchronized IActionContainer take(String name) {
        // Only reads; the panel stays registered.
        return containers.get(name);
    }

    /**
     * 关闭所有面板
     */
    public void closeAll() {
        List<IActionContainer> list;
        // The map is copied and cleared under the lock, and close() runs outside it. A dialog's
        // close leads to dismiss and then remove(), which then finds an empty map instead of
        // changing the map during the loop.
        synchronized (this) {
            list = new ArrayList<IActionContainer>(containers.values());
            containers.clear();
        }
        for (IActionContainer container : list) {
            container.close();
        }
    }
}
