/*
 * Keeps a content view clear of the soft keyboard by resizing it on each global layout pass.
 * Either assistActivity overload builds an instance, and that instance registers a layout listener
 * on the view. Each pass compares the bottom of the visible window frame with the last value seen.
 * When the bottom has changed, it either shrinks the view's layout height to the visible part or
 * restores the height the view had at setup.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时缩小网页内容的高度, 使输入框不被键盘遮挡
 */
public class WebViewKeyBoard
{

    private final View mChildOfContent;
    /**
     * Bottom of the visible frame at the last resize; it starts at 0, so the first layout pass
     * with a visible frame goes through.
     */
    private int usableHeightPrevious;
    private int originalHeight;

    private WebViewKeyBoard(View content)
    {
        mChildOfContent = content;
        // Height to restore when the keyboard hides; MATCH_PARENT when the view has no layout
        // params yet.
        originalHeight = content.getLayoutParams() == null ? ViewGroup.LayoutParams.MATCH_PARENT
                : content.getLayoutParams().height;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                possiblyResizeChildOfContent();
            }
        });
    }

    /**
     * 用于Activity的内容布局
     */
    public static void assistActivity(Activity activity)
    {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Does nothing when the content frame has no child, e.g. before setContentView has run.
        if (content == null || content.getChildCount() == 0)
        {
            return;
        }
        new WebViewKeyBoard(content.getChildAt(0));
    }

    /**
     * 用于指定的内容View(如对话框中的网页布局)
     */
    public static void assistActivity(View content)
    {
        if (content == null)
        {
            return;
        }
        new WebViewKeyBoard(content);
    }

    private void possiblyResizeChildOfContent()
    {
        int usableHeightNow = computeUsableHeight();
        // The requestLayout below triggers another layout pass, and this check ends that loop
        // because the next pass sees the same bottom.
        if (usableHeightNow == usableHeightPrevious)
        {
            return;
        }
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        if (params == null)
        {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeightNow;
        // The keyboard counts as shown when it covers more than a quarter of the root: root 2000
        // and bottom 1200 give 800 > 500, and with the view at y=100 its height becomes 1100.
        if (keyboardHeight > fullHeight / 4)
        {
            // 键盘弹出: 内容高度为可见区域内的高度
            int[] location = new int[2];
            mChildOfContent.getLocationOnScreen(location);
            params.height = Math.max(0, usableHeightNow - location[1]);
        }
        else
        {
            params.height = originalHeight;
        }
        mChildOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    /**
     * 可见区域底部的位置
     */
    private int computeUsableHeight()
    {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
