/*
 * Base implementation of the SDK contract that routes in-game UI actions, payment, login
 * completion, exit and Activity lifecycle events through the presenter, the network connector and
 * an optional extension component. init must run first, because it sets the presenter, connector,
 * default UI and extension that nearly every other method dereferences. Action request codes from
 * UI containers arrive at the registered base listener, which passes each code to the base
 * handlers, then the pay handlers, then the extension. Results go back to the container with
 * notifyDataChanged, to the game through sdkCallBack, and to subclasses through empty protected
 * hooks such as onLoginResult and payResultCallback. Login completion, pay start and pay results
 * can be intercepted by the extension before the base behaviour runs.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IExtensionComponent.OnExecuteCallback;
import com.selvora.game.sdk.impl.YJDefaultUI;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.UserStatusData;
import com.selvora.game.sdk.net.utils.DateTool;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.YJAntiAddictionOperator;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.activity.H5Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses customise behaviour by overriding the empty protected hooks; the final methods keep
 * the shared flow fixed.
 */
public class BaseSDK implements ISDK, IActivityListener, IMenu.OnMenuOpenListener
{
    /**
     * Filled lazily by getInstance; because the constructor is protected, subclasses can exist,
     * but getInstance itself only ever builds a plain BaseSDK.
     */
    private static BaseSDK instance;

    /**
     * Set to true in init before onPostInit and the extension setup run, so a nested init call
     * from those steps returns early.
     */
    private boolean                    isInit           = false;
    /**
     * Set by switchAccount and read once by logoutResultCallback, which clears it after use.
     */
    private boolean                    switchAccount    = false;
    /**
     * Holds the pay type code of the latest order-state query or platform payment;
     * requestOrderState stores a mapped code, requestPlatformPay stores the bundle value.
     */
    protected int                      lastPayType;
    /**
     * Stays null until a successful user-status request in onLogged; the unread-count and gift
     * accessors return 0 or null while it is null.
     */
    private UserStatusData             userStatusData;
    protected IConnector               iConnector;
    protected IPresenter               iPresenter;
    protected YJAPI.SDKCallBack sdkCallBack;
    /**
     * Created in init as YJDefaultUI; getOwnerUI returns it unless a subclass overrides that
     * method.
     */
    private   IYJDefaultUI mUi;
    /**
     * Null until antiAddictionInterrupt runs, and replaced on each such call, so every lifecycle
     * use checks it for null first.
     */
    private   YJAntiAddictionOperator  antiAddictionOperator;
    /**
     * Comes from ExtensionComponentQueue.init and may be null; every use in this class guards
     * against that.
     */
    protected IExtensionComponent      sdkExtension;

    protected BaseSDK()
    {
    }

    /**
     * Login completion goes to the extension when one exists, and it receives callback to decide
     * when to run it. Without an extension, callback runs directly, and onLoginResult is called here
     * only when callback is null. Since callback itself calls onLoginResult, either path reaches it
     * once.
     */
    private void dispatchLoginFinished(boolean isSuccessful, final OnExecuteCallback callback)
    {
        if (sdkExtension != null)
            sdkExtension.onLoginFinished(isSuccessful, callback);
        else if (callback != null)
            callback.onCallback();
        else
            onLoginResult(isSuccessful);
    }

    /**
     * Sends the gift id from the bundle and hands the raw result object to the container under the
     * same request code; when the container is null, the result is dropped without any UI
     * feedback.
     */
    private void getGiftCode(final int requestCode, final IActionContainer container, Bundle bundle)
    {
        String giftId = bundle.getString("ActionCode.Argument.giftCode");
        iConnector.getGiftCode(giftId, new RequestCallback()
        {
            @Override
            public void onRequestFinished(String flag, Object obj)
            {
                if (container != null)
                    container.notifyDataChanged(requestCode, obj);
            }
        });
    }

    /**
     * Returns the same object after the first call; it is package-private, so only classes in this
     * package reach the shared instance.
     */
    static BaseSDK getInstance()
    {
        if (instance == null)
            instance = new BaseSDK();
        return instance;
    }

