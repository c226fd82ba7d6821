/*
 * Base for the pages shown inside a floating menu. It routes the fragment's content-view hook to
 * the subclass's onCreateContentView and keeps the result in contentView for later refreshes. It
 * also holds the activity, parent menu and title text that callers set on the page.
 * getCurrentActivity prefers the attached activity and falls back to the one given to setActivity,
 * so a page can resolve an activity before it is attached.
 */
package com.selvora.mobile.floatView.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.YJBaseFragment;

/**
 * 所有子菜单页面的基类
 */
public abstract class BaseMenuChildPage extends YJBaseFragment implements View.OnClickListener {

    /**
     * 当前活动
     */
    protected Activity activity;

    /**
     * 内容布局
     */
    protected View contentView;

    /**
     * 上级菜单
     */
    protected IMenu menu;

    /**
     * 标题栏文字
     */
    protected String titleBarText;

    /**
     * Final, so every subclass builds its view through onCreateContentView and contentView always
     * ends up holding the view that was returned.
     */
    @Override
    protected final View getContentView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        contentView = onCreateContentView(layoutInflater, viewGroup, bundle);
        return contentView;
    }

    /**
     * Returns the attached activity when there is one, and otherwise whatever setActivity stored,
     * which is null if it was never called.
     */
    protected Activity getCurrentActivity() {
        Activity a = getActivity();
        if (a != null) {
            return a;
        }
        return activity;
    }

    public String getTitleBarText() {
        return titleBarText;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 创建内容布局
     */
    protected abstract View onCreateContentView(LayoutInflater layoutInflater, @Nullable ViewGroup parent,
                                                Bundle savedInstanceState);

    @Override
    public void onHiddenChanged(boolean isHide) {
        super.onHiddenChanged(isHide);
    }

    /**
     * 当数据改变需要刷新的时候,需要实现次方法
     */
    public void refreshView() {
        // The early return ends only this method; an override that calls super first still runs
        // its own body afterwards.
        if (!isAdded()) {
            return;
        }
    }

    /**
     * 绑定当前活动
     */
    public void setActivity(Activity a) {
        this.activity = a;
    }

    /**
     * 设置上级菜单
     */
    public void setMenu(IMenu fatherMenu) {
        this.menu = fatherMenu;
    }

    /**
     * 设置标题栏文字
     */
    public void setTitleBarText(String title) {
        this.titleBarText = title;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
