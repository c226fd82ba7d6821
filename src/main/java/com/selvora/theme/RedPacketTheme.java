/*
 * Provides the "RP" theme, which has its own float view, menu mode, menu layout, customer-service
 * layout and gzh layout. The progress visuals and the login and home layouts come from the parent
 * theme when one is present, and from ThemeController otherwise. For example, with no parent
 * configured in YJThemeFactory, getProgressIcon returns the base value.
 */
package com.selvora.theme;

import android.content.Context;

import com.selvora.game.sdk.base.IPresenter;
import com.selvora.mobile.floatView.IFloatView;

public class RedPacketTheme extends ThemeController {
    public RedPacketTheme(Context context, IPresenter presenter) {
        super(context, presenter);
    }

    @Override
    public String getThemeName() {
        return "RP";
    }

    @Override
    public IFloatView getFloatView() {
        // The shared RedpacketFloatView instance is returned, so every caller gets the same view.
        return RedpacketFloatView.getInstance();
    }

    @Override
    public int getFloatViewMenuMode() {
        return 101;
    }


    @Override
    public int getProgressIcon() {
        // parentTheme is consulted first, and the inherited value is used only when it is null.
        return parentTheme != null ? parentTheme.getProgressIcon() : super.getProgressIcon();
    }

    @Override
    public int getProgressBackground() {
        return parentTheme != null ? parentTheme.getProgressBackground() : super.getProgressBackground();
    }

    @Override
    public int getProgressTextColor() {
        return parentTheme != null ? parentTheme.getProgressTextColor() : super.getProgressTextColor();
    }

    @Override
    public String floatViewMenu(int direction) {
        // getFloatViewMenuMode here always returns 101, so this branch picks the redpacket menu
        // for every direction unless a subclass changes the mode.
        if (getFloatViewMenuMode() == 101) {
            return "df_view_redpacket_floatview_menu";
        }
        return super.floatViewMenu(direction);
    }

    @Override
    public String loginLayout() {
        return parentTheme != null ? parentTheme.loginLayout() : super.loginLayout();
    }


    @Override
    public String customerServiceLayout() {
        return "df_view_redpacket_service";
    }

    @Override
    public String homeLayout() {
        return parentTheme != null ? parentTheme.homeLayout() : super.homeLayout();
    }


    @Override
    public String gzhLayout() {
        return "df_view_redpacket_gzh";
    }


}