    /**
     * Runs for every action after handleBaseAction, so any code other than 300–303 and 401 passes
     * through here with no effect.
     */
    private void handlePayAction(final int requestCode, final IActionContainer container, Bundle bundle)
    {
        switch (requestCode)
        {
            case 300: // 微信支付
            case 301: // 支付宝支付
            case 302: // 银联支付
            {
                String serverId = bundle.getString("ActionCode.Argument.serverId");
                String payCount = bundle.getString("ActionCode.Argument.payCount");
                final String orderId = bundle.getString("ActionCode.Argument.order");
                // Worked mapping: 301 gives 11, 300 gives 10 and 302 gives 0. This value is used
                // only when reporting a failed submission.
                final int payType = requestCode == 301 ? 11
                        : (requestCode == 300 ? 10 : 0);
                requestPayInfo(requestCode, serverId, payCount, orderId, new RequestCallback()
                {
                    @Override public void onRequestFinished(String tag, Object result)
                    {
                        RechargeWebJavaBean bean = (RechargeWebJavaBean) result;
                        // A payment page opens only when the server returned ret 1 together with a
                        // non-null msg, an order id and a non-empty pay URL; any missing piece
                        // takes the failure branch.
                        if (bean != null && bean.msg != null && bean.getOrderid() != null
                            && !TextUtils.isEmpty(bean.getPay_url())
                            && bean.ret == 1)
                        {
                            Intent intent = new Intent(getContainerActivity(container), YJWebReActivity.class);
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("pay_url", bean.getPay_url());
                            if (!TextUtils.isEmpty(bean.getReferer_url()))
                                intent.putExtra("referer", bean.getReferer_url());
                            // The tag is the flag the connector passes back for each upload call,
                            // so it identifies which channel produced the response and selects the
                            // bg extra.
                            if (tag.equals("uploadsAlipayInfo"))
                                intent.putExtra("bg", "alipay");
                            else if (tag.equals("uploadsWechatInfo"))
                                intent.putExtra("bg", "weixin");
                            else if (tag.equals("uploadsUpmpOrderInfo")) intent.putExtra("bg", "upmp");
                            getContainerActivity(container).startActivity(intent);
                            // The container is closed after the web payment Activity starts, so
                            // the user continues on the payment page.
                            container.close();
                        }
                        else
                        {
                            // On failure a generic toast appears first, then the server's own msg
                            // when one exists, and finally the game is notified with code -150 and
                            // the mapped pay type.
                            getOwnerUI().showToast(getContainerActivity(container), "提交数据失败，请重新下单");
                            container.close();
                            Log.i(tag + " params null , return");
                            if (bean != null && !TextUtils.isEmpty(bean.msg))
                                getOwnerUI().showToast(getContainerActivity(container), bean.msg + "");
                            notifyPayResultCallback(-150, payType);
                        }
                    }
                });
            }
                break;
            case 303: // 查询订单状态
                requestOrderState(requestCode, container, bundle);
                break;
            case 401: // 平台支付
                requestPlatformPay(requestCode, container, bundle);
                break;
        }
    }

    /**
     * Called from onLogged when the server reports real-name verification but no nppaPi. A
     * response with ret other than 1 clears the local verified flag and blanks the year of birth,
     * while a null response leaves the state unchanged.
     */
    private void queryNppaRealName()
    {
        iConnector.nppaRealNameQuery(new RequestCallback()
        {
            @Override
            public void onRequestFinished(String flag, Object obj)
            {
                BaseResultBean baseResultBean = (BaseResultBean) obj;
                if (baseResultBean != null && baseResultBean.ret != 1)
                {
                    Log.d("reset realname");
                    if (userStatusData != null) userStatusData.isRealNameVerify = false;
                    iPresenter.getUserInfo().setYearOfBirth("");
                }
            }
        });
    }

    /**
     * Role name, role id and server id stay empty strings until the game submits extra user data.
     * The progress dialog shown here is dismissed in the callback before the container gets the
     * result.
     */
    private void requestCustomerService(final int requestCode, final IActionContainer container,
            Bundle bundle)
    {
        String roleName = "";
        String roleId = "";
        String serverId = "";
        if (YJState.get().getUserExtraData() != null)
        {
            roleName = YJState.get().getUserExtraData().getRoleName();
            roleId = YJState.get().getUserExtraData().getRoleID();
            serverId = YJState.get().getUserExtraData().getServerID();
        }
        getUI().showProgress(getContainerActivity(container), "正在获取...");
        iConnector.getCustomerServiceContact(getContainerActivity(container),
                iPresenter.getToken().getUsername(), roleId, roleName,
                serverId,
                new RequestCallback()
                {
                    @Override
                    public void onRequestFinished(String flag, Object obj)
                    {
                        getUI().dismissProgress();
                        if (container != null) container.notifyDataChanged(requestCode, obj);
                    }
                });
    }

    /**
     * Forwards the raw gift-info response to the container under the same request code; with a
     * null container the response is discarded.
     */
    private void requestGiftInfo(final int requestCode, final IActionContainer container,
            final Bundle bundle)
    {
        iConnector.getGiftInfo(new RequestCallback()
        {
            @Override
            public void onRequestFinished(String flag, Object obj)
            {
                if (container != null) container.notifyDataChanged(requestCode, obj);
            }
        });
    }

