/*
 * Turns the replies of the SDK's getLoginType, token, pay and order network requests into SDK
 * state, plugin calls and callbacks. onRequestFinished routes each reply by its type string to a
 * private handler. The handler updates shared fields, may call the game's SDKCallBack, and returns
 * a value that is then passed to the OnResponseListener. The login-type handler gets the plugin
 * event handler and its UI from the listener, so the other handlers depend on that reply having
 * been handled first. Pay and order handling write into currentPayParams, which must first be set
 * through setCurrentPayParams.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.OrderIdResultBean;
import com.selvora.game.sdk.net.model.PayStateResultBean;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.mobile.utils.Utils;

class SDKRequestCallback implements RequestCallback {

    /**
     * Values stored in currentPayParams.type. A type of 1 makes the plugin pay call pass true as
     * its last argument, and a numeric pay reply other than "1" stores 0. A JSON pay reply may
     * store any value from its result field.
     */
    private static final int PAY_TYPE_THIRD = 0;
    private static final int PAY_TYPE_DEFAULT = 1;

    /**
     * Sentinel for no usable login type; loginType starts at it and returns to it on an empty,
     * unparsable or -1 reply.
     */
    private final int TYPE_UNKNOWN = -1;
    private Activity mActivity;
    private IPresenter mPresenter;
    private IActivityListener mActivityListener;
    private int loginType = TYPE_UNKNOWN;

    /**
     * Order being paid, wrapped from the game's YJPayParams. The pay reply fills its type, ratio
     * and hide flags, and the order reply fills its order id, price and notify fields.
     */
    private SDKOrderParams currentPayParams;
    // 用于回调第三方传入参数
    private YJAPI.SDKCallBack mCallBack;
    private IUI ui;
    /**
     * Assigned, together with ui and mActivityListener, only while a login-type reply is handled.
     */
    private PluginEventHandler pluginEventHandler;
    // 是否使用内置的H5SDK
    private boolean useH5SDK = false;

    public SDKRequestCallback(@NonNull IPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Prefers the activity last passed to setActivity or showProgress, and otherwise falls back to
     * the main activity held in YJState.
     */
    private Activity getActivity() {
        return mActivity == null ? YJState.get().getMainActivity() : mActivity;
    }

    /**
     * Success requires ret == 1 and a non-null data payload; only then can a non-null order id be
     * returned.
     */
    private String onGetOrderResponse(Object responseObj) {
        BaseResultBean resultBean = (BaseResultBean) responseObj;
        String orderId = null;
        if (resultBean != null && resultBean.ret == 1 && resultBean.data != null) {
            OrderIdResultBean orderIdResultBean = (OrderIdResultBean) resultBean.data;
            orderId = orderIdResultBean.orderID;
            // The server's order fields overwrite currentPayParams so that the plugin pay call
            // below sees the created order.
            currentPayParams.orderID = orderIdResultBean.orderID;
            currentPayParams.setExtension(orderIdResultBean.ext);
            currentPayParams.discount = orderIdResultBean.discount;
            currentPayParams.paidAmount = orderIdResultBean.paidAmount;
            currentPayParams.setProductId(orderIdResultBean.productid);
            currentPayParams.payNotifyUrl = orderIdResultBean.notifyUrl;
            if (pluginEventHandler.isInitOK()) {
                // 调运行端第三方支付接口
                Log.d("pay type===" + currentPayParams.type);
                // The third argument is true only when the pay reply set type to 1; for example,
                // type 0 passes false.
                pluginEventHandler.event().pay(getActivity(), currentPayParams, currentPayParams.type == PAY_TYPE_DEFAULT);
            }
        } else {
            // Any failure reports code -150 to the game, and ret == -1 also shows the pay-limit
            // dialog with its text from resources.
            if (mCallBack != null) {
                mCallBack.onPayResult(-150);
            }
            // 检查是否是支付受限
            if (resultBean != null && resultBean.ret == -1) {
                ui.showDefaultDialog(getActivity(), ResLoader.getString(getActivity(), "yj_pay_limit_title_text"), ResLoader.getString(getActivity(), "yj_pay_limit_content_text"), null);
            }
        }
        return orderId;
    }

    /**
     * On success the server token is marked successful and stored in the presenter; on failure the
     * presenter is cleared and a new YJToken is used. Either way the plugin and the game's
     * callback are told the result, and that same token is returned.
     */
    private YJToken onGetTokenResponse(Object responseObj) {
        BaseResultBean resultBean = (BaseResultBean) responseObj;
        YJToken token;
        if (resultBean != null && resultBean.ret == 1 && resultBean.data != null) {
            token = (YJToken) resultBean.data;
            token.setSuc(true);
            mPresenter.setToken(token);
            //更新登陆态
            YJState.get().isLogged = mPresenter.isLogged();
        } else {
            mPresenter.clear(true);
            token = new YJToken();
            if (resultBean != null && !TextUtils.isEmpty(resultBean.msg)) {
                ui.showToast(getActivity(), resultBean.msg);
            }
        }
        if (pluginEventHandler.isInitOK()) {
            // The user id comes from whichever token was chosen above, so a failed login reports
            // the id of the new YJToken.
            String uid = String.valueOf(token.getUserID());
            pluginEventHandler.event().onLoginFinished(token.isSuc(), uid, mPresenter.getUserInfo());
        }
        if (mCallBack != null) {
            mCallBack.onLoginResult(token);
        }
        return token;
    }

    /**
     * Parses the reply as an integer login type and prepares the matching plugin. For example, "1"
     * reloads the user plugin with false and "2" with true. "5" is stored as 0 without a reload,
     * and "-1" returns at once without any init callback.
     */
    private int onLoginTypeResponse(Object responseObj) {
        dismissProgress();
        String result = (String) responseObj;
        loginType = TYPE_UNKNOWN;
        Log.d("onLoginTypeResponse: " + result);
        // An empty reply reports init code -6 and leaves loginType unknown.
        if (TextUtils.isEmpty(result)) {
            if (mCallBack != null) {
                mCallBack.onInitResult(-6);
            }
            return loginType;
        }
        try {
            loginType = Integer.valueOf(result);
            if (loginType == TYPE_UNKNOWN) {
                return loginType;
            }
            // The listener supplies the plugin event handler used below by the reload and by the
            // ui and activity listener lookups.
            if (onResponseListener != null) {
                // 初始化对应运行端SDK
                pluginEventHandler = onResponseListener.onGameActivated();
            }
            // 强制使用H5SDK
            if (useH5SDK) {
                loginType = 2;
            }
            if (loginType != 1) {
                if (loginType == 2) {
                    pluginEventHandler.reloadUserPlugin(true);
                } else {
                    loginType = 0;
                }
            } else {
                pluginEventHandler.reloadUserPlugin(false);
            }
            ui = pluginEventHandler.getPluginUI();
            mActivityListener = pluginEventHandler.getActivityListener();
            if (mCallBack != null) {
                mCallBack.onInitResult(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loginType = TYPE_UNKNOWN;
            if (mCallBack != null) {
                mCallBack.onInitResult(-6);
            }
        }
        return loginType;
    }

    /**
     * Returns true when currentPayParams.type was set. A numeric reply maps "1" to 1 and every
     * other number, such as "0" or "2", to 0. A non-numeric reply is read as JSON.
     */
    private boolean onPayTypeResponse(Object responseObj) {
        String result = (String) responseObj;
        // An empty reply fails without any callback, unlike a JSON reply that cannot be parsed,
        // which reports -150.
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        if (StringUtils.isNumeric(result)) {
            if (result.equals("1")) {
                currentPayParams.type = PAY_TYPE_DEFAULT;
            } else {
                currentPayParams.type = PAY_TYPE_THIRD;
            }
            return true;
        } else {
            PayStateResultBean payStateResultBean = Utils.fromJson(result, PayStateResultBean.class);
            if (payStateResultBean != null) {
                currentPayParams.ratio = payStateResultBean.ratio;
                // The hide flags are copied only when payInfo is present; otherwise the values
                // already in currentPayParams are kept.
                if (payStateResultBean.payInfo != null) {
                    currentPayParams.hideAlipay = payStateResultBean.payInfo.hideAlipay;
                    currentPayParams.hideWx = payStateResultBean.payInfo.hideWx;
                    currentPayParams.hideUpmp = payStateResultBean.payInfo.hideUnionPay;
                }
                currentPayParams.type = payStateResultBean.result;
                return true;
            }
            if (mCallBack != null) {
                mCallBack.onPayResult(-150);
            }
            return false;
        }
    }

    public void dismissProgress() {
        if (ui != null) {
            ui.dismissProgress();
        }
    }


    public IActivityListener getActivityListener() {
        return mActivityListener;
    }

    public int getLoginType() {
        return loginType;
    }

    public boolean isUnknownLoginType() {
        return loginType == TYPE_UNKNOWN;
    }

    /**
     * Dismisses any progress UI first and then dispatches by type; a type outside the four handled
     * strings does nothing more.
     */
    @Override
    public void onRequestFinished(String type, Object object) {
        Log.d("onRequestFinished: flag==" + type);
        dismissProgress();
        if (type.equals("getLoginType")) {
            // The handler has already stored the field value.
            int resolvedType = onLoginTypeResponse(object);
            if (onResponseListener != null) {
                onResponseListener.onLoginTypeResponse(resolvedType);
            }
        } else if (type.equals("token")) {

            YJToken token = onGetTokenResponse(object);

            if (onResponseListener != null) {
                onResponseListener.onTokenResponse(token);
            }
        } else if (type.equals("pay")) {

            boolean success = onPayTypeResponse(object);

            if (onResponseListener != null) {
                onResponseListener.onPayTypeResponse(success, currentPayParams);
            }
        } else if (type.equals("order")) {

            String orderId = onGetOrderResponse(object);

            if (onResponseListener != null) {
                onResponseListener.onCreateOrderResponse(orderId);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Wraps the game's parameters in a new SDKOrderParams, so the responses modify that wrapper;
     * null clears the current order.
     */
    public void setCurrentPayParams(YJPayParams payParams) {
        if (payParams != null) {
            currentPayParams = new SDKOrderParams(payParams);
        } else {
            currentPayParams = null;
        }
    }

    public void setSDKCallback(YJAPI.SDKCallBack callback) {
        this.mCallBack = callback;
    }

    /**
     * Remembers the activity so that later getActivity calls use it, even when no UI exists yet to
     * show the progress.
     */
    public void showProgress(Activity activity, String msg) {
        setActivity(activity);
        if (ui != null) {
            ui.showProgress(activity, msg);
        }
    }

    public void showProgress(String msg) {
        showProgress(getActivity(), msg);
    }

    // 回调外部事件
    private OnResponseListener onResponseListener;

    public void setOnResponseListener(OnResponseListener responseListener) {
        onResponseListener = responseListener;
    }

    public void useH5SDK(boolean useH5SDK) {
        this.useH5SDK = useH5SDK;
    }

    public interface OnResponseListener {
        void onTokenResponse(YJToken token);

        void onLoginTypeResponse(int loginType);

        void onCreateOrderResponse(String orderId);

        void onPayTypeResponse(boolean suc, YJPayParams params);

        /**
         * 获取登录类型后初始化运行端插件
         */
        PluginEventHandler onGameActivated();
    }
}
