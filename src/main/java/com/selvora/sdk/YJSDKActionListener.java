/*
 * Maps each handled action code to a dialog or an IConnector request; unhandled codes fall through
 * with no effect. Arguments are read from the bundle under keys that share one prefix, and a null
 * bundle is replaced by an empty one so every read returns its default or null. Each request shows
 * progress where needed, hides it in the callback, updates local user state on ret == 1, and
 * reports the result to the sending container through notifyDataChanged, sometimes under a
 * different code. The phone and code confirmed by the last successful check are kept here for the
 * reset step.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.HomeActionContainer;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.mobile.dialog.YJBoundAccountDialog;
import com.selvora.mobile.dialog.YJFindPasswordDialog;
import com.selvora.mobile.dialog.YJForgetPwdDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJModifyPwdDialog;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.fragment.YJRegisterAgreementDialogFragment;

/**
 * 账号登录SDK的动作处理：登录、注册、找回密码、绑定手机、实名认证、修改密码、注销。
 * 其它动作码（支付、菜单、扩展等）由BaseSDK和扩展组件处理，这里不处理。
 */
class YJSDKActionListener implements IActionListener {

    /**
     * The prefix of every bundle key read below; for example, the phone number is read from
     * "ActionCode.Argument.phone".
     */
    private static final String ARG = "ActionCode.Argument.";

    private final YJSDK sdk;
    private final IPresenter iPresenter;
    private final IConnector iConnector;
    private final YJSDKUI ui;

    /**
     * 最近一次验证通过的手机号和验证码（重置密码时提交）
     */
    private String verifiedPhone;
    /**
     * Set only by a successful 209 check and cleared only by a successful reset. A failed reset
     * keeps the pair, so the reset can be retried without checking again.
     */
    private String verifiedCode;

    YJSDKActionListener(YJSDK sdk, IPresenter presenter, IConnector connector, YJSDKUI ui) {
        this.sdk = sdk;
        this.iPresenter = presenter;
        this.iConnector = connector;
        this.ui = ui;
    }

    @Override
    public void handleAction(int requestCode, final IActionContainer container, Bundle bundle) {
        // Using an empty bundle means no branch below needs its own null check on the arguments.
        final Bundle args = bundle == null ? new Bundle() : bundle;
        final Activity activity = sdk.getActivity(container);
        switch (requestCode) {
            case 100: // 实名认证
                // The caller may pass the button id under the "button" key; without it,
                // BUTTON_NEGATIVE is used.
                showRealName(activity, container, args.getInt(ARG + "button", DialogInterface.BUTTON_NEGATIVE));
                break;
            case 101: // 绑定手机
                showBindPhone(activity, container);
                break;
            case 102: // 修改密码
                // Opened with a null account, whereas code 106 opens the same dialog with the
                // account taken from the arguments.
                new YJModifyPwdDialog(activity, null).show();
                break;
            case 103: // 注销（切换账号）
                sdk.reset();
                sdk.switchAccount(activity);
                break;
            case 104: // 提交修改密码
                changePassword(activity, container, args.getString(ARG + "oldPassword"), args.getString(ARG + "password"));
                break;
            case 105: // 服务协议
                YJRegisterAgreementDialogFragment agreement = new YJRegisterAgreementDialogFragment();
                agreement.setUrl(iPresenter.getRegisterAgreementUrl());
                agreement.show(activity);
                break;
            case 106: // 重置该账号的密码
                new YJModifyPwdDialog(activity, args.getString(ARG + "account")).show();
                break;
            case 107: // 注册
                // Without a regPattern argument, the register dialog opens in the phone pattern.
                ui.showRegisterDialog(activity, args.getInt(ARG + "regPattern", YJLoginDialog.REG_PATTERN_BY_PHONE), container);
                break;
            case 108: // 手机注册
                registerByPhone(activity, container, args.getString(ARG + "phone"), args.getString(ARG + "code"),
                        args.getString(ARG + "password"));
                break;
            case 109: // 手机注册验证码
                // Every SMS request differs only in its scene string and whether an account is
                // sent. Each result goes back under the same request code through Notifier.
                sendSmsCode(requestCode, container, "register", "", args.getString(ARG + "phone"));
                break;
            case 110: // 提交重置密码
                resetPassword(activity, container, args.getString(ARG + "account"), args.getString(ARG + "password"));
                break;
            case 113: // 忘记密码
                showFindPassword(activity, container);
                break;
            case 114: // 手机验证通过，显示绑定的账号
                new YJBoundAccountDialog(activity, args.getString(ARG + "phone")).show();
                break;
            case 115: // 游客登录，登录后显示账号密码
                sdk.guestLogin(activity, true, null);
                break;
            case 200: // 提交实名
                realNameVerify(activity, container, args.getString(ARG + "realName"), args.getString(ARG + "idCard"));
                break;
            case 202: // 提交绑定手机
                bindPhone(activity, container, args.getString(ARG + "code"));
                break;
            case 203: // 绑定手机验证码
                sendSmsCode(requestCode, container, "bind", "", args.getString(ARG + "phone"));
                break;
            case 208: // 忘记密码验证码（账号+手机）
                sendSmsCode(requestCode, container, "forget", args.getString(ARG + "account"), args.getString(ARG + "phone"));
                break;
            case 209: // 校验验证码
                // The account defaults to an empty string here, so a phone-only check sends ""
                // rather than null to the connector.
                checkSmsCode(container, args.getString(ARG + "account", ""), args.getString(ARG + "phone"),
                        args.getString(ARG + "code"));
                break;
            case 216: // 找回密码验证码（手机）
                sendSmsCode(requestCode, container, "find", "", args.getString(ARG + "phone"));
                break;
            case 217: // 手机绑定的账号
                // The bound-account list goes back to the container unchanged, under code 217.
                iConnector.getBoundAccounts(args.getString(ARG + "phone"), new Notifier(requestCode, container));
                break;
            case 218: // 手机号登录
                phoneLogin(activity, container, args.getString(ARG + "phone"), args.getString(ARG + "code"));
                break;
            case 219: // 手机登录验证码
                sendSmsCode(requestCode, container, "login", "", args.getString(ARG + "phone"));
                break;
            default:
                break;
        }
    }