    /**
     * Maps the payType string ("weixin" to 10, "alipay" to 11, anything else to 0) and stores it
     * in lastPayType. The outcome is then reported as -150 for an empty body or a failed ret, -152
     * for ret 1 with another state, and -153 for ret 1 with state 1.
     */
    private void requestOrderState(final int requestCode, final IActionContainer container,
            final Bundle args)
    {
        final String order = args.getString("ActionCode.Argument.order");
        final String type = args.getString("ActionCode.Argument.payType");
        final int typeCode = lastPayType = type.equals("weixin") ? 10 : (type.equals("alipay") ? 11 : 0);
        iConnector.getOrderPayState(order, new RequestCallback()
        {
            @Override
            public void onRequestFinished(String flag, Object obj)
            {
                String json = (String) obj;
                // The container and the action broadcast both receive the raw response before it
                // is parsed, so they see it even when parsing fails.
                if (container != null) container.notifyDataChanged(requestCode, obj);
                sendActionResponse(requestCode, obj, args, false);
                if (TextUtils.isEmpty(json))
                    notifyPayResultCallback(-150, typeCode);
                else
                {
                    BaseResultBean result = Utils.fromJson(json, BaseResultBean.class);
                    if (result != null && result.ret == 1)
                    {
                        Log.d("pay state == " + result.state);
                        if (result.state == 1)
                        {
                            Log.d("pay completed");
                            // getPaymentType returns 0 without an extension, so the upload happens
                            // only when an extension reports type 102; the payType string is sent
                            // as the product id.
                            if (getPaymentType() == 102)
                            {
                                uploadPayResultData(order, type, 102);
                            }
                            notifyPayResultCallback(-153, typeCode);
                        }
                        else
                        {
                            notifyPayResultCallback(-152, typeCode);
                            getOwnerUI().showToast(getContainerActivity(container), result.msg);
                        }
                    }
                    else
                    {
                        notifyPayResultCallback(-150, typeCode);
                        if (result != null)
                        {
                            getOwnerUI().showToast(getContainerActivity(container), result.msg);
                        }
                    }
                    // The extension sees success only when ret and state are both 1. result is null
                    // here when parsing fails, and this is never reached for an empty body.
                    dispatchPayResultData(container, typeCode,
                            result != null && result.ret == 1 && result.state == 1, result);
                }
            }
        });
    }

    /**
     * Request codes outside 300–302 send no request, so the callback never fires for them.
     */
    private void requestPayInfo(int requestCode, String serverId, String payCount, String order,
            RequestCallback callback)
    {
        String token = iPresenter.getToken().getUsername();
        switch (requestCode)
        {
            case 300:
                iConnector.uploadsWechatPayInfo(serverId, payCount, token, order, callback);
                break;
            case 301:
                iConnector.uploadsAlipayInfo(serverId, payCount, token, order, callback);
                break;
            case 302:
                iConnector.uploadsUpmpOrderInfo(serverId, payCount, token, order, callback);
                break;
        }
    }

    /**
     * Nothing happens, and the container is not notified, when either the permission name or the
     * container is null. An already-granted permission notifies the container with the key right
     * away, while a newly granted one notifies it with the permission string from the grant
     * callback.
     */
    private void requestPermission(final int requestCode, final IActionContainer iActionContainer,
            Bundle bundle)
    {
        final String key = bundle.getString("ActionCode.Argument.permissionKey");
        String perName = bundle.getString("ActionCode.Argument.permissionName");
        if (perName != null && iActionContainer != null)
        {
            if (iPresenter.hasPermission(perName))
            {
                iActionContainer.notifyDataChanged(requestCode, key);
                return;
            }
            iPresenter.requestPermission(getContainerActivity(iActionContainer), key,
                    new PermissionHelper.PermissionGrantedCallback()
                    {
                        @Override
                        public void onPermissionGranted(String permission, String... permissions)
                        {
                            iActionContainer.notifyDataChanged(requestCode, permission);
                        }
                    }, perName);
        }
    }

    /**
     * payType is read with Bundle.getInt, so a missing value becomes 0. Error tips are suppressed
     * because the toast logic below decides what to show.
     */
    private void requestPlatformPay(final int requestCode, final IActionContainer iActionContainer,
            Bundle bundle)
    {
        String serverId = bundle.getString("ActionCode.Argument.serverId");
        String payAmount = bundle.getString("ActionCode.Argument.payCount");
        String orderId = bundle.getString("ActionCode.Argument.order");
        String gameData = bundle.getString("ActionCode.Argument.ext");
        String roleId = bundle.getString("ActionCode.Argument.roleId");
        final int payType = bundle.getInt("ActionCode.Argument.payType");
        lastPayType = payType;
        iConnector.expandPayment(payType, serverId, payAmount, orderId, gameData, roleId,
                new DefaultCallback<BaseResultBean<String>>()
                {
                    @Override public boolean isShowErrorTip()
                    {
                        return false;
                    }

                    @Override
                    public void onResult(String flag, BaseResultBean<String> obj)
                    {
                        boolean isSuc = false;
                        if (obj != null && obj.ret == 1)
                        {
                            isSuc = true;
                            // For type 101, success also needs data to parse to 1. For example,
                            // ret 1 with data "0" leaves isSuc false, and then neither -153 nor
                            // -150 is reported.
                            if (payType == 101) isSuc = obj.data != null && Integer
                                    .parseInt(obj.data) == 1;
                            if (isSuc)
                            {
                                notifyPayResultCallback(-153, payType);
                                if (iActionContainer != null) iActionContainer.close();
                            }
                        }
                        else
                            notifyPayResultCallback(-150, payType);

                        // A toast appears on success, or when the extension did not handle the
                        // result (or no extension exists) and a response object is present. With a
                        // null response and no extension, no toast is shown.
                        if ((!dispatchPayResultData(iActionContainer, payType, isSuc, obj)
                                && obj != null) || isSuc)
                        {
                            getOwnerUI().showToast(getContainerActivity(iActionContainer), obj.msg);
                        }
                    }
                });
    }

