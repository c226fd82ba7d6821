/*
 * Adapts the raw RequestCallback result to a typed bean. onRequestFinished casts it, toasts on the
 * main activity when tips are enabled, then forwards the bean to onResult. Subclasses can override
 * isShowErrorTip and getNullTips to silence or change the default messages.
 */
package com.selvora.game.sdk.net;

import android.app.Activity;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * 按类型转换结果的回调: 结果为空或失败(ret != 1)时默认提示, 再调用 onResult
 */
public abstract class DefaultCallback<T extends BaseResultBean> implements RequestCallback {

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestFinished(String flag, Object result) {
        T bean = null;
        try {
            // Erasure makes this a cast to BaseResultBean only: a non-bean result throws, is
            // caught and becomes null, while a bean of another subclass passes here and fails
            // later where T is used.
            bean = (T) result;
        } catch (ClassCastException e) {
            Log.w(flag + " unexpected result: " + result);
        }
        if (isShowErrorTip()) {
            Activity activity = YJState.get().getMainActivity();
            if (bean == null) {
                ToastUtils.toastShow(activity, getNullTips());
            } else if (bean.ret != 1 && !TextUtils.isEmpty(bean.msg)) {
                ToastUtils.toastShow(activity, bean.msg);
            }
        }
        // Runs whether or not a tip was shown, with null for a missing or uncastable result.
        onResult(flag, bean);
    }

    /**
     * 是否提示错误, 默认提示
     */
    public boolean isShowErrorTip() {
        return true;
    }

    /**
     * 结果为空时的提示文案
     */
    public String getNullTips() {
        return "网络异常，请稍后重试";
    }

    /**
     * 请求结果, 失败时为null
     */
    public abstract void onResult(String flag, T result);
}
