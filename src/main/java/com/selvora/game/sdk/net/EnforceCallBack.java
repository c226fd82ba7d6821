/*
 * Turns a raw request result into a typed callback followed by a step that always runs.
 * onRequestFinished casts the result to T and works out a success flag. It then calls callback,
 * and calls enforce from a finally block so that enforce runs even when callback throws.
 */
package com.selvora.game.sdk.net;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * 先回调结果 callback, 之后无论成功失败都执行 enforce (用于继续被暂停的登录、支付流程)
 */
public abstract class EnforceCallBack<T> implements RequestCallback {

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestFinished(String flag, Object result) {
        T bean = null;
        try {
            bean = (T) result;
        } catch (ClassCastException e) {
            Log.w(flag + " unexpected result: " + result);
        }
        // A null bean always fails. A bean that is a BaseResultBean succeeds only when ret is 1,
        // so ret 0 gives false. Any other non-null type counts as success.
        boolean success = bean != null
                && (!(bean instanceof BaseResultBean) || ((BaseResultBean) bean).ret == 1);
        // The finally block keeps the follow-up step from being skipped when callback throws, so a
        // paused flow still continues.
        try {
            callback(flag, success, bean);
        } finally {
            enforce(bean);
        }
    }

    /**
     * 请求结果
     *
     * @param success 结果非空且 ret == 1
     */
    public abstract void callback(String flag, boolean success, T result);

    /**
     * 总会执行的后续操作
     */
    public abstract void enforce(T result);
}