    /**
     * The caller checks that obj.data is not null. The count of entries with read equal to 0
     * replaces unreadMsg, and the change hook runs even when there is no user status to update.
     */
    private void updateMSGTipNum(BaseResultBean<List<MessageInfo>> obj)
    {
        MessageInfo info;
        ArrayList<MessageInfo> unreadList = new ArrayList<MessageInfo>();
        for (Iterator<MessageInfo> i = obj.data.iterator(); i.hasNext(); )
        {
            info = i.next();
            if (info.getRead() == 0) unreadList.add(info);
        }
        if (userStatusData != null) userStatusData.unreadMsg = unreadList.size();
        onMsgReadStateChanged();
    }

    /**
     * On ret 1 the local unread count drops by one with a floor of 0 (3 becomes 2, 0 stays 0)
     * instead of refetching the list. The container is notified whatever the outcome.
     */
    private void updateMsgReadState(final int requestCode, final IActionContainer container,
            Bundle bundle)
    {
        String id = bundle.getString("ActionCode.Argument.msgId");
        iConnector.updateMsgReadState(id, new RequestCallback()
        {
            @Override
            public void onRequestFinished(String flag, Object obj)
            {
                AlreadyReadResultBean result = (AlreadyReadResultBean) obj;
                if (result != null && result.ret == 1 && userStatusData != null)
                {
                    int unreadCount = getUnreadMessageCount();
                    userStatusData.unreadMsg = unreadCount == 0 ? 0 : unreadCount - 1;
                    onMsgReadStateChanged();
                }
                if (container != null) container.notifyDataChanged(requestCode, obj);
            }
        });
    }

    /**
     * Called from onPause and onResume so the anti-addiction operator can update its time tracking
     * across background and foreground changes.
     */
    private void updateOnlineTime()
    {
        if (antiAddictionOperator != null) antiAddictionOperator.updateTime();
    }

    /**
     * <p>启动防沉迷检测，年龄由出生年份计算</p>
     */
    protected final void antiAddictionInterrupt(String strToken, String strYearOfBirth, String strSign)
    {
        // Age is the current year minus the parsed birth year; an unparsable year counts as 0, so
        // the age then equals the current year number.
        int age = DateTool.getYear() -
                StringUtils.string2Num(strYearOfBirth, 0).intValue();
        // Each call builds a new operator, and its result callback forwards to
        // onPostAntiAddictionInterrupt.
        antiAddictionOperator = new YJAntiAddictionOperator(iPresenter, iConnector, getUI());
        antiAddictionOperator.setActivity(getMainActivity());
        antiAddictionOperator
                .setAntiAddictionCallback(new YJAntiAddictionOperator.AntiAddictionCallback()
                {
                    @Override public void onAntiAddictionResult(boolean ret, int status, String msg)
                    {
                        onPostAntiAddictionInterrupt(ret, status, msg);
                    }
                });
        antiAddictionOperator.start(strToken, age, strSign);
    }

    /** <p>子类由此方法可追加自定义的ActionListener</p> */
    protected IActionListener appendActionListener()
    {
        return null;
    }

    /**
     * <p>检测实名信息</p>
     */
    protected final void checkRealNameState()
    {
        // The progress dialog is dismissed here even though this method never shows one. Only ret
        // 1 counts as success, and a null result reaches onRealNameStateResult as false with null.
        iConnector.getRealNameVerifiedState(iPresenter.getToken().getUsername(),
                new RequestCallback()
                {
                    @Override
                    public void onRequestFinished(String flag, Object obj)
                    {
                        getUI().dismissProgress();
                        RealNameVerifiedResultBean result = (RealNameVerifiedResultBean) obj;
                        if (result != null && result.ret == 1) onRealNameStateResult(true, result);
                        else onRealNameStateResult(false, result);
                    }
                });
    }

    protected final void clearAll()
    {
        // Passes true, whereas the exit path calls clear(false).
        iPresenter.clear(true);
    }

