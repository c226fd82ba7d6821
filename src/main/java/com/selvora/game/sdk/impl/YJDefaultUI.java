/*
 * Turns each UI request into a concrete dialog, fragment or inner view, and drives the floating
 * window the theme provides. The progress dialog and the float-view created flag are static, so
 * every instance shares one progress indicator and one float-view lifecycle. Action listeners go
 * into the shared ActionListenerSet, which is also handed to the float view, so menu actions reach
 * the same listeners. Home, mail and gift requests open one personal-center view and differ only
 * by the page index set beforehand.
 */
package com.selvora.game.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.ExtensionComponentQueue;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IYJDefaultUI;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.mobile.dialog.YJGzhDialog;
import com.selvora.mobile.dialog.YJKeFuDialog;
import com.selvora.mobile.dialog.pay.BasePayDialog;
import com.selvora.mobile.dialog.pay.YJPayDialog;
import com.selvora.mobile.dialog.pay.YJPayHuaweiDialog;
import com.selvora.mobile.dialog.pay.YJPayOppoDialog;
import com.selvora.mobile.dialog.pay.YJPayVivoDialog;
import com.selvora.mobile.dialog.pay.YJPayXiaomiDialog;
import com.selvora.mobile.dialog.pay.YJPayYsdkDialog;
import com.selvora.mobile.dialog.progress.CustProgressDialog;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.theme.YJThemeFactory;

/**
 * 默认界面实现：提示、进度、支付、退出、个人中心、客服及悬浮窗
 */
public class YJDefaultUI implements IYJDefaultUI {

    /**
     * 个人中心内嵌界面及其页面
     */
    private static final int VIEW_PERSONAL_CENTER = 600;
    /**
     * Page indices handed to YJInnerViewOperator before VIEW_PERSONAL_CENTER is opened.
     */
    private static final int PAGE_HOME = 10009;
    private static final int PAGE_MSG = 10010;
    private static final int PAGE_GIFT = 10011;

    /**
     * 进度框与悬浮窗在各界面对象间共用
     */
    private static CustProgressDialog sProgressDialog;
    /**
     * True between createFloatView and hideFloatView. It lets createFloatView tear down a previous
     * view first, and gates hiding, state changes and guide updates.
     */
    private static boolean sFloatViewCreated = false;

    /**
     * Supplies the current user and game id to the float view.
     */
    protected IPresenter mPresenter;

