/*
 * Paints a red tip marker on top of the normal radio button drawing. It draws a plain circle when
 * the tip number is zero or less, and otherwise a rounded pill holding the number, capped at
 * "99+". Every setter only stores fields and calls invalidate, so onDraw reads all of them on the
 * next frame. The marker's right edge follows the top compound drawable when one is set, and
 * otherwise the view's right edge.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 带红点提示(可显示数字)的RadioButton
 */
public class TipRadioButton extends RadioButton {

    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * White text paint with centre alignment, so the x given to drawText is the middle of the
     * number, not its left edge.
     */
    private final Paint mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean isShowTip;

    private int mTipNumber;

    /**
     * 红点直径及距右上角的边距(px)
     */
    private int mTipSize;
    private int mTipMarginRight;
    private int mTipMarginTop;

    /**
     * 数字与红点边缘的间距(px)
     */
    private int mNumberPaddingLeft, mNumberPaddingTop, mNumberPaddingRight, mNumberPaddingBottom;

    /**
     * 在FlowRadioGroup中的x轴偏移
     */
    private int mXOffset;

    public TipRadioButton(Context context) {
        super(context);
        init();
    }

    public TipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // The default dot diameter is 4dp, so density 2.0 gives 8px. Both margins stay 0 until
        // updateTipsSize is called.
        mTipSize = (int) (4 * density);
        mTipPaint.setColor(Color.RED);
        mNumberPaint.setColor(Color.WHITE);
        mNumberPaint.setTextAlign(Paint.Align.CENTER);
        mNumberPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 显示/隐藏红点
     */
    public void changeTipStatus(boolean showTip) {
        isShowTip = showTip;
        invalidate();
    }

    public boolean isShowTip() {
        return isShowTip;
    }

    public int getTipNumber() {
        return mTipNumber;
    }

    /**
     * 红点中显示的数字, 不大于0时只显示红点
     */
    public void setTipNumberText(int number, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mTipNumber = number;
        mNumberPaddingLeft = paddingLeft;
        mNumberPaddingTop = paddingTop;
        mNumberPaddingRight = paddingRight;
        mNumberPaddingBottom = paddingBottom;
        invalidate();
    }

    /**
     * 红点大小及边距(px)
     */
    public void updateTipsSize(int size, int marginRight, int marginTop) {
        mTipSize = size;
        mTipMarginRight = marginRight;
        mTipMarginTop = marginTop;
        invalidate();
    }

    /**
     * 按所在列的x轴偏移重新摆放红点
     */
    public void refresh(int xOffset) {
        mXOffset = xOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isShowTip) {
            return;
        }
        // The dot sits at the top-right corner of the top icon when there is one (menu items),
        // otherwise at the top-right corner of the view (float icon).
        float right;
        Drawable top = getCompoundDrawables()[1];
        if (top != null) {
            right = getWidth() / 2f + top.getBounds().width() / 2f;
        } else {
            right = getWidth();
        }
        // Example: a view 200 wide with a top icon 48 wide gives right = 100 + 24 = 124. With
        // mXOffset 10 and a right margin of 4, the marker's right edge lands at 130.
        right += mXOffset - mTipMarginRight;
        float topY = getPaddingTop() + mTipMarginTop;

        if (mTipNumber > 0) {
            String text = mTipNumber > 99 ? "99+" : String.valueOf(mTipNumber);
            Paint.FontMetrics fm = mNumberPaint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            float height = Math.max(mTipSize, textHeight + mNumberPaddingTop + mNumberPaddingBottom);
            // The width is never less than the height, so a single digit gives a circle and longer
            // text stretches into a pill. The corner radius of height/2 rounds both ends.
            float width = Math.max(height, mNumberPaint.measureText(text) + mNumberPaddingLeft + mNumberPaddingRight);
            float left = right - width;
            canvas.drawRoundRect(left, topY, right, topY + height, height / 2, height / 2, mTipPaint);
            // Centres the text box inside the padded area. Subtracting ascent, which is negative,
            // turns the box top into the text baseline.
            float baseline = topY + mNumberPaddingTop + (height - mNumberPaddingTop - mNumberPaddingBottom - textHeight) / 2 - fm.ascent;
            canvas.drawText(text, left + mNumberPaddingLeft + (width - mNumberPaddingLeft - mNumberPaddingRight) / 2, baseline, mNumberPaint);
        } else {
            float radius = mTipSize / 2f;
            // The circle is placed so its right edge touches right and its top touches topY.
            canvas.drawCircle(right - radius, topY + radius, radius, mTipPaint);
        }
    }
}
