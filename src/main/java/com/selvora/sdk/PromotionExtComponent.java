/*
 * Adds promotion behaviour to the game SDK's extension hooks by sending server queries through
 * PromotionHttp, whose callbacks write into shared fields that later calls read. After login it
 * checks for unclaimed activity rewards. Before payment it checks whether balance payment is
 * supported and records the balance, which getPaymentType and getPaymentDesc then use. Submitted
 * role data and pay results with status 101 that arrive from a callback are reported as role
 * progress, and the replies refresh the wallet menu item and the float-view tip.
 * handleExtensionAction routes action codes 30000 to 30004 to the wallet, dialog, menu-status and
 * info-update flows, and clear() resets the role data and the one-shot flags.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.BaseExtensionComponent;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.IExtensionMenuView;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.EnforceCallBack;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.sdk.entity.ActivityIndexBean;
import com.selvora.sdk.entity.SupportBalanceBean;
import com.selvora.sdk.fragment.HXUpdateInfoDialogFragment;

public class PromotionExtComponent extends BaseExtensionComponent {

    /**
     * Assigned only in afterInit, so every method that calls http depends on afterInit having run
     * first.
     */
    private PromotionHttp http;
    private PromotionExtMenuView<PromotionExtComponent> extMenuView;
    /**
     * The last non-null role data passed to submitUserData; read by pay reporting, requestWallet
     * and gotoWallet, and set back to null by clear().
     */
    private YJUserExtraData userExtraData;

    /**首次提交带角色ID的数据时上报登录标记*/
    private boolean isEnterGame = true;

    /**
     * Set from the login reward query and from each successful progress report (data == 1 means
     * true); read through isShowWalletTip and passed to the menu notification.
     */
    private boolean showWalletTip;
    /**
     * Makes the message of a ret 0 progress reply toast at most once, until clear() sets it back
     * to true.
     */
    private boolean isShowIneligible = true;
    /**是否支持余额支付*/
    private boolean supportBalancePayment;
    /**
     * Balance string from the last successful supportBalance reply; a failed reply leaves the
     * previous value in place.
     */
    private String balance;

    /**
     * Runs the base init first, then builds the request wrapper from iPresenter and iConnector and
     * the menu view bound to this component.
     */
    @Override
    protected void afterInit() {
        super.afterInit();
        http = new PromotionHttp(iPresenter, iConnector);
        extMenuView = new PromotionExtMenuView<>(this);
    }

    /**
     * On success the base onLoginFinished is called from enforce of the query callback instead of
     * directly, so login completion follows that request; on failure it is called at once.
     */
    @Override
    public void onLoginFinished(boolean success, IExtensionComponent.OnExecuteCallback callback) {
        // 登录成功后查询是否有未领取的活动奖励
        if (success) {
            http.hasActivityReward(iPresenter.getGameId(),
                    iPresenter.getUserInfo().getUname(),
                    new EnforceCallBack<BaseResultBean<Integer>>() {

                        @Override
                        public void callback(String flag, boolean success, BaseResultBean<Integer> result) {
                            // Only ret 1 changes the flag; any other reply keeps the previous
                            // showWalletTip.
                            if (result != null && result.ret == 1){
                                showWalletTip = result.data == 1;
                            }
                        }

                        @Override
                        public void enforce(BaseResultBean<Integer> result) {
                            PromotionExtComponent.super.onLoginFinished(success, callback);
                        }
                    });
        } else {
            super.onLoginFinished(success, callback);
        }
    }

    /**
     * The base beforePay is likewise called from enforce, so the payment flow continues only after
     * supportBalancePayment and balance have had their chance to update on a ret 1 reply.
     */
    @Override
    public void beforePay(Activity act, SDKOrderParams params, IExtensionComponent.OnExecuteCallback callback) {
        http.supportBalance(new EnforceCallBack<SupportBalanceBean>() {

            @Override
            public void callback(String flag, boolean success, SupportBalanceBean result) {
                if (result != null && result.ret == 1) {
                    supportBalancePayment = result.data.support;
                    balance = result.data.balance;
                }
            }

            @Override
            public void enforce(SupportBalanceBean result) {
                PromotionExtComponent.super.beforePay(act, params, callback);
            }
        });
    }

    @Override
    public IExtensionMenuView getFloatWinMenuView() {
        return extMenuView;
    }

    /**
     * The base handler always gets the data; non-null data is cached and also reported as a
     * level_up event.
     */
    @Override
    public void submitUserData(Activity act, YJUserExtraData extraData){
        super.submitUserData(act, extraData);
        if(null != extraData) {
            this.userExtraData = extraData;
            submitRewardAdvance(act, extraData, SUBMIT_LEVEL_REWARD);
        }
    }

    /**
     * Reports role progress with doStr "level_up" or "pay". The login flag is sent as 1 once: the
     * first call with a non-empty role ID sends 1 and clears isEnterGame, and later calls send 0
     * until clear(). For example, a call with an empty role ID sends 0, the next call with role
     * "r1" sends 1, and every call after that sends 0.
     */
    private void submitRewardAdvance(final Activity activity,
                                     YJUserExtraData extraData, String doStr) {
        if (null != extraData) {
            int flag = 0;
            if (isEnterGame && !TextUtils.isEmpty(extraData.getRoleID())) {
                flag = 1;
                isEnterGame = false;
            }
            http.submitRewardAdvance(extraData.getServerID(),
                    extraData.getRoleID(), extraData.getRoleName(),
                    extraData.getRoleLevel(), iPresenter.getDeviceId(), doStr, flag,
                    new DefaultCallback<BaseResultBean<Integer>>() {

                        // Failures of this background report show no error tip.
                        @Override
                        public boolean isShowErrorTip() {
                            return false;
                        }

                        @Override
                        public void onResult(String flag, BaseResultBean<Integer> result) {
                            if (result != null) {
                                // Each ret 1 reply pushes the current tip value to the wallet menu
                                // item, but the float-view tip is only switched on when it is off,
                                // and it is never switched off here.
                                if (result.ret == 1) {
                                    showWalletTip = result.data == 1;
                                    ui.notifyFloatViewMenuChanged(PromotionConstants.MENU_ITEM_WALLET,
                                            true, showWalletTip);
                                    if (showWalletTip && !ui.getFloatViewTipStatus()) {
                                        ui.updateFloatViewTip(showWalletTip);
                                    }
                                } else if (result.ret == 0 && isShowIneligible) {
                                    ui.showToast(activity, result.msg);
                                    isShowIneligible = false;
                                }
                            }
                        }
                    });
        }
    }

    private static final String SUBMIT_LEVEL_REWARD = "level_up";
    private static final String SUBMIT_PAY_REWARD = "pay";

    /**
     * Only status 101 delivered from a callback triggers a pay report. It uses the cached role
     * data, so nothing is sent if no role data has been submitted. The return value always comes
     * from the base class.
     */
    @Override
    public boolean onPayResult(IActionContainer container, int status, boolean fromCallBack, BaseResultBean result) {
        if (status == 101 && fromCallBack) {
            submitRewardAdvance(getActivity(container),
                    userExtraData, SUBMIT_PAY_REWARD);
        }
        return super.onPayResult(container, status, fromCallBack, result);

    }

    /**
     * The value comes from the last ret 1 balance query; before any such reply it is false and the
     * base type is used.
     */
    @Override
    public int getPaymentType() {
        // 支持余额支付时使用余额支付
        return supportBalancePayment ? 101 :
                super.getPaymentType();
    }

    /**
     * Puts the balance string into the label as it is, so "12.50" gives 余额(12.50元).
     */
    @Override
    public String getPaymentDesc() {
        return String.format("余额(%s元)", balance);
    }

    @Override
    public String getPaymentIcon() {
        //返回余额支付图标
        return "hx_icon_balance_pay";
    }

    /**
     * The reward tip, balance support and balance values are not reset here.
     */
    @Override
    public void clear() {
        super.clear();
        this.userExtraData = null;
        this.isEnterGame = true;
        this.isShowIneligible = true;
    }

    @Override
    public void handleExtensionAction(int action, IActionContainer container, Bundle args) {
        // Bundle getters return false or 0 for missing keys, so an absent "wallet_status" disables
        // the menu item and an absent "update_type" falls to reqUpdateInfo.
        switch (action) {
            case 30000:
                requestWallet(container.getActivity());
                break;
            case 30001:
                // Forwards action 100 with the negative-button argument so that the handler of
                // action 100 receives it.
                Bundle buttonBundle = new Bundle();
                buttonBundle.putInt("ActionCode.Argument.button", DialogInterface.BUTTON_NEGATIVE);
                sendAction(100, container, buttonBundle);
                break;
            case 30002:
                boolean walletStatus = args.getBoolean("wallet_status");
                ui.updateFloatViewMenuStatus(PromotionConstants.MENU_ITEM_WALLET, walletStatus);
                break;
            case 30003:
                int updateType = args.getInt("update_type");
                // Single-purpose types go to their own actions (202 for phone binding, 200 for
                // real-name verification); TYPE_BOTH and any unknown type run both updates in
                // reqUpdateInfo.
                if (updateType == PromotionConstants.TYPE_BIND_PHONE) {
                    sendAction(202, container, args);
                } else if (updateType == PromotionConstants.TYPE_REALNAME_VERIFY) {
                    sendAction(200, container, args);
                } else {
                    reqUpdateInfo(action, container, args);
                }
                break;
            case 30004:
                showUpdateInfoDialog(getActivity(container), args);
                break;
            default:
                super.handleExtensionAction(action, container, args);
                break;
        }
    }

    /**
     * Shows progress, then queries the wallet entry with the role ID, or "" when no role data is
     * cached. The progress is dismissed on every reply. isAllow 1 opens the wallet, and otherwise
     * the server message is toasted; a null or non-1 reply shows nothing more.
     */
    private void requestWallet(final Activity activity) {
        ui.showProgress(activity, "正在请求数据...");
        String roleId = userExtraData == null? "": userExtraData.getRoleID();
        http.getActivityIndex(iPresenter.getUserInfo().getUname(), roleId,
                new DefaultCallback<ActivityIndexBean>() {

                    @Override
                    public void onResult(String flag, ActivityIndexBean result) {
                        ui.dismissProgress();
                        if (result != null && result.ret == 1) {
                            if (result.data.isAllow == 1) {
                                gotoWallet(activity, result.data);
                            } else {
                                ui.showToast(activity, result.data.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the activity ID under the key "action", and adds role and server IDs only when role
     * data is cached.
     */
    void gotoWallet(Activity activity, ActivityIndexBean.DataBean data) {
        String url = data.index;
        int actId = data.activityId;
        Bundle args = new Bundle();
        args.putInt("game_id", iPresenter.getGameId());
        args.putString("user_name", iPresenter.getUserInfo().getUname());
        args.putInt("action", actId);
        if (userExtraData != null) {
            args.putString("roleId", userExtraData.getRoleID());
            args.putString("server_id", userExtraData.getServerID());
        }
        showWallet(activity, url, args);
    }

    /**
     * Opens the URL with ACTION_VIEW and passes args as extras. An empty URL, or no app to handle
     * the intent, gives a toast instead of an exception.
     */
    void showWallet(Activity activity, String url, Bundle args) {
        if (TextUtils.isEmpty(url)) {
            ui.showToast(activity, "跳转路径有误");
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (args != null) {
                    intent.putExtras(args);
                }
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ui.showToast(activity, "跳转失败");
            }
        }
    }


    /**
     * Starts a real-name verification and a phone-binding request without either waiting on the
     * other. Each reports back to the container under its own code (30006 and 30005), so the
     * results can arrive in either order. On verification success, substring(6, 10) takes
     * characters 7 to 10 of the ID, so an ID with 1990 in those places stores "1990" as the birth
     * year.
     */
    private void reqUpdateInfo(final int action, final IActionContainer container, final Bundle args) {
        String realName = args.getString("ActionCode.Argument.realName");
        final String idCard = args.getString("ActionCode.Argument.idCard");
        iConnector.realNameVerify(realName, idCard, new DefaultCallback() {
            @Override
            public void onResult(String flag, BaseResultBean baseResultBean) {
                if (baseResultBean != null && baseResultBean.ret == 1 && !TextUtils.isEmpty(idCard)) {
                    String yearOfBirth = idCard.substring(6, 10);
                    iPresenter.getUserInfo().setYearOfBirth(yearOfBirth);
                }
                if (container != null) {
                    container.notifyDataChanged(30006, baseResultBean);
                }
            }
        });

        String code = args.getString("ActionCode.Argument.code");
        iConnector.requestBindPhone(code, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String flag, LoginBaseResultBean result) {
                if (result != null && result.ret == 1) {
                    // Both the user info and the global YJState record the phone as bound.
                    iPresenter.getUserInfo().setBindPhone(1);
                    YJState.get().setBindPhone(1);
                }
                if (container != null) {
                    container.notifyDataChanged(30005, result);
                }
            }
        });
    }

    void showUpdateInfoDialog(Activity activity, Bundle args) {
        HXUpdateInfoDialogFragment dialog = new HXUpdateInfoDialogFragment();
        dialog.setArguments(args);
        // The inherited actionListener receives the dialog's actions.
        dialog.setActionListener(actionListener);
        dialog.show(activity);
    }

    /**
     * Package-visible wrapper that lets other classes in this package send actions through this
     * component.
     */
    void sendExtensionAction(int action, IActionContainer container, Bundle args) {
        sendAction(action, container, args);
    }

    public boolean isShowWalletTip() {
        return showWalletTip;
    }
}
