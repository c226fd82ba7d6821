/*
 * Keeps one shared stack of inner pages shown inside ActionActivity. toShowView starts the
 * activity with the page id as an extra. The activity then calls attach, which resets the stack to
 * that host and shows the first page, and on destroy it calls detach. toShowNextView pushes pages
 * and swaps the host's content view, while back pops them and finishes the activity once no
 * earlier page remains. Only the personal-center id builds a page; the real-name id is handed to
 * the action listener, and any other id is logged and dropped.
 */
package com.selvora.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.mobile.activity.ActionActivity;
import com.selvora.mobile.widget.view.YJBaseInnerView;
import com.selvora.mobile.widget.view.YJInnerPersonalCenterView;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 内嵌页面导航: 在ActionActivity中显示页面, 支持下一页和返回
 */
public class YJInnerViewOperator {

    /**
     * 启动ActionActivity时携带的页面id
     */
    public static final String EXTRA_VIEW_ID = "yj_inner_view_id";

    /**
     * 个人中心
     */
    private static final int VIEW_PERSONAL_CENTER = 600;

    /**
     * 实名认证
     */
    private static final int VIEW_REAL_NAME = 608;

    private static YJInnerViewOperator mInstance;

    /**
     * The head of the deque is the page currently shown: push, peek and poll all work at the head.
     */
    private final Deque<YJBaseInnerView> mViews = new ArrayDeque<YJBaseInnerView>();

    private Activity mHost;

    /**
     * 个人中心当前页(10009 首页, 10010 消息, 10011 礼包, 10012 客服)
     */
    private int mPageIndex;

    private YJInnerViewOperator() {
    }

    public static YJInnerViewOperator getInstance() {
        if (mInstance == null) {
            mInstance = new YJInnerViewOperator();
        }
        return mInstance;
    }

    /**
     * 打开新的页面宿主并显示viewId对应的页面
     *
     * @param requestCode 大于等于0时以startActivityForResult打开
     */
    public void toShowView(Context context, int requestCode, int viewId, Object args) {
        Intent intent = new Intent(context, ActionActivity.class);
        intent.putExtra(EXTRA_VIEW_ID, viewId);
        // Only an Activity can deliver a result. Any other context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity, and requestCode is then ignored.
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 宿主activity创建后显示页面(由ActionActivity调用)
     */
    public void attach(Activity host, int viewId) {
        init(host);
        showView(viewId);
    }

    /**
     * 宿主activity销毁(由ActionActivity调用)
     */
    public void detach(Activity host) {
        // A destroy from an older activity that arrives after a new host has attached must not
        // wipe the new host's stack.
        if (mHost == host) {
            init(null);
        }
    }

    /**
     * 在当前宿主中打开下一个页面
     */
    public void toShowNextView(int viewId, Object args) {
        // This check comes before the host check, so it works even with no host. The current top
        // page, possibly null, is passed as the container.
        if (viewId == VIEW_REAL_NAME) {
            // There is no inner real-name page: the real-name action opens the SDK's real-name
            // screen instead.
            ActionListenerSet.get().handleAction(100, mViews.peek(), null);
            return;
        }
        if (mHost == null) {
            Log.w("inner view host is null, view " + viewId + " not shown");
            return;
        }
        showView(viewId);
    }

    private void showView(int viewId) {
        YJBaseInnerView current = mViews.peek();
        // The current page's root view is handed to the new page as its previous view, which back
        // later restores as the content.
        YJBaseInnerView view = createView(viewId, current != null ? current.getView() : null);
        if (view == null) {
            Log.w("unknown inner view " + viewId);
            return;
        }
        if (current != null) {
            // The current page is hidden only after the new page was created, so an unknown id
            // leaves the visible page untouched.
            current.onHide();
        }
        mViews.push(view);
        mHost.setContentView(view.getView());
        view.onShow(false, viewId);
    }

    private YJBaseInnerView createView(int viewId, View preView) {
        switch (viewId) {
            case VIEW_PERSONAL_CENTER:
                return new YJInnerPersonalCenterView(mHost, preView);
            default:
                return null;
        }
    }

    /**
     * 返回上一个页面, 没有时关闭宿主
     */
    public void back(Context context) {
        YJBaseInnerView closing = mViews.poll();
        if (closing != null) {
            closing.onHide();
        }
        YJBaseInnerView previous = mViews.peek();
        // Restores the view saved in the closing page. If the stack is now empty, there is no
        // host, or there is no saved view, the code falls through to finishing the activity.
        if (previous != null && mHost != null && closing != null && closing.getPreView() != null) {
            mHost.setContentView(closing.getPreView());
            previous.onShow(false, 0);
            return;
        }
        // The passed context is preferred when it is an Activity; otherwise the current host is
        // used. Example: popping a stack of one page leaves previous null, so the host activity
        // finishes.
        Activity activity = context instanceof Activity ? (Activity) context : mHost;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 重置导航, host为新的宿主(null表示没有)
     */
    public void init(Object host) {
        mViews.clear();
        mHost = host instanceof Activity ? (Activity) host : null;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public int getPageIndex() {
        return mPageIndex;
    }
}