    public YJDefaultUI(IPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void addActionListener(String name, IActionListener listener) {
        // Every instance writes to the same process-wide set, so a listener registered through any
        // instance hears actions from all screens and from the float view.
        ActionListenerSet.get().addActionListener(name, listener);
    }

    @Override
    public void showToast(Context context, String msg) {
        ToastUtils.toastShow(context, msg);
    }

    @Override
    public void showProgress(Activity activity, String msg) {
        // A missing or finishing Activity cannot host a dialog, so nothing is shown and any
        // existing indicator is left as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Reuse path: repeated calls on one Activity, e.g. a loading message then a paying
        // message, keep one dialog and only change its text.
        if (sProgressDialog != null && sProgressDialog.isShowing() && sProgressDialog.getOwnerActivity() == activity) {
            sProgressDialog.updateView(msg);
            return;
        }
        // An indicator owned by another Activity, or one already hidden, is dismissed and dropped
        // before the new one is made, keeping at most one.
        dismissProgress();
        sProgressDialog = new CustProgressDialog(activity, msg);
        // The owner recorded here is what the reuse check above compares against.
        sProgressDialog.setOwnerActivity(activity);
        sProgressDialog.show();
    }

    @Override
    public void dismissProgress() {
        if (sProgressDialog != null) {
            if (sProgressDialog.isShowing()) {
                sProgressDialog.dismiss();
            }
            // Cleared even when already hidden, so a dialog closed some other way is not kept.
            sProgressDialog = null;
        }
    }

    @Override
    public void showDefaultDialog(Activity activity, String title, String content, IActionContainer parent) {
        YJTipDialogFragment dialog = new YJTipDialogFragment();
        // Only the confirm button is used; its negative counterpart is hidden below.
        dialog.setDialogArguments(title, content, "确定", null);
        dialog.hideNegativeButton(true);
        dialog.setParentContainer(parent);
        dialog.show(activity);
    }

    @Override
    public void showWxGzhDialog(Activity activity, String wechatName, String qrcode) {
        new YJGzhDialog(activity, wechatName, qrcode).show();
    }

    @Override
    public void showHomeDialog(Activity activity) {
        showPersonalCenter(activity, PAGE_HOME);
    }

    @Override
    public void showMailDialog(Activity activity) {
        showPersonalCenter(activity, PAGE_MSG);
    }

    @Override
    public void showGiftDialog(Activity activity) {
        showPersonalCenter(activity, PAGE_GIFT);
    }

    private void showPersonalCenter(Activity activity, int page) {
        YJInnerViewOperator.getInstance().setPageIndex(page);
        // The view shows whichever page index was set just before, so the two calls must stay in
        // this order.
        YJInnerViewOperator.getInstance().toShowView(activity, -1, VIEW_PERSONAL_CENTER, null);
    }

    @Override
    public void showCustomerServiceDialog(Activity activity) {
        new YJKeFuDialog(activity).show();
    }

    @Override
    public void gotoOnlineCustomerService(Activity activity, int code) {
        YJOnlineServiceDialogFragment fragment = new YJOnlineServiceDialogFragment();
        fragment.putArguments(code);
        fragment.show(activity);
    }

    @Override
    public void showExitDialog(Activity activity, Bundle bundle, YJExitDialogFragment.OnExitListener listener) {
        YJExitDialogFragment dialog = new YJExitDialogFragment();
        dialog.setArguments(bundle);
        dialog.setOnExitListener(listener);
        dialog.show(activity);
    }

    /**
     * 渠道包显示渠道样式的支付页，其它显示默认支付中心（含扩展支付方式）
     */
    @Override
    public void showPayDialog(Activity activity, SDKOrderParams params, int paymentType, String paymentDesc, String paymentIcon) {
        // The channel name comes from the active plugin handler; with no handler it is null and
        // the default pay center is chosen.
        PluginEventHandler handler = PluginEventHandler.start();
        String channel = handler == null ? null : handler.getPluginName();
        BasePayDialog dialog;
        // Five fixed channel names each get their own pay dialog built from the order alone;
        // paymentType, paymentDesc and paymentIcon are not used on those paths.
        if ("Huaweisdk".equals(channel)) {
            dialog = new YJPayHuaweiDialog(activity, params);
        } else if ("Opposdk".equals(channel)) {
            dialog = new YJPayOppoDialog(activity, params);
        } else if ("Vivosdk".equals(channel)) {
            dialog = new YJPayVivoDialog(activity, params);
        } else if ("Xiaomisdk".equals(channel)) {
            dialog = new YJPayXiaomiDialog(activity, params);
        } else if ("YSDK".equals(channel)) {
            dialog = new YJPayYsdkDialog(activity, params);
        } else {
            // Default path, also taken for any unrecognized channel: the extension payment type
            // goes to the constructor, and its text and icon are set before show.
            YJPayDialog payDialog = new YJPayDialog(activity, params, paymentType);
            payDialog.setPaymentDesc(paymentDesc);
            payDialog.setPaymentIcon(paymentIcon);
            dialog = payDialog;
        }
        dialog.show();
    }

    /**
     * Resolved from the theme factory on each call rather than cached, so every float-view
     * operation acts on whatever view the current theme returns.
     */
    protected IFloatView getFloatView() {
        return YJThemeFactory.get().getFloatView();
    }

    /**
     * 创建并显示悬浮窗
     */
    public void createFloatView(Activity activity) {
        IFloatView floatView = getFloatView();
        // A float view created earlier is destroyed first, so repeated calls restart the view
        // instead of starting it over a live one.
        if (sFloatViewCreated) {
            floatView.onDestroyFloatView();
        }
        // User, game id and extension queue are set before startFloatView, so the view starts with
        // them in place.
        floatView.setCurrentUser(mPresenter.getUserInfo());
        floatView.setCurrentGameId(mPresenter.getGameId());
        floatView.setSDKExtComponent(ExtensionComponentQueue.get());
        // 菜单项通过动作码打开对应界面
        floatView.setViewType(1);
        // The shared ActionListenerSet routes menu actions to every registered listener.
        floatView.startFloatView(activity, ActionListenerSet.get());
        sFloatViewCreated = true;
    }

    @Override
    public void hideFloatView() {
        // Skipped when nothing was created, so hiding twice or before creation does nothing.
        if (sFloatViewCreated) {
            getFloatView().onDestroyFloatView();
            sFloatViewCreated = false;
        }
    }

    @Override
    public void changeFloatViewState(boolean isShowHint, int state) {
        if (sFloatViewCreated) {
            // Ignored until createFloatView has run.
            getFloatView().changeFloatViewState(isShowHint, state);
        }
    }

    public void setFloatViewMenuVisible(int tag, boolean isVisible) {
        // This and the menu, tip, extension and listener calls below go to the theme's float view
        // whether or not sFloatViewCreated is set.
        getFloatView().setMenuVisible(tag, isVisible);
    }

    @Override
    public void notifyFloatViewMenuChanged(int tag, boolean isShow, boolean isUpdate) {
        getFloatView().notifyMenuItemChanged(tag, isShow, isUpdate);
    }

    @Override
    public void updateFloatViewMenuStatus(int tag, boolean status) {
        getFloatView().changeMenuStatus(tag, status);
    }

    @Override
    public void updateFloatViewTip(boolean isShow) {
        getFloatView().setRedPoint(isShow);
    }

    @Override
    public boolean getFloatViewTipStatus() {
        return getFloatView().isShowRedPoint();
    }

    public void updateFloatViewGuide(boolean isShow) {
        // The guide only changes on a float view that has been created.
        if (sFloatViewCreated) {
            getFloatView().updateGuideView(isShow);
        }
    }

    public void setFloatViewExtension(Bundle bundle) {
        getFloatView().setExtension(bundle);
    }

    public void setFloatViewMenuOpenListener(IMenu.OnMenuOpenListener listener) {
        getFloatView().setOpenMenuListener(listener);
    }
}