    protected void dealUpdateCache(int requestCode, IActionContainer container, Bundle bundle)
    {
        // Only the "lastGift" cache name is acted on; it stores the floating window's lastGiftId
        // under the current user name.
        String key = bundle.getString("ActionCode.Argument.cacheName");
        if (key.equals("lastGift"))
            YJSharePreferences
                    .setLastGiftId(getContainerActivity(container), iPresenter.getUserInfo().getUname(),
                            iPresenter.getFloatWinInfo().lastGiftId);
    }

    /**
     * 充值结果扩展处理
     */
    protected boolean dispatchPayResultData(IActionContainer container, int payType,
            boolean isSuccess, BaseResultBean data)
    {
        // Returns the extension's answer, or false without one; callers use false to decide
        // whether to show the server message themselves.
        if (sdkExtension != null)
        {
            return sdkExtension.onPayResult(container, payType, isSuccess, data);
        }
        return false;
    }

    /**
     * <p>客户端充值</p>
     */
    final void doPay(final Activity activity, final SDKOrderParams params)
    {
        // The extension's beforePay receives this action and decides whether and when payment
        // starts; without an extension the pay dialog opens immediately.
        OnExecuteCallback<Void> action = new OnExecuteCallback<Void>() {
            @Override
            public Void onCallback()
            {
                Log.w("now start pay");
                pay(activity, params);
                return null;
            }
        };

        if (sdkExtension != null)
        {
            sdkExtension.beforePay(activity, params, action);
        }
        else
        {
            action.onCallback();
        }
    }

