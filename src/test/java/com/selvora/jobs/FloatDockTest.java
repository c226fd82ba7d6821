/*
 * Checks that the floating icon snaps to the right edge after a drag toward the right. It then
 * switches to the right-docked background, and goes back to the normal background when touched
 * again. touch sends synthetic motion events at a fixed y of 100, and background reports which
 * drawable resource the icon's background was created from.
 */
package com.selvora.jobs;

import android.view.MotionEvent;
import android.view.View;

import com.selvora.GameHarness;
import com.selvora.common.ResLoader;
import com.selvora.mobile.floatView.YJFloatView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FloatDockTest extends GameHarness {

    @Test
    public void draggedIconDocksRightShrinksAndGrowsOnTouch() throws Exception {
        initSDK();
        login("player6", "secret6");
        YJFloatView floatView = YJFloatView.getInstance();
        await(floatView::isShowing);
        View icon = floatView.getContentView().findViewById(ResLoader.get(activity).id("img_floatwindows"));
        // The docked x is the screen width minus the icon width, so the icon's right side sits on
        // the screen edge; for example, a width of 1080 and an icon of 60 give 1020.
        int right = floatView.getScreenWidth() - floatView.getIconWidth();

        touch(icon, MotionEvent.ACTION_DOWN, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 200);
        touch(icon, MotionEvent.ACTION_UP, 200);
        assertEquals(right, floatView.getPosition().x);

        await(() -> background(icon) == ResLoader.get(activity).drawable("yj_toolbar_normalbtn_right"));
        touch(icon, MotionEvent.ACTION_DOWN, right);
        await(() -> background(icon) == ResLoader.get(activity).drawable("yj_toolbar_normalbtn"));
    }

    private static void touch(View icon, int action, int x) {
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
    }

    private static int background(View icon) {
        // With no background this returns 0, which no real resource id equals.
        return icon.getBackground() == null ? 0 : shadowOf(icon.getBackground()).getCreatedFromResId();
    }
}
