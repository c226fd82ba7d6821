/*
 * Base Activity that sends SDK actions with itself as the container, and that can also host an
 * inner page. A positive view ID in the launch Intent attaches the page to YJInnerViewOperator in
 * onCreate, sends back presses to it, and detaches it in onDestroy. sendAction moves the call onto
 * the UI thread before it reaches the shared action listener.
 */
package com.selvora.mobile.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 可发送事件的Activity, 同时是内嵌页面(YJInnerViewOperator)的宿主
 */
public class ActionActivity extends Activity implements IActionContainer {

    /**
     * Read once when the Activity is constructed; later changes in ActionListenerSet don't reach
     * this instance.
     */
    protected IActionListener actionListener = ActionListenerSet.get();

    /**
     * 是否作为内嵌页面的宿主启动
     */
    private boolean isInnerViewHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An Intent without the extra gives 0, so a normal launch is not treated as a host.
        int viewId = getIntent().getIntExtra(YJInnerViewOperator.EXTRA_VIEW_ID, 0);
        if (viewId > 0) {
            isInnerViewHost = true;
            YJInnerViewOperator.getInstance().attach(this, viewId);
        }
    }

    @Override
    public void onBackPressed() {
        if (isInnerViewHost) {
            // In host mode, back is handled only by the operator; the Activity is not finished by
            // the system's default here.
            YJInnerViewOperator.getInstance().back(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (isInnerViewHost) {
            // Detached before super.onDestroy, while the Activity is still whole.
            YJInnerViewOperator.getInstance().detach(this);
        }
        super.onDestroy();
    }

    /**
     * 发送事件, 本页面作为事件的容器; 可在JS线程调用, 在主线程处理
     */
    protected void sendAction(final int requestCode, final Bundle bundle) {
        // Runs on the UI thread even when called from a JavaScript bridge thread; the listener may
        // see a null bundle.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (actionListener != null) {
                    actionListener.handleAction(requestCode, ActionActivity.this, bundle);
                }
            }
        });
    }

    @Override
    public void close() {
        // close() finishes the Activity, so closing a registered container ends this screen.
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void notifyDataChanged(int requestCode, Object data) {
    }
}