    @Override
    public void exit(final Activity activity)
    {
        Bundle bundle = new Bundle();
        // Both bundle values are null when the server sent no WeChat account configuration.
        FloatWinInfoData.WxConfig wxConfig = getWxConfig();
        bundle.putString("wx_gzh_name", wxConfig == null ? null : wxConfig.wechatName);
        bundle.putString("wxgzh_quit_img", wxConfig == null ? null : wxConfig.quitImage);
        mUi.showExitDialog(activity, bundle, new YJExitDialogFragment.OnExitListener()
        {
            @Override
            public void exitSuccess(int status)
            {
                // After the user confirms, the exit hook runs and the presenter is cleared with
                // false. The game callback is followed by killing the process, or
                // CommonUtils.exitApp is used when the game registered no callback.
                Log.d("exit YJSDK");
                exitResultCallback();
                iPresenter.clear(false);
                if (sdkCallBack != null)
                {
                    sdkCallBack.onExit();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                else
                {
                    CommonUtils.exitApp(activity);
                }
            }
        });
    }

    /** <p>通知子类退出结果</p> */
    protected void exitResultCallback()
    {
    }

    /**
     * <p>获取回话关联的Activity</p>
     */
    protected final Activity getContainerActivity(IActionContainer container)
    {
        // Falls back to the game's main Activity when the container or its Activity is null.
        if (container != null && container.getActivity() != null) return container.getActivity();
        return getMainActivity();
    }

    protected Bundle getFloatViewExtra()
    {
        Bundle extra = iPresenter.getExtra();
        // The extension's float menu view may replace this bundle with the one its
        // putFloatViewExtra returns.
        extra.putSerializable("floatWinInfo", iPresenter.getFloatWinInfo());
        if (sdkExtension != null)
        {
            if (sdkExtension.getFloatWinMenuView() != null)
                extra = sdkExtension.getFloatWinMenuView().putFloatViewExtra(extra);
        }
        return extra;
    }

    /** <p>获取游戏主个activity</p> */
    protected final Activity getMainActivity()
    {
        return YJState.get().getMainActivity();
    }

    /** <p>获取界面读写操作者对象</p> */
    protected IUI getOwnerUI()
    {
        return mUi;
    }

    protected String getPaymentDesc()
    {
        // With no extension, description and icon fall back to empty strings and the type falls
        // back to 0.
        if (sdkExtension != null) return sdkExtension.getPaymentDesc();
        return "";
    }

    protected String getPaymentIcon()
    {
        if (sdkExtension != null) return sdkExtension.getPaymentIcon();
        return "";
    }

    protected int getPaymentType()
    {
        if (sdkExtension != null) return sdkExtension.getPaymentType();
        return 0;
    }

    IUI getUI()
    {
        // Returns the owner UI, falling back to mUi when an overriding getOwnerUI returns null.
        IUI ui = getOwnerUI();
        return getOwnerUI() == null ? mUi : ui;
    }

    /**
     * <p>获取未读消息剩余数量<p/>
     * @return 未读消息数量
     */
    protected final int getUnreadMessageCount()
    {
        return userStatusData == null ? 0 : userStatusData.unreadMsg;
    }

    /**
     * <p>获取未领取的礼包列表</P>
     * @return 礼包列表
     */
    protected final List<Integer> getUnreceivedGift()
    {
        return userStatusData == null ? null : userStatusData.unreceivedGift;
    }

    /**
     * <p>获取服务端下发的微信公众号信息</p>
     * @return 包含了公众号名称、二维码图片，注意！如果服务端未下发，返回null
     */
    protected final FloatWinInfoData.WxConfig getWxConfig()
    {
        // Returns null when either the floating-window info or its wxConfig is absent.
        if (iPresenter.getFloatWinInfo() == null || iPresenter.getFloatWinInfo().wxConfig == null)
            return null;
        return iPresenter.getFloatWinInfo().wxConfig;
    }

    /**
     * Runs first for every action; codes not listed here do nothing in this method but still reach
     * handlePayAction and the extension.
     */
    protected void handleBaseAction(int requestCode, final IActionContainer container, Bundle bundle)
    {
        switch (requestCode)
        {
            case 304: // 微信公众号
                getOwnerUI().showWxGzhDialog(getContainerActivity(container), getWxConfig().wechatName,
                        getWxConfig().qrcode);
                break;
            case 601: // 更新缓存
                dealUpdateCache(requestCode, container, bundle);
                break;
            case 206: // 礼包信息
                requestGiftInfo(requestCode, container, bundle);
                break;
            case 204: // 消息信息
                requestMessageInfo(requestCode, container, bundle);
                break;
            case 205: // 消息已读状态
                updateMsgReadState(requestCode, container, bundle);
                break;
            case 207: // 领取礼包码
                getGiftCode(requestCode, container, bundle);
                break;
            case 215: // 客服联系方式
                requestCustomerService(requestCode, container, bundle);
                break;
            case 111: // 权限申请
                requestPermission(requestCode, container, bundle);
                break;
            case 116: // 主菜单
                getOwnerUI().showHomeDialog(getContainerActivity(container));
                break;
            case 117: // 邮件
                getOwnerUI().showMailDialog(getContainerActivity(container));
                break;
            case 118: // 礼包
                getOwnerUI().showGiftDialog(getContainerActivity(container));
                break;
            case 119: // 客服
                getOwnerUI().showCustomerServiceDialog(getContainerActivity(container));
                break;
            case 120: // 在线客服
                // A missing code argument defaults to 0.
                int code = bundle.getInt("ActionCode.Argument.code", 0);
                getOwnerUI().gotoOnlineCustomerService(getContainerActivity(container), code);
                break;
        }
    }

    @Override
    public void handleIntent(Activity activity)
    {
    }

    /**
     * <p>初始化SDK，重复调用时直接返回</p>
     *
     * @param presenter 服务对象
     */
    @Override
    public final void init(IPresenter presenter, IConnector connector)
    {
        // A second call returns at once, even with a different presenter or connector.
        if (isInit)
        {
            Log.d("sdk was init");
            return;
        }
        this.iPresenter = presenter;
        this.iConnector = connector;
        mUi = new YJDefaultUI(presenter);
        // The base listener is registered before onPostInit, so base action codes work as soon as
        // init returns.
        mUi.addActionListener("BaseActionListener", baseActionListener);
        ActionBroadcast.create(getMainActivity(), this.iPresenter.getGameId());

        YJSDKParams sdkParams = this.iPresenter.getSDKConfig();
        isInit = true;
        // onPostInit runs before the extension is created, so during that hook getPaymentType and
        // the related getters return their defaults.
        this.sdkCallBack = this.iPresenter.getSDKCallBack();
        onPostInit(sdkParams);
        IActionListener listener = appendActionListener();
        // The listener key is built from the runtime subclass name, so each subclass registers its
        // appended listener under its own key.
        if (listener != null) getOwnerUI()
                .addActionListener(getClass().getSimpleName() + "AppendActionListener", listener);

        // The extension is created from the application context and receives the presenter, this
        // SDK, the shared action listener set and the owner UI.
        sdkExtension = ExtensionComponentQueue.init(getMainActivity().getApplicationContext());
        if (sdkExtension != null)
        {
            sdkExtension.init(iPresenter, this);
            sdkExtension.setActionListener(ActionListenerSet.get());
            sdkExtension.setSDKUI(getOwnerUI());
        }
    }

    /**
     * <p>配置是否需要调用服务端接口</p>
     */
    protected boolean isReqUserStatus()
    {
        // onLogged requests user status only when this returns true or the game data requires NPPA
        // verification.
        return false;
    }

    /**
     * <p>游戏是否进入防沉迷，时间提示状态</p>
     */
    protected boolean isShowTimeLimitTips()
    {
        if (antiAddictionOperator != null) return antiAddictionOperator.isShowTimeTips();
        return false;
    }

    /** <p>省略参数的登录，H5与网页实现登录</p> */
    @Override
    public void login(final Activity activity)
    {
        // Only login type 2 inside an H5Activity is handled here, by loading the presenter's H5
        // URL; every other case does nothing in this base class.
        if (iPresenter.getLoginType() == 2 && activity instanceof H5Activity)
        {
            getUI().dismissProgress();
            Log.d("login H5SDK");
            String url = iPresenter.getH5WebUrl();
            Log.d(url);
            ((H5Activity) activity).loadUrl(url);
        }
    }

    @Override
    public void logout(final Activity activity)
    {

    }

    /**
     * <p>通知登出结果，由切换账号引起时结果码为10</p>
     */
    protected void logoutResultCallback()
    {
        // Worked case: after switchAccount while logged in, the first call reports 10 and clears
        // the flag, so the next logout reports 0.
        int code = 0;
        if (switchAccount)
        {
            code = 10;
            switchAccount = false;
        }
        if (sdkCallBack != null) sdkCallBack.onLogoutResult(code);
    }

    /**
     * <p>通知支付结果</p>
     */
    protected final void notifyPayResultCallback(int code, int type)
    {
        // The game callback receives only the code, and the subclass hook receives both the code
        // and the pay type.
        if (sdkCallBack != null) sdkCallBack.onPayResult(code);
        payResultCallback(code, type);
    }

    /**
     * <p>处理Activity的结果通知</p>
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // Forwards the result only when an online-service dialog is registered in
        // ActionContainerSet under its simple class name.
        YJOnlineServiceDialogFragment dialog = (YJOnlineServiceDialogFragment) ActionContainerSet
                .get().take(YJOnlineServiceDialogFragment.class.getSimpleName());
        if (dialog != null)
            dialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity)
    {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig)
    {
    }

    @Override
    public void onCreate(Activity activity)
    {
        // Makes the same float-view state call as onResume, then notifies the extension.
        getUI().changeFloatViewState(false, 10017);
        if (sdkExtension != null) sdkExtension.onActivityCreated(activity);
    }

    @Override
    public void onDestroy(Activity activity)
    {
        // Unregisters the receiver of the ActionBroadcast created in init.
        ActionBroadcast.getInstance().unregisterReceiver();
        if (sdkExtension != null) sdkExtension.onActivityDestroyed(activity);
    }

    final void onLogged(final boolean isSuccessful)
    {
        final OnExecuteCallback<Void> loginResultCallback = new OnExecuteCallback<Void>() {
            @Override
            public Void onCallback()
            {
                Log.w("onLoginResult");
                onLoginResult(isSuccessful);
                return null;
            }
        };
        // When user status is needed, login completion waits for that request. A failed or null
        // response leaves userStatusData unchanged, and login is still dispatched.
        if (isReqUserStatus() || iPresenter.getGameData().nppaVerify)
        {
            getOwnerUI().showProgress(getMainActivity(), "正在请求");
            iConnector.getUserStatus(new DefaultCallback<BaseResultBean<UserStatusData>>()
            {
                @Override
                public boolean isShowErrorTip()
                {
                    return false;
                }

                @Override public void onResult(String tag, BaseResultBean<UserStatusData> data)
                {
                    getOwnerUI().dismissProgress();
                    if (data != null && data.ret == 1)
                    {
                        userStatusData = data.data;
                        if (iPresenter.getGameData().nppaVerify && userStatusData.isRealNameVerify
                                && TextUtils.isEmpty(userStatusData.nppaPi))
                        {
                            // The NPPA query is asynchronous, and dispatchLoginFinished runs right
                            // after it without waiting for its result.
                            queryNppaRealName();
                        }
                    }
                    dispatchLoginFinished(isSuccessful, loginResultCallback);
                }
            });
        }
        else
        {
            dispatchLoginFinished(isSuccessful, loginResultCallback);
        }
    }

    /** <p>通知子类调用登录结果</p> */
    protected void onLoginResult(boolean isSuccessful)
    {
    }

    /**
     * <p>浮动菜单打开时转发给扩展组件的监听器</p>
     */
    @Override
    public void onMenuOpen(IMenu menu)
    {
        // Each link in the chain is checked, so a missing extension, menu view or listener simply
        // ignores the event.
        if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null &&
                sdkExtension.getFloatWinMenuView().getFloatViewMenuOpenListener() != null)
        {
            sdkExtension.getFloatWinMenuView().getFloatViewMenuOpenListener().onMenuOpen(menu);
        }
    }

