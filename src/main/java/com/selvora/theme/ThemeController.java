/*
 * Default theme. Its layout methods return fixed resource names, or names built from an argument,
 * for callers to resolve. Its progress methods resolve resource ids through ResLoader with the
 * context given to the constructor. It offers no UI or listener overrides of its own.
 */
package com.selvora.theme;

import android.content.Context;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.ISDK;
import com.selvora.game.sdk.base.IUI;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.YJFloatView;

/**
 * 默认主题
 */
public class ThemeController implements ITheme {

    /**
     * Used only to resolve the progress resource ids.
     */
    protected Context mContext;

    /**
     * Stored for subclasses; no method here reads it.
     */
    protected IPresenter mPresenter;

    /**
     * 父主题，没有时为null
     */
    protected ITheme parentTheme;

    public ThemeController(Context context, IPresenter presenter) {
        this.mContext = context;
        this.mPresenter = presenter;
    }

    @Override
    public String getThemeName() {
        return "default";
    }

    @Override
    public void setParentTheme(ITheme parentTheme) {
        this.parentTheme = parentTheme;
    }

    @Override
    public IUI getThemeUI() {
        // Returning null selects the default UI.
        return null;
    }

    @Override
    public IActionListener getActionListener(ISDK sdk) {
        // Returning null selects the default action listener.
        return null;
    }

    @Override
    public IFloatView getFloatView() {
        // Returns the shared YJFloatView instance, so every caller works with the same float view.
        return YJFloatView.getInstance();
    }

    @Override
    public int getFloatViewMenuMode() {
        // 0 is neither 101 nor 102, so the default menu pops out to the left or right.
        return 0;
    }

    @Override
    public String floatViewMenu(int direction) {
        // The same menu layout is used for every direction.
        return "yj_float_menu";
    }

    @Override
    public String loginLayout() {
        return "yj_login";
    }

    @Override
    public String loginHistoryAccountItemLayout() {
        return "yj_login_history_item";
    }

    @Override
    public String welcomeLayout() {
        return "yj_welcome";
    }

    @Override
    public String registerLayout(int type) {
        // For example, type 101 gives yj_register_101.
        return "yj_register_" + type;
    }

    @Override
    public String findPwdLayout() {
        return "yj_find_pwd";
    }

    @Override
    public String forgetPwdLayout() {
        return "yj_forget_pwd";
    }

    @Override
    public String bindAccountLayout() {
        return "yj_bind_account";
    }

    @Override
    public String findPwdAccountItemLayout() {
        return "yj_bind_account_item";
    }

    @Override
    public String customerServiceLayout() {
        return "yj_kefu";
    }

    @Override
    public String payLayout(String channel) {
        // A null channel gives the generic yj_pay. Otherwise the channel is lower-cased and
        // appended, so Card gives yj_pay_card.
        return channel == null ? "yj_pay" : "yj_pay_" + channel.toLowerCase();
    }

    @Override
    public String onlineServiceLayout() {
        return "yj_online_service";
    }

    @Override
    public String agreementLayout() {
        return "yj_agreement";
    }

    @Override
    public String tipLayout() {
        return "yj_tip";
    }

    @Override
    public String getPersonCenterHomeLayout() {
        return "yj_person_home";
    }

    @Override
    public String getPersonCenterGiftLayout() {
        return "yj_person_gift";
    }

    @Override
    public String homeLayout() {
        // Returns the same layout name as getPersonCenterHomeLayout.
        return "yj_person_home";
    }

    @Override
    public String gzhLayout() {
        return "yj_gzh";
    }

    @Override
    public int getProgressLayout() {
        // Unlike the layout methods, these return resolved ids, looked up again on each call.
        return ResLoader.get(mContext).layout("yj_progress");
    }

    @Override
    public int getProgressIcon() {
        return ResLoader.get(mContext).drawable("yj_progress_icon");
    }

    @Override
    public int getProgressBackground() {
        return ResLoader.get(mContext).drawable("yj_progress_bg");
    }

    @Override
    public int getProgressTextColor() {
        return ResLoader.get(mContext).color("yj_progress_text");
    }

    @Override
    public int[] getProgressSize() {
        return null;
    }

    @Override
    public int getProgressAnim() {
        return 0;
    }
}
