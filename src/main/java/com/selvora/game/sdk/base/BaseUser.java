/*
 * Forwards account operations (login, logout, account switch, exit, role-data report and reset) to
 * one BaseSDK, by default the shared instance from BaseSDK.getInstance(). init must come first: it
 * stores the presenter and starts the SDK with a fresh connection. The SDK is also the activity
 * listener this plugin exposes. call invokes the plugin's public methods by name through
 * reflection.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJUserExtraData;

import java.lang.reflect.Method;

/**
 * 账户插件基类: 初始化自己的运行端SDK, 并把登录、登出、切换账号、退出、上报数据转给它
 */
public abstract class BaseUser implements IUser {

    protected IPresenter presenter;
    private final BaseSDK sdk;

    /**
     * 使用SDK内置的基础实现(H5登录)
     */
    protected BaseUser() {
        this(BaseSDK.getInstance());
    }

    /**
     * @param sdk 本插件运行的SDK
     */
    protected BaseUser(BaseSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * 初始化运行端SDK(重复调用时SDK直接返回)
     */
    @Override
    public void init(IPresenter presenter) {
        this.presenter = presenter;
        sdk.init(presenter, presenter.openConnection());
    }

    @Override
    public void login(Activity activity) {
        sdk.login(activity);
    }

    @Override
    public void logout(Activity activity) {
        sdk.logout(activity);
    }

    @Override
    public void switchLogin(Activity activity) {
        sdk.switchAccount(activity);
    }

    @Override
    public void exit(Activity activity) {
        sdk.exit(activity);
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData data) {
        sdk.submitExtraData(activity, data);
    }

    @Override
    public void reset() {
        sdk.reset();
    }

    @Override
    public IActivityListener getActivityListener() {
        return sdk;
    }

    @Override
    public IUI getOwnerUI() {
        return sdk.getOwnerUI();
    }

    @Override
    public String getPluginName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getCustomVersion() {
        // Empty before init, since the presenter is still null then.
        return presenter == null ? "" : presenter.getSDKConfig().getSdkVersionCode();
    }

    /**
     * 插件是否有这个公开方法
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        // getMethods lists public methods including inherited ones, so names such as "toString"
        // also match; parameters are not compared.
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否由SDK默认账户插件代替本插件
     */
    public boolean isOverride() {
        return false;
    }

    /**
     * 登录结果通知给游戏之后调用, 继续SDK的登录后流程(实名、防沉迷、悬浮窗)
     */
    public void onPostLogin(boolean isSuccessful) {
        sdk.onLogged(isSuccessful);
    }

    /**
     * 按方法名调用插件的公开方法(参数个数一致且类型匹配的第一个)
     *
     * @return 方法返回值, 没有该方法或调用失败时为null
     */
    public Object call(String methodName, Object... args) {
        // A null argument array is treated as no arguments, so only zero-parameter methods match.
        Object[] params = args == null ? new Object[0] : args;
        // getMethods returns methods in no set order, so with two overloads of the same arity the
        // one tried first is not fixed. invoke unboxes wrappers, so call("setLevel", 5) would
        // reach a setLevel(int).
        for (Method method : getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterTypes().length != params.length) {
                continue;
            }
            try {
                return method.invoke(this, params);
            } catch (IllegalArgumentException e) {
                // 参数类型不匹配, 尝试下一个同名方法
            } catch (Exception e) {
                // Any other failure, including an exception thrown inside the invoked method, ends
                // the search with null instead of trying further overloads.
                Log.e("call " + methodName + " failed: " + e);
                return null;
            }
        }
        Log.w("An unsupported method was called: " + methodName);
        return null;
    }
}