    /** <p>可用于子类覆写，消息状态发生变化时通知</p> */
    protected void onMsgReadStateChanged()
    {
    }

    /**
     * <p>Activity OnNewIntent</p>
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent)
    {
        if (sdkExtension != null) sdkExtension.onActivityNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity)
    {
        // Makes a float-view state call and records online time when the Activity pauses.
        getUI().changeFloatViewState(false, 10002);
        updateOnlineTime();
    }

    /**
     * <p>防沉迷积分查询或防沉迷的中断时调用</p>
     */
    protected void onPostAntiAddictionInterrupt(boolean success, int code, String msg)
    {
    }

    /**
     * <p>初始化成功后调用的方法</p>
     *
     * @param sdkParams 可在初始化中解析得到的数据
     */
    protected boolean onPostInit(YJSDKParams sdkParams)
    {
        return true;
    }

    /**
     * <p>实名验证</p>
     */
    protected void onRealNameStateResult(boolean success, RealNameVerifiedResultBean realNameVerifiedResultBean)
    {
    }

    @Override
    public void onRestart(Activity activity)
    {
    }

    @Override
    public void onResume(Activity activity)
    {
        // Restores the float view, records time, resumes anti-addiction with this Activity, and
        // then notifies the extension.
        getUI().changeFloatViewState(false, 10017);
        updateOnlineTime();
        if (antiAddictionOperator != null) antiAddictionOperator.resume(activity);
        if (sdkExtension != null) sdkExtension.onActivityResumed(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onStart(Activity activity)
    {
        if (sdkExtension != null) sdkExtension.onActivityStarted(activity);
    }

    @Override
    public void onStop(Activity activity)
    {
        if (sdkExtension != null) sdkExtension.onActivityStopped(activity);
    }

    /**
     * <p>显示充值界面</p>
     */
    @Override
    public void pay(final Activity activity, final SDKOrderParams params)
    {
        // Posting to the UI thread lets callers start payment from any thread; the extension's
        // payment type, description and icon are read when the dialog is built.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                mUi.showPayDialog(activity, params, getPaymentType(), getPaymentDesc(), getPaymentIcon());
            }
        });
    }

    /** <p>由子类实现回调方法</p> */
    protected void payResultCallback(int code, int type)
    {
    }

    protected void requestMessageInfo(final int requestCode, final IActionContainer container,
            final Bundle bundle)
    {
        iConnector.getMessageInfo(new RequestCallback()
        {
            @Override
            public void onRequestFinished(String flag, Object obj)
            {
                // The unread count is refreshed only when data is present, while the container
                // receives the result even when it is null.
                BaseResultBean<List<MessageInfo>> result = (BaseResultBean<List<MessageInfo>>) obj;
                if (result != null && result.data != null) updateMSGTipNum(result);
                if (container != null) container.notifyDataChanged(requestCode, result);
            }
        });
    }

    /**
     * <p>清理所有UI界面</p>
     */
    @Override
    public void reset()
    {
        // Hides the float view and closes every open action container, then clears anti-addiction
        // and extension state when they exist.
        getUI().hideFloatView();
        ActionContainerSet.get().closeAll();
        if (antiAddictionOperator != null) antiAddictionOperator.clear();
        if (sdkExtension != null) sdkExtension.clear();
    }

    /**
     * <p>通知请求方，请求完成</p>
     */
    protected final void sendActionResponse(int requestCode, Object obj, Bundle bundle,
            boolean isRoute)
    {
        // Relies on the ActionBroadcast instance created in init.
        ActionBroadcast.getInstance().onActionResponse(requestCode, obj, bundle, isRoute);
    }

    /**
     * <p>显示时间限制界面</p>
     */
    protected void showTimeLimitTips(final Activity activity)
    {
        if (antiAddictionOperator != null)
        {
            // Shows the operator's tips on the given Activity when an anti-addiction operator
            // exists.
            antiAddictionOperator.showTips(activity);
            antiAddictionOperator.isShowTimeTips();
        }
    }

    /**
     * <p>上传游戏角色数据</p>
     *
     * @param data 用户数据
     */
    @Override
    public void submitExtraData(Activity activity, YJUserExtraData data)
    {
        // Without an extension, this class sends the role data nowhere.
        if (sdkExtension != null)
            sdkExtension.submitUserData(activity, data);
    }

    @Override
    public void switchAccount(Activity activity)
    {
        // The flag is set before switchUser so that logoutResultCallback reports 10. Logged out, no
        // logout result follows, so it is not set.
        switchAccount = iPresenter.isLogged();
        switchUser(activity);
    }

    protected void switchUser(Activity activity)
    {
        // The base logout is empty and the base login acts only for H5, so subclasses supply the
        // real switching.
        logout(activity);
        login(activity);
    }

    protected void uploadPayResultData(String orderId, String productId,
            final int channelType)
    {
        // The upload response is ignored; the pay result has already been reported by the caller.
        iConnector.uploadPayData(orderId, productId, channelType, new RequestCallback()
        {
            @Override
            public void onRequestFinished(String flag, Object obj)
            {
            }
        });
    }

    /** <p>动作处理监听器</p> */
    private IActionListener baseActionListener = new IActionListener() {
        @Override
        public void handleAction(int requestCode, IActionContainer container, Bundle bundle)
        {
            // Instance field initializers run during construction, so this listener exists when
            // init registers it. Each code passes through all three handlers in turn, so one code
            // can be acted on by more than one of them.
            handleBaseAction(requestCode, container, bundle);
            handlePayAction(requestCode, container, bundle);
            if (sdkExtension != null)
                sdkExtension.handleExtensionAction(requestCode, container, bundle);
        }
    };
}
