/*
 * A lazily created single float view whose start position is the screen's right edge, at three
 * fifths of the screen height.
 */
package com.selvora.theme;

import com.selvora.mobile.floatView.YJFloatView;

public class RedpacketFloatView extends YJFloatView {
    private static RedpacketFloatView mInstance;
    public static YJFloatView getInstance(){
        // The instance is built on first call and reused after that.
        if (mInstance == null){
            mInstance = new RedpacketFloatView();
        }
        return mInstance;
    }

    @Override
    protected int getInitialX() {
        return screenWidth;
    }

    @Override
    protected int getInitialY() {
        // The multiply comes before the integer divide, so a height of 1920 gives 5760 / 5 = 1152.
        return (screenHeight) *  3 /5 ;
    }

    @Override
    protected int getInitialGravity() {
        return 10022;
    }
}
