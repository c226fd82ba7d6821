/*
 * Cycles a TextView through a list of strings, one every SWITCH_INTERVAL milliseconds, by
 * reposting a single Runnable on the view. setTextContent resets the list to its first entry.
 * start schedules the Runnable only when there are two or more entries, and each step reports the
 * new position through showNext. isStarted survives detach and attach, so rotation stops while the
 * view is off screen and resumes on reattach.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮流显示多条文字的TextView, 点击时回调当前文字的位置
 */
public class SwitchTextView extends TextView {

    /**
     * 每条文字显示的时间
     */
    private static final long SWITCH_INTERVAL = 3000;

    private final List<String> mContents = new ArrayList<String>();

    /**
     * Index into mContents of the text on screen; clicks report it.
     */
    private int mPosition;

    private boolean isStarted;

    private OnTextItemClickListener mListener;

    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (mContents.isEmpty()) {
                return;
            }
            // Wraps around: with 3 entries, position 2 moves to 0; the task then reschedules
            // itself.
            showPosition((mPosition + 1) % mContents.size());
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public SwitchTextView(Context context) {
        super(context);
        init();
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on an empty view are not reported.
                if (mListener != null && !mContents.isEmpty()) {
                    mListener.onItemClick(mPosition);
                }
            }
        });
    }

    /**
     * @param contents 要轮流显示的文字
     * @param start    是否立即开始轮播
     */
    public void setTextContent(List<String> contents, boolean start) {
        // Stops any rotation first; it resumes only when start is true.
        stop();
        mContents.clear();
        if (contents != null) {
            mContents.addAll(contents);
        }
        mPosition = 0;
        setText(mContents.isEmpty() ? "" : mContents.get(0));
        if (start) {
            start();
        }
    }

    public int getContentSize() {
        return mContents.size();
    }

    public void setTextItemClickListener(OnTextItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 开始轮播, 只有一条文字时不切换
     */
    public void start() {
        // Calling stop first keeps a single task queued when start is called twice.
        stop();
        if (mContents.size() > 1) {
            isStarted = true;
            postDelayed(mSwitchTask, SWITCH_INTERVAL);
        }
    }

    private void stop() {
        isStarted = false;
        removeCallbacks(mSwitchTask);
    }

    private void showPosition(int position) {
        mPosition = position;
        setText(mContents.get(position));
        if (mListener != null) {
            mListener.showNext(position);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isStarted) {
            // Removed first so reattaching does not queue a second task.
            removeCallbacks(mSwitchTask);
            postDelayed(mSwitchTask, SWITCH_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // isStarted stays set here, which lets onAttachedToWindow resume the rotation.
        removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }

    /**
     * 文字点击与切换回调
     */
    public interface OnTextItemClickListener {
        /**
         * 点击了第position条文字
         */
        void onItemClick(int position);

        /**
         * 切换到第position条文字
         */
        void showNext(int position);
    }
}