    private void showRealName(Activity activity, final IActionContainer container, int buttonId) {
        ui.showRealNameFragment(activity, buttonId, false, false, new IDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, int which) {
                // Only a positive dismiss, and only when the container is a HomeActionContainer,
                // marks real-name as done in that view.
                if (which == DialogInterface.BUTTON_POSITIVE && container instanceof HomeActionContainer) {
                    ((HomeActionContainer) container).updateRealNameVerifyView(true);
                }
            }
        }, container);
    }

    private void showBindPhone(Activity activity, final IActionContainer container) {
        Bundle data = new Bundle();
        // Unlike showRealName, the button id here is always BUTTON_NEGATIVE and is not read from
        // the action's arguments.
        data.putInt("IActionContainer.button", DialogInterface.BUTTON_NEGATIVE);
        ui.showBindPhoneFragment(activity, data, new IDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE && container instanceof HomeActionContainer) {
                    ((HomeActionContainer) container).updateBindPhoneView(true);
                }
            }
        });
    }

    /**
     * 选择按账号（账号+手机）或按手机号找回
     */
    private void showFindPassword(final Activity activity, IActionContainer container) {
        ui.showDialog(activity, "找回密码", "请选择找回密码的方式", "账号找回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new YJForgetPwdDialog(activity).show();
            }
        }, "手机号找回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new YJFindPasswordDialog(activity).show();
            }
        }, false, null, container);
    }

    private void sendSmsCode(int requestCode, IActionContainer container, String scene, String account, String phone) {
        iConnector.sendSmsCode(scene, account, phone, new Notifier(requestCode, container));
    }

    private void checkSmsCode(final IActionContainer container, String account, final String phone, final String code) {
        iConnector.checkSmsCode(account, phone, code, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String flag, LoginBaseResultBean result) {
                // Only ret == 1 stores the pair; a failed check leaves any earlier verified pair
                // in place.
                if (result != null && result.ret == 1) {
                    verifiedPhone = phone;
                    verifiedCode = code;
                }
                // Reported under 209 whatever the outcome, and result may be null.
                notifyResult(container, 209, result);
            }
        });
    }

    private void resetPassword(final Activity activity, final IActionContainer container, String account, String password) {
        ui.showProgress(activity, "正在提交...");
        // Sends the pair from the last successful 209 check. If none has succeeded, both values
        // are null.
        iConnector.resetPassword(account, verifiedPhone, verifiedCode, password, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String flag, LoginBaseResultBean result) {
                ui.dismissProgress();
                if (result != null && result.ret == 1) {
                    // Clearing the pair after success means a second reset needs a fresh
                    // successful check.
                    verifiedPhone = null;
                    verifiedCode = null;
                }
                notifyResult(container, 110, result);
            }
        });
    }

    private void changePassword(final Activity activity, final IActionContainer container, String oldPassword,
                                final String password) {
        ui.showProgress(activity, "正在提交...");
        iConnector.changePassword(oldPassword, password, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String flag, LoginBaseResultBean result) {
                ui.dismissProgress();
                // The stored account keeps the user name from the current user info and takes the
                // new password; a failed change leaves it as it was.
                if (result != null && result.ret == 1) {
                    // 保存新密码，自动登录使用
                    iPresenter.setAccount(iPresenter.getUserInfo().getUname(), password);
                }
                notifyResult(container, 104, result);
            }
        });
    }

    private void registerByPhone(final Activity activity, final IActionContainer container, String phone, String code,
                                 final String password) {
        ui.showProgress(activity, "正在注册...");
        iConnector.registerByPhone(activity, phone, code, password, new DefaultCallback<RegisterResultBean>() {
            @Override
            public void onResult(String flag, RegisterResultBean result) {
                ui.dismissProgress();
                // The register result is reported before any follow-up login. The login runs only
                // on ret == 1 with a non-empty result.data, which is passed as the account name
                // together with the password the user entered.
                notifyResult(container, 108, result);
                if (result != null && result.ret == 1 && !TextUtils.isEmpty(result.data)) {
                    sdk.dispatchRegisterEvent(result.data, 101);
                    sdk.requestLogin(activity, result.data, password, null);
                }
            }
        });
    }

    /**
     * 手机号登录：服务端返回该手机号的账号（新手机号自动注册），再按账号密码登录
     */
    private void phoneLogin(final Activity activity, final IActionContainer container, String phone, String code) {
        ui.showProgress(activity, "正在登录...");
        iConnector.phoneLogin(activity, phone, code, new DefaultCallback<FastRegResultBean>() {
            @Override
            public void onResult(String flag, FastRegResultBean result) {
                ui.dismissProgress();
                // A null result, a ret other than 1, or a missing user name or password all stop
                // here. The toast shows the server's message when there is one and a fixed failure
                // text otherwise.
                if (result == null || result.ret != 1
                        || TextUtils.isEmpty(result.getUname()) || TextUtils.isEmpty(result.getPwd())) {
                    ui.showToast(activity, result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "登录失败，请重试");
                    return;
                }
                // Second step: an ordinary account login with the credentials the server returned,
                // followed by this callback instead of the null one used after phone registration.
                sdk.requestLogin(activity, result.getUname(), result.getPwd(), new RequestCallback() {
                    @Override
                    public void onRequestFinished(String flag, Object response) {
                        LoginResultBean loginResult = (LoginResultBean) response;
                        // 登录框收到218即关闭，所以只在成功时通知
                        if (loginResult != null && loginResult.ret == 1) {
                            notifyResult(container, 218, loginResult);
                        } else {
                            ui.showToast(activity, loginResult != null && !TextUtils.isEmpty(loginResult.msg)
                                    ? loginResult.msg : "登录失败，请重试");
                        }
                    }
                });
            }
        });
    }

    private void realNameVerify(final Activity activity, final IActionContainer container, String realName,
                                final String idCard) {
        ui.showProgress(activity, "正在提交...");
        iConnector.realNameVerify(realName, idCard, new DefaultCallback() {
            @Override
            public void onResult(String flag, BaseResultBean result) {
                ui.dismissProgress();
                if (result != null && result.ret == 1) {
                    LoginResultBean user = iPresenter.getUserInfo();
                    // The four characters at positions 6 to 9 of the ID are stored as the birth
                    // year; for example, "ABCDEF1990XXXX" stores "1990". IDs shorter than 10
                    // characters are skipped.
                    if (user != null && idCard != null && idCard.length() >= 10) {
                        user.setYearOfBirth(idCard.substring(6, 10));
                    }
                    // The global verified flag is set on any success, whether or not the token
                    // request below runs.
                    YJState.get().setRealNameVerified(true);
                    // 登录时的实名（check_verified为1或2）认证成功后继续取token
                    if (!iPresenter.isLogged() && user != null
                            && (user.getCheck_verified() == 1 || user.getCheck_verified() == 2)) {
                        Log.d("real name verified, request token");
                        sdk.requestToken(user);
                    }
                }
                // Reported under 30006 on both success and failure, so the container must check
                // ret itself.
                notifyResult(container, 30006, result);
            }
        });
    }

    private void bindPhone(final Activity activity, final IActionContainer container, String code) {
        ui.showProgress(activity, "正在提交...");
        iConnector.requestBindPhone(code, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String flag, LoginBaseResultBean result) {
                ui.dismissProgress();
                if (result != null && result.ret == 1) {
                    // The user info is guarded against null, but YJState is updated on every
                    // success.
                    if (iPresenter.getUserInfo() != null) {
                        iPresenter.getUserInfo().setBindPhone(1);
                    }
                    YJState.get().setBindPhone(1);
                }
                // Reported under 30005 whatever the outcome.
                notifyResult(container, 30005, result);
            }
        });
    }

    private static void notifyResult(IActionContainer container, int requestCode, Object result) {
        // With no container, the result is dropped without notice.
        if (container != null) {
            container.notifyDataChanged(requestCode, result);
        }
    }

    /**
     * 把请求结果原样通知给发送动作的界面
     */
    private static class Notifier implements RequestCallback {
        /**
         * The result object is passed on uncast, so the receiving container must know which type
         * belongs to each request code.
         */
        private final int requestCode;
        private final IActionContainer container;

        Notifier(int requestCode, IActionContainer container) {
            this.requestCode = requestCode;
            this.container = container;
        }

        @Override
        public void onRequestFinished(String flag, Object result) {
            YJSDKActionListener.notifyResult(container, requestCode, result);
        }
    }
}
