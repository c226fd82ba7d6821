/*
 * A progress view that inflates the theme's layout and styles its container, icon and text from
 * the theme and the constructor arguments. The icon is animated either by the theme's AnimatorSet
 * or, when the theme has none, by an endless rotation. clear() ends the AnimatorSet, and
 * onAttachedToWindow starts it again. setMessage replaces the shown text.
 */
package com.selvora.mobile.dialog.progress;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.theme.YJThemeFactory;

public class ProgressDialogView extends LinearLayout {
    /**
     * Set only when the theme supplies an animator; the fallback rotation is not held here, so
     * clear() does not stop it.
     */
    private AnimatorSet animatorSet;
    private TextView tvMsg;

    public ProgressDialogView(final Context context, final int bg, final int icon, final String message) {
        this(context, null, bg, icon, message);
    }

    public ProgressDialogView(final Context context, final AttributeSet attrs) {
        // Constructor used by layout inflation: bg and icon of 0 keep the layout's background and
        // icon, and the null message keeps its text.
        this(context, attrs, 0, 0, null);
    }

    public ProgressDialogView(final Context context, final AttributeSet attrs, final int bg, final int icon, final String message) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(YJThemeFactory.get().getProgressLayout(), this);

        LinearLayout layout = (LinearLayout) findViewById(ResLoader.get(context).id("yj_layout_progress"));
        ImageView ivIcon = (ImageView) findViewById(ResLoader.get(context).id("yj_iv_progress_icon"));
        tvMsg = (TextView) findViewById(ResLoader.get(context).id("yj_tv_progress_msg"));
        tvMsg.setTextColor(context.getResources().getColor(YJThemeFactory.get().getProgressTextColor()));

        // A positive bg is used as a resource id; 0 keeps both the layout's background and its
        // size.
        if (bg > 0) {
            layout.setBackgroundResource(bg);


            // The cast needs the container's parent to be a LinearLayout. The theme size needs at
            // least two entries, else both sides wrap content; e.g. {300, 200} gives 300 px wide
            // and 200 px high.
            LinearLayout.LayoutParams pms = (LayoutParams) layout.getLayoutParams();
            int[] size = YJThemeFactory.get().getProgressSize();
            if (size == null || size.length < 2) {
                size = new int[]{ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT};
            }
            pms.width = size[0];
            pms.height = size[1];
            layout.setLayoutParams(pms);
        }

        if (icon > 0) {
            ivIcon.setImageResource(icon);
        }

        if (YJThemeFactory.get().getProgressAnim() > 0) {
            // The cast requires the animator resource to inflate to an AnimatorSet; any other root
            // type throws ClassCastException.
            animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, YJThemeFactory.get().getProgressAnim());
            animatorSet.setTarget(ivIcon);
            animatorSet.start();
        } else {
            // Turns about the icon's centre once every 2000 ms with a linear rate; a repeat count
            // of -1 is Animation.INFINITE.
            Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(2000);
            anim.setFillAfter(true);
            anim.setRepeatCount(-1);
            ivIcon.startAnimation(anim);
        }

        // A null or empty message leaves the layout's text as it is.
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A dialog shown again restarts the theme animator that clear() ended.
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    public void clear() {
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    /**
     * setMessage
     *
     * @param message String to display
     */
    public void setMessage(final String message) {
        // tvMsg is assigned in the constructor, so this check matters only if the inflated layout
        // lacks the text view.
        if (tvMsg != null) {
            tvMsg.setText(message);
        }
    }
}
