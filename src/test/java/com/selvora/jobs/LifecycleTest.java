/*
 * Checks that onPause hides the float view's content (GONE) and onResume shows it again. The float
 * view comes from the theme factory and is cast to PopupWindow.
 */
package com.selvora.jobs;

import android.view.View;
import android.widget.PopupWindow;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.theme.YJThemeFactory;

import org.junit.Test;

public class LifecycleTest extends GameHarness {

    @Test
    public void pauseHidesFloatViewResumeShowsIt() throws Exception {
        initSDK();
        login("player1", "secret1");
        PopupWindow floatView = (PopupWindow) YJThemeFactory.get().getFloatView();
        await(() -> floatView.isShowing() && floatView.getContentView().getVisibility() == View.VISIBLE);

        YJAPI.getInstance().onPause(activity);
        await(() -> floatView.getContentView().getVisibility() == View.GONE);
        YJAPI.getInstance().onResume(activity);
        // After resume, both the popup and its content must be visible again.
        await(() -> floatView.isShowing() && floatView.getContentView().getVisibility() == View.VISIBLE);
    }
}
