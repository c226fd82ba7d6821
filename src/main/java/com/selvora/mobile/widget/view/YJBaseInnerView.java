/*
 * Base for pages that YJInnerViewOperator puts into its host activity. A subclass supplies the
 * page layout and its binding. getView wraps that layout once into a FrameLayout root, optionally
 * inside a ScrollView and below a title, and lays a hidden side-drawer layout over it. onShow and
 * onHide forward to resume and pause, and the default pause closes the drawer. As an
 * IActionContainer, the page sends actions to the shared listener with itself as the container,
 * and close detaches the root before asking the operator to go back.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * activity内显示的页面基类(带侧边抽屉)
 */
public abstract class YJBaseInnerView implements IActionContainer {

    private final Context mContext;

    /**
     * 打开本页面时的上一个页面
     */
    private final View mPreView;

    private IActionContainer mParentContainer;

    /**
     * Built on the first getView call and reused afterwards, so the page layout is inflated once
     * per instance.
     */
    private FrameLayout mRootView;

    /**
     * Stays false until a subclass calls unlockDrawer; until then openDrawer does nothing.
     */
    private boolean isDrawerUnlocked;

    protected IActionListener actionListener = ActionListenerSet.get();

    /**
     * 侧边抽屉, 放页面切换按钮
     */
    protected View groupView;

    /**
     * 是否显示标题栏
     */
    protected boolean isTitleVisible;

    /**
     * 是否把页面放进ScrollView
     */
    protected boolean isScrollView;

    public YJBaseInnerView(Context context) {
        this(context, null);
    }

    public YJBaseInnerView(Context context, View preView) {
        mContext = context;
        mPreView = preView;
    }

    /**
     * 创建页面
     */
    protected abstract View getBaseView(LayoutInflater inflater);

    /**
     * 绑定页面控件
     */
    protected abstract void initChildView(View contentView);

    /**
     * 设置isTitleVisible, isScrollView等标记
     */
    protected abstract void initVariable();

    /**
     * 页面显示
     */
    protected abstract void resume(boolean justChangeRes, int type);

    /**
     * 页面隐藏
     */
    protected void pause() {
        closeDrawer();
    }

    /**
     * 页面的根视图, 第一次调用时创建
     */
    public final View getView() {
        if (mRootView == null) {
            // initVariable must run before any wrapping, because isScrollView and isTitleVisible
            // decide which wrappers are built below.
            initVariable();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View baseView = getBaseView(inflater);

            View content = baseView;
            if (isScrollView) {
                ScrollView scrollView = new ScrollView(mContext);
                scrollView.addView(baseView);
                content = scrollView;
            }
            if (isTitleVisible) {
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(mContext);
                title.setGravity(Gravity.CENTER);
                // The title text is the host activity's title, or empty when the context is not an
                // Activity.
                title.setText(getActivity() != null ? getActivity().getTitle() : "");
                layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // A height of 0 with weight 1 lets the content fill all the space left under the
                // title.
                layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                content = layout;
            }

            mRootView = new FrameLayout(mContext);
            mRootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Inflated with mRootView only for its layout params (attach false). It is then added
            // last, so it sits above the content, and it starts GONE.
            groupView = inflater.inflate(loadLayout("yj_inner_drawer"), mRootView, false);
            groupView.setVisibility(View.GONE);
            mRootView.addView(groupView);

            // Binding receives the unwrapped page view, not the ScrollView or title wrapper, so
            // subclasses look up their ids inside their own layout.
            initChildView(baseView);
        }
        return mRootView;
    }

    /**
     * 显示页面(由YJInnerViewOperator调用)
     */
    public final void onShow(boolean justChangeRes, int type) {
        resume(justChangeRes, type);
    }

    /**
     * 隐藏页面(由YJInnerViewOperator调用)
     */
    public final void onHide() {
        pause();
    }

    public View getPreView() {
        return mPreView;
    }

    /**
     * 允许打开侧边抽屉
     */
    protected void unlockDrawer() {
        isDrawerUnlocked = true;
    }

    protected void openDrawer() {
        if (isDrawerUnlocked && groupView != null) {
            groupView.setVisibility(View.VISIBLE);
            groupView.bringToFront();
        }
    }

    protected void closeDrawer() {
        if (groupView != null) {
            groupView.setVisibility(View.GONE);
        }
    }

    /**
     * 从窗口移除
     */
    protected void remove() {
        // pause runs first, so the drawer is closed. A root that was never built, or that no
        // ViewGroup holds, is skipped.
        pause();
        if (mRootView != null && mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    protected void sendAction(int requestCode, Bundle bundle) {
        if (actionListener != null) {
            actionListener.handleAction(requestCode, this, bundle);
        }
    }

    public void setParentContainer(IActionContainer parent) {
        mParentContainer = parent;
    }

    protected IActionContainer getParentContainer() {
        return mParentContainer;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public Activity getActivity() {
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    @Override
    public void close() {
        // The root is removed before back, which then either shows the previous page's saved view
        // or finishes the activity.
        remove();
        YJInnerViewOperator.getInstance().back(mContext);
    }

    /**
     * Does nothing here. Listeners report the results of sendAction through this method, so a page
     * must override it to react to them.
     */
    @Override
    public void notifyDataChanged(int requestCode, Object data) {
    }

    protected int loadLayout(String name) {
        return ResLoader.get(mContext).layout(name);
    }

    protected int loadId(String name) {
        return ResLoader.get(mContext).id(name);
    }

    /**
     * Unlike the other loaders, this looks the dimen up with getIdentifier in the context's
     * package and returns 0 when the name is not found.
     */
    protected int loadDimen(String name) {
        return mContext.getResources().getIdentifier(name, "dimen", mContext.getPackageName());
    }

    protected String getString(String name) {
        return ResLoader.get(mContext).getString(name);
    }
}
