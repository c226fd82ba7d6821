/*
 * Combines all loaded extension components behind one IExtensionComponent and IExtensionMenuView,
 * so callers deal with a single object that passes each call on to the components. The constructor
 * loads the components from ExtensionFactory, reorders them by descending getOrder(), gives each
 * the context, and merges their menu-open listeners into one. Most methods loop over the ordered
 * map, skip null entries and forward the call. Methods that return a value combine the answers by
 * a fixed rule: first true wins, a true that sticks, or the non-empty value at the highest order.
 * beforePay and onLoginFinished start every component together and call the caller's callback
 * once, after all of them report back.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExtensionComponentQueue implements IExtensionComponent, IExtensionMenuView {
    /**
     * Shared instance, created by init; it stays null until then, so get() returns null before
     * init runs.
     */
    private static ExtensionComponentQueue extensionSet;
    /**
     * Components keyed by name. After construction this is a LinkedHashMap in descending order, so
     * each loop below visits higher-order components first. It stays null if the factory threw.
     */
    private Map<String, IExtensionComponent> extensions;
    /**
     * Merged listener built in the constructor; it stays null when no components were loaded.
     */
    private IMenu.OnMenuOpenListener menuOpenListener;

    @SuppressWarnings("ConstantConditions")
    private ExtensionComponentQueue(Context context) {
        // A factory failure is only printed. extensions then stays null, and every forwarding
        // method returns early with its default.
        try {
            extensions = ExtensionFactory.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (extensions != null) {
            // Sorting comes first so that setContext and the listener list below follow the
            // descending order.
            sortExtComponent();
            setContext(context);
            Log.d("current extension size:" + extensions.size());
            // The list is captured once, at construction. The merged listener therefore calls only
            // the listeners that exist at this point, in component order.
            final List<IMenu.OnMenuOpenListener> listeners = new ArrayList<>();
            for (IExtensionComponent component : extensions.values()) {
                if (component != null && component.getFloatWinMenuView() != null && component.getFloatWinMenuView().getFloatViewMenuOpenListener() != null) {
                    listeners.add(component.getFloatWinMenuView().getFloatViewMenuOpenListener());
                }
            }
            // Wraps all collected listeners so getFloatViewMenuOpenListener can return one object.
            // Each menu open is passed to every listener in turn.
            menuOpenListener = new IMenu.OnMenuOpenListener() {
                @Override
                public void onMenuOpen(IMenu menu) {
                    for (IMenu.OnMenuOpenListener listener : listeners) {
                        listener.onMenuOpen(menu);
                    }
                }
            };
        }
    }

    /**
     * Lets executeParallel run one operation per component while handing each the shared counting
     * callback.
     */
    interface ParallelRunnable {
        /**
         * 子任务的执行接口
         *
         * @param component {@link IExtensionComponent} 的实例
         * @param callback  {@link com.selvora.game.sdk.base.IExtensionComponent.OnExecuteCallback} 的实例，在子任务执行完成之后需要执行
         */
        void run(IExtensionComponent component, IExtensionComponent.OnExecuteCallback callback);
    }

    /**
     * 多个任务并行执行的接口，相对于普通的顺序执行。
     * <p>
     * 当任务执行完成返回结果很及时时，父线程执行效率高；返回结果很耗时时，可能导致父线程执行效率不够，若主线程执行了那么就会导致主线程阻塞
     *
     * @param callback 所有的任务执行完成，再执行的回调，执行所在的线程不能保证
     * @param parallel 对任务进行设置
     */
    private void executeParallel(final OnExecuteCallback callback, final ParallelRunnable parallel) {
        // With no components the callback fires at once, so a caller waiting on it still gets its
        // signal.
        if (extensions == null || extensions.isEmpty()) {
            if (callback != null) {
                callback.onCallback();
            }
            return;
        }
        // Each component is expected to report exactly once so that the count reaches this size.
        // For example, with 3 components the caller's callback fires on the third report.
        final int finalSize = extensions.size();
        // An atomic counter, since components may call back from several threads at once.
        final AtomicInteger index = new AtomicInteger();
        final OnExecuteCallback<Void> finalCallback = new OnExecuteCallback<Void>() {
            @Override
            public Void onCallback() {
                // Only the report that brings the count exactly to finalSize triggers the caller's
                // callback; any reports after that do not fire it again.
                if (index.incrementAndGet() == finalSize) {
                    if (callback != null) {
                        callback.onCallback();
                    }
                }
                return null;
            }
        };
        // A null component or a null parallel runnable still counts as one report, so skipped
        // entries do not keep the total below finalSize.
        for (IExtensionComponent component : extensions.values()) {
            if (component != null) {
                if (parallel != null) {
                    parallel.run(component, finalCallback);
                } else {
                    finalCallback.onCallback();
                }
            } else {
                finalCallback.onCallback();
            }
        }
    }

    /**
     * Returns the shared instance, or null if init has not been called yet.
     */
    public static IExtensionComponent get() {
        return extensionSet;
    }

    /**
     * Creates the instance on the first call, under the class lock. Later calls return that same
     * instance and ignore their context argument.
     */
    static ExtensionComponentQueue init(final Context context) {
        synchronized (ExtensionComponentQueue.class) {
            if (extensionSet == null) {
                extensionSet = new ExtensionComponentQueue(context);
            }
        }
        return extensionSet;
    }

    /**
     * Rebuilds extensions as a LinkedHashMap ordered by getOrder() from highest to lowest; for
     * example, orders 1, 5, 3 become 5, 3, 1. Equal orders keep their earlier relative position
     * because Collections.sort is stable. The comparator calls getOrder on every value, so all
     * values must be non-null here.
     */
    private Map<String, IExtensionComponent> sortExtComponent() {
        if (extensions == null) {
            return null;
        }
        List<Map.Entry<String, IExtensionComponent>> list = new ArrayList<>(extensions.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, IExtensionComponent>>() {
            //降序排序
            @Override
            public int compare(Map.Entry<String, IExtensionComponent> o1, Map.Entry<String, IExtensionComponent> o2) {
                return o2.getValue().getOrder() - o1.getValue().getOrder();
            }
        });
        extensions = new LinkedHashMap<String, IExtensionComponent>();
        for (Map.Entry<String, IExtensionComponent> item : list) {
            extensions.put(item.getKey(), item.getValue());
        }
        return extensions;
    }

    //<editor-fold desc="IActivityLife">

    @Override
    public int getOrder() {
        // The queue reports order 0 for itself; the components' own orders only decide their
        // sequence inside it.
        return 0;
    }

    @Override
    public void clear() {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.clear();
            }
        }
    }

    /**
     * Every component receives the pay result, even after an earlier one has handled it. The
     * return is true if any component returned true.
     */
    @Override
    public boolean onPayResult(
            IActionContainer container,
            int type,
            boolean result,
            BaseResultBean payData
    ) {
        if (extensions == null) {
            return false;
        }
        boolean handled = false;
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                boolean extensionResult = extension.onPayResult(container, type, result, payData);
                if (!handled) {
                    handled = extensionResult;
                }
            }
        }
        return handled;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (extensions == null) {
            return;
        }
        // Lifecycle events reach the components in descending order, and destruction uses the same
        // order rather than the reverse.
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.onActivityCreated(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.onActivityStopped(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.onActivityDestroyed(activity);
            }
        }
    }

    //</editor-fold>

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.onActivityNewIntent(activity, intent);
            }
        }
    }

    @Override
    public void init(IPresenter presenter, ISDK sdk) {
        if (extensions == null) {
            return;
        }
        // Each component receives the same presenter and SDK references.
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.init(presenter, sdk);
            }
        }
    }

    @Override
    public void setSDKUI(IUI sdkUI) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.setSDKUI(sdkUI);
            }
        }
    }

    @Override
    public void setActionListener(IActionListener listener) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.setActionListener(listener);
            }
        }
    }

    /**
     * Requires extensions to be non-null; the constructor calls this only after checking that.
     */
    @Override
    public void setContext(Context context) {
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.setContext(context);
            }
        }
    }

    @Override
    public void submitUserData(Activity activity, YJUserExtraData userExtraData) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.submitUserData(activity, userExtraData);
            }
        }
    }

    @Override
    public void beforePay(Activity activity, SDKOrderParams params, OnExecuteCallback callback) {
        // Each component gets the same activity and params, plus the shared counting callback in
        // place of the caller's.
        executeParallel(callback, new ParallelRunnable() {
            @Override
            public void run(IExtensionComponent component, OnExecuteCallback callback) {
                component.beforePay(activity, params, callback);
            }
        });
    }

    @Override
    public void onLoginFinished(final boolean isSuccessful, IExtensionComponent.OnExecuteCallback callback) {
        // Passes the login outcome to every component; the caller's callback waits for all of
        // them, as in beforePay.
        executeParallel(callback, new ParallelRunnable() {
            @Override
            public void run(IExtensionComponent component, OnExecuteCallback callback) {
                component.onLoginFinished(isSuccessful, callback);
            }
        });
    }

    @Override
    public String getPaymentDesc() {
        if (extensions == null) {
            return null;
        }
        // Picks the non-empty description from the component with the highest order. Components
        // are visited highest first and the test uses >=, so a later component with an equal order
        // replaces an earlier one: orders 5 then 5 give the second text, while 5 then 3 give the
        // first. Because max starts at 0, a component with a negative order is never picked.
        int max = 0;
        String desc = null;
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                String extensionDesc = extension.getPaymentDesc();
                if (!TextUtils.isEmpty(extensionDesc) && extension.getOrder() >= max) {
                    desc = extensionDesc;
                    max = extension.getOrder();
                }
            }
        }
        return desc;
    }

    @Override
    public String getPaymentIcon() {
        if (extensions == null) {
            return null;
        }
        // Same selection rule as getPaymentDesc, applied to icons.
        int max = 0;
        String icon = null;
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                String extensionIcon = extension.getPaymentIcon();
                if (!TextUtils.isEmpty(extensionIcon) && extension.getOrder() >= max) {
                    icon = extensionIcon;
                    max = extension.getOrder();
                }
            }
        }
        return icon;
    }

    @Override
    public int getPaymentType() {
        if (extensions == null) {
            return 0;
        }
        // Same rule again. A type of 0 counts as no answer, and 0 is also returned when nothing is
        // chosen.
        int max = 0;
        int type = 0;
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                int extensionType = extension.getPaymentType();
                if (extensionType != 0 && extension.getOrder() >= max) {
                    type = extensionType;
                    max = extension.getOrder();
                }
            }
        }
        return type;
    }

    @Override
    public void handleExtensionAction(int action, IActionContainer container, Bundle params) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                extension.handleExtensionAction(action, container, params);
            }
        }
    }

    @Override
    public IExtensionMenuView getFloatWinMenuView() {
        // The queue itself serves as the combined menu view, so menu calls go through the
        // forwarding methods below.
        return this;
    }

    @Override
    public void setupMenuView(View root, View.OnClickListener onClickListener) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            // Menu calls skip components that have no menu view.
            if (extension != null && extension.getFloatWinMenuView() != null) {
                extension.getFloatWinMenuView().setupMenuView(root, onClickListener);
            }
        }
    }

    @Override
    public void onDrawnMenuLayout(int columns, int rows) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                extension.getFloatWinMenuView().onDrawnMenuLayout(columns, rows);
            }
        }
    }

    @Override
    public void initMenuVisible(IFloatView menuView) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                extension.getFloatWinMenuView().initMenuVisible(menuView);
            }
        }
    }

    @Override
    public boolean changeFloatViewTip(IUI sdkUI, boolean showTip) {
        if (extensions == null) {
            return false;
        }
        boolean result;
        // Once any component returns true, showTip stays true and later components receive true
        // as their input.
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                result = extension.getFloatWinMenuView().changeFloatViewTip(sdkUI, showTip);
                if (!showTip) {
                    showTip = result;
                }
            }
        }
        // Starting from false, answers of false, true, false give true, and the third component
        // already receives true. An input of true is always returned as true.
        return showTip;
    }

    @Override
    public void addNotAutoChangeStatusItems(List<Integer> ids) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                extension.getFloatWinMenuView().addNotAutoChangeStatusItems(ids);
            }
        }
    }

    @Override
    public void putMenuItem(IMenu menu, Map<Integer, View> menuItemDefaultMap) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                extension.getFloatWinMenuView().putMenuItem(menu, menuItemDefaultMap);
            }
        }
    }

    @Override
    public IMenu.OnMenuOpenListener getFloatViewMenuOpenListener() {
        // Returns the merged listener from the constructor, or null if no components were loaded.
        return menuOpenListener;
    }

    /**
     * 原则上这个方法要接受拦截
     * 第一个返回 true 的扩展即拦截
     */
    @Override
    public boolean onFloatViewIconChanged(int menuItemId, int resourceId) {
        if (extensions == null) {
            return false;
        }
        // Components after the one that intercepts are not called.
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                boolean result = extension.getFloatWinMenuView().onFloatViewIconChanged(menuItemId, resourceId);
                if (result) {
                    return result;
                }
            }
        }
        return false;
    }

    @Override
    public void disposeMenuItems(IFloatView floatView, IMenu menuView) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                extension.getFloatWinMenuView().disposeMenuItems(floatView, menuView);
            }
        }
    }

    @Override
    public void onLoadedFloatView(Activity activity, View floatView) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                extension.getFloatWinMenuView().onLoadedFloatView(activity, floatView);
            }
        }
    }

    @Override
    public void onMenuViewClick(View clickView, IActionContainer actionContainer) {
        if (extensions == null) {
            return;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                extension.getFloatWinMenuView().onMenuViewClick(clickView, actionContainer);
            }
        }
    }

    @Override
    public Bundle putFloatViewExtra(Bundle bundle) {
        if (extensions == null) {
            // With no components, the given bundle is returned unchanged.
            return bundle;
        }
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                // Each component gets the bundle returned by the previous one, and a null return
                // keeps the previous bundle. The result is therefore the last non-null bundle in
                // the chain.
                Bundle item = extension.getFloatWinMenuView().putFloatViewExtra(bundle);
                if (item != null) {
                    bundle = item;
                }
            }
        }
        return bundle;
    }
}
