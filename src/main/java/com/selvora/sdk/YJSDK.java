/*
 * Runs the SDK's account flow on top of BaseSDK. login() checks the anti-addiction flag and the
 * isLogging guard, then either logs in with the stored account or opens a launcher: a welcome
 * dialog, or a history-account lookup that leads to a login dialog and may first create a guest
 * account. A successful login response saves the user and then either opens real-name verification
 * or requests a token. When the real-name state check succeeds, it leads to an anti-addiction
 * check or to the float view, the account dialog and the bind-phone tips. The ui field stays null
 * until onPostInit assigns it, and the isLogging, isShowAccount and isAntiAddictionLimit flags are
 * shared by all these callbacks.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.BaseSDK;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.YJLoginParamsBean;
import com.selvora.mobile.dialog.YJBaseRegisterDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.sdk.impl.YJSDKUIImpl;
import com.selvora.theme.YJThemeFactory;

import java.util.List;

class YJSDK extends BaseSDK{
    /**
     * Preference key that requestLogin sets to false after every successful login.
     */
    static final String IS_FIRST_LOGIN = "YJSDK.yj_first_login";

    private static YJSDK instance;
    /**
     * Set while a login-related request is pending and cleared when its response arrives; login()
     * returns early while it is true, so a second call during a request is ignored.
     */
    private boolean isLogging = false;
    private YJSDKUI ui;
    /**
     * Whether the account and password dialog should follow the float view; showAccountDialog
     * clears it, so the dialog appears once per request.
     */
    private boolean isShowAccount = false;
    /**
     * Set when the anti-addiction check refuses play; the next login() call clears it and returns
     * without logging in.
     */
    private boolean isAntiAddictionLimit = false;


    /**
     * With no logged-in user it clears local state and calls back at once with an empty flag and a
     * null result, without a network call. Otherwise the connector logs out, and its callback
     * optionally submits the nppa action, clears state, notifies the caller and then runs
     * logoutResultCallback. needUpload is false on the anti-addiction and real-name failure paths.
     */
    private void doLogout(final Activity activity, final RequestCallback callback, final boolean needUpload){
        if(!iPresenter.isLogged()){
            clearAll();
            if(callback != null){
                callback.onRequestFinished("", null);
            }
            return;
        }

        getOwnerUI().showProgress(activity, "正在注销");

        // Captured before the request because clearAll in the callback wipes the user info and
        // session the nppa submission still needs.
        final String uname = iPresenter.getUserInfo().getUname();
        final String sid = iPresenter.getSessionId();


        iConnector.logout(activity, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                getOwnerUI().dismissProgress();
                // Submitted whatever the logout result was, but only when the game data enables
                // nppa verification and the caller asked for the upload.
                if(iPresenter.getGameData().nppaVerify && needUpload){
                    iConnector.nppaSubmitAction(0, uname, sid, null);
                }
                clearAll();
                Log.d("YJSDK logout");
                if(callback != null){
                    callback.onRequestFinished(flag,result);
                }
                logoutResultCallback();

            }
        });
    }

    /**
     * Created lazily on first use; every caller shares the same instance and its flags.
     */
    public static YJSDK getInstance(){
        if(instance == null){
            instance = new YJSDK();
        }
        return instance;
    }

    /**
     * Both values require verification; they differ only in how dismissing the dialog is handled
     * in showRealNameVerifyDialog.
     */
    private boolean needRealNameVerified(LoginResultBean bean) {
        return bean.getCheck_verified() == 1 || bean.getCheck_verified() == 2;
    }

    /**
     * onDisplayed is deferred until the user dismisses this dialog, and the bind-phone tips follow
     * only after that.
     */
    private void showAccountDialog(final Activity activity, final String account, final String pwd){
        setShowAccountState(false);
        getOwnerUI().showAccountDialog(activity, account, pwd, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showBindPhoneTips(activity, account);
                onDisplayed();
            }
        });
    }

    /**
     * The only click handler opens the bind-phone fragment, passing BUTTON_NEGATIVE under the
     * container button key.
     */
    private void showBindPhoneTipsVT(final Activity activity){
        ui.showDialog(activity, null,
                ResLoader.get(activity).getString("yj_bind_phone_tips_text"), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle data = new Bundle();
                        data.putInt("IActionContainer.button", DialogInterface.BUTTON_NEGATIVE);
                        getOwnerUI().showBindPhoneFragment(activity, data, null);

                    }
                }
                , null, null, false, null, null);
    }

    /**
     * Post-login display step. It always asks for the customer-service contact, may show the
     * welcome toast, and submits nppa action 1 when enabled. Unless the presenter hides the
     * window, it creates the float view, sets its tip from updateMenuItems and registers this
     * class as the menu-open listener.
     */
    private void showFloatView(){
        iConnector.getCustomerServiceContact(getMainActivity(), iPresenter.getToken().getUsername(), "", "", "", null);
        if(isShowLoginWelcomeToast()){
            getOwnerUI().showLoginWelcomeToast(getMainActivity(), iPresenter.getToken().getUsername());
        }

        if(iPresenter.getGameData().nppaVerify){
            iConnector.nppaSubmitAction(1, iPresenter.getToken().getUsername(), iPresenter.getSessionId(), null);
        }
        if (!iPresenter.hideWindow(true)) {
            final Activity activity = getMainActivity();
            getOwnerUI().createFloatView(activity);
            boolean showAlert = updateMenuItems();
            getOwnerUI().updateFloatViewTip(showAlert);
            getOwnerUI().setFloatViewExtension(getFloatViewExtra());
            getOwnerUI().setFloatViewMenuOpenListener(this);

            if (isShowAccount()) {
                // onDisplayed is called once the account dialog is dismissed
                showAccountDialog(activity, iPresenter.getAccount().getName(), iPresenter.getAccount().getPassword());
                return;
            } else {
                showBindPhoneTips(activity, iPresenter.getUserInfo().getUname());
            }


        }
        onDisplayed();
    }

    /**
     * Keeps isLogging set while history accounts load. The progress shown here stays up until
     * showLoginDialog dismisses it.
     */
    private void showLogin(final Activity activity, final IActionContainer container){
        getOwnerUI().showProgress(activity, "正在加载数据...");
        isLogging = true;
        iConnector.getHistoryAccount(activity, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                isLogging = false;
                List<AccountInfo> accountInfos = (List<AccountInfo>) result;
                reqHistoryAccountResponse(activity, accountInfos, container);
            }
        });
    }

    /**
     * Dismisses the caller's progress and preselects auto-login from preferences. A click saves
     * the checkbox and then calls requestLogin, and the dialog closes only on a successful
     * response.
     */
    private void showLoginDialog(final Activity activity, String account, String password, List<AccountInfo> accounts, IActionContainer container){
        getOwnerUI().dismissProgress();

        boolean isAutoLogin = YJSharePreferences.isAutoLogin(activity);

        getOwnerUI().showLoginDialog(activity, account, password, isAutoLogin, accounts, new YJLoginDialog.OnClickLoginListener() {
            @Override
            public void onClick(final String account, final String pwd, boolean isAutoLogin, final YJLoginDialog dialog) {
                YJSharePreferences.setAutoLogin(activity, isAutoLogin);

                requestLogin(activity, account, pwd, new RequestCallback() {
                    @Override
                    public void onRequestFinished(String flag, Object response) {
                        dialog.hideProgress();
                        LoginResultBean result = (LoginResultBean)response;
                        // ret == 1 is the success code, as in requestLogin.
                        if(result != null && result.ret == 1){
                            dialog.close();

                        }else {
                            // The default text is replaced by the server message whenever one is
                            // present.
                            String msgTips = "登录异常，请重试！";
                            if(result != null && !TextUtils.isEmpty(result.msg)){
                                msgTips = result.msg;
                            }


                            getOwnerUI().showToast(activity, msgTips);
                        }
                    }
                });
            }
        }, container);

    }

    /**
     * A one-element array holds a flag the anonymous listener can change, because captured locals
     * must be effectively final. Positive-button dismissals are ignored for both statuses. Status
     * 1 requests a token on the first other dismissal and ignores later ones, so the token is
     * requested once. Status 2 logs out and restarts the launcher. Any other status opens the
     * fragment with a null listener.
     */
    private void showRealNameVerifyDialog(final Activity activity, final LoginResultBean result){
        final Boolean[] needListener = {true};
        IDismissListener dismissListener = null;
        if(result.getCheck_verified() == 1){
            dismissListener = new IDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog, int which) {
                    if(!needListener[0]){//是否需要处理
                        return;
                    }
                    if (which == DialogInterface.BUTTON_POSITIVE){
                        return;
                    }
                    needListener[0] = false;
                    requestToken(result);

                }
            };

        }else if(result.getCheck_verified() == 2){
            dismissListener = new IDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) return;
                    logout(activity, new RequestCallback() {
                        @Override
                        public void onRequestFinished(String flag, Object result) {
                            startLauncher(activity, isShowWelcome());
                        }
                    });
                }
            };
        }

        // Opened with BUTTON_NEGATIVE and both boolean flags false.
        getOwnerUI().showRealNameFragment(activity, DialogInterface.BUTTON_NEGATIVE, false, false, dismissListener, null);
    }

    /**
     * Clears isLogging because the flow now waits for the user's choice. Guest goes to guestLogin
     * without the account dialog, login goes to the history lookup with this dialog as container,
     * and register opens phone registration. The phone-login button does nothing.
     */
    private void showWelcomeDialog(final Activity activity){
        isLogging = false;
        getOwnerUI().showWelcomeDialog(activity, new YJWelcomeDialog.OnLoginClickListener() {
            @Override
            public void onClickGuest(IActionContainer dialog) {
                guestLogin(activity, false, null);
            }

            @Override
            public void onClickLogin(IActionContainer dialog) {
                showLogin(activity, dialog);
            }

            @Override
            public void onClickPhoneLogin(IActionContainer dialog) {}

            @Override
            public void onClickRegister(IActionContainer dialog) {
                getOwnerUI().showRegisterDialog(activity, YJBaseRegisterDialog.REG_AND_LOGIN_PATTERN_BY_PHONE, dialog);
            }
        });
    }



    /**
     * Sends event 10001 through the presenter with the account name and the registration type
     * under the action-code key.
     */
    void dispatchRegisterEvent(String account, int regType){
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.account", account);
        bundle.putInt("ActionCode.Argument.ActionBroadcastReceiver.actionCode", regType);
        iPresenter.dispatchEvent(10001, bundle);
        setShowAccountState(isShowAccount());
    }

    /**
     * A stored account is logged in directly with no callback. Otherwise the launcher opens, and
     * it skips the welcome dialog unless a subclass overrides isShowWelcome.
     */
    void doLogin(Activity activity){
        if(iPresenter.getAccount() != null){
            requestLogin(activity, iPresenter.getAccount().getName(),iPresenter.getAccount().getPassword(),null);
        }else{
            startLauncher(activity, isShowWelcome());
        }
    }

    protected Activity getActivity(IActionContainer container) {
        return getContainerActivity(container);
    }

    @Override
    protected YJSDKUI getOwnerUI() {
        return ui;
    }

    /**
     * The progress shown here must be dismissed by the callback; guestLogin's callback does so.
     */
    void getRandomAccount(Activity activity, RequestCallback callback){
        getOwnerUI().showProgress(activity, "正在加载数据...");
        iConnector.getRandomAccount(activity, callback);
    }

    /**
     * Fetches a random account. When a callback is given, the caller handles the result, and only
     * the progress and isLogging are cleared here. Without one, a name and password that are both
     * present set isShowAccount from the argument, dispatch a type-0 registration event and log
     * in; a missing or empty result reopens the launcher.
     */
    void guestLogin(final Activity activity, final boolean isShowAccount, final DefaultCallback<FastRegResultBean> callback){
        isLogging = true;
        getRandomAccount(activity, new DefaultCallback<FastRegResultBean>(){

            @Override
            public String getNullTips() {
                return "没有获得默认账号";
            }

            @Override
            public void onResult(String flag, FastRegResultBean result) {
                isLogging = false;
                getOwnerUI().dismissProgress();
                if(callback != null){
                    callback.onResult(flag, result);
                }else{
                    if(result != null && !TextUtils.isEmpty(result.getUname()) && !TextUtils.isEmpty(result.getPwd())){
                        final String username = result.getUname();
                        String password = result.getPwd();
                        setShowAccountState(isShowAccount);
                        dispatchRegisterEvent(username, 0);
                        requestLogin(activity, username, password, new RequestCallback() {
                            @Override
                            public void onRequestFinished(String flag, Object response) {
                                LoginResultBean result = (LoginResultBean) response;
                                if (result != null) {
                                    int ret = result.ret;
                                }
                            }
                        });
                    }else{
                        startLauncher(activity, isShowWelcome());
                    }
                }
            }
        });

    }

    @Override
    protected void handleBaseAction(int action, IActionContainer container, Bundle argValues) {
        switch (action){
            case 402:
                showBindPhoneTipsVT(getActivity(container));
                break;
        }
        super.handleBaseAction(action, container, argValues);
    }

    /**
     * Subclasses may return false so an empty history opens a blank login dialog instead of
     * creating a guest.
     */
    protected boolean isAutoCreateGuest(){
        return true;
    }

    @Override
    protected boolean isReqUserStatus() {
        // True only when the float-window menu lists "mail" or "gift"; this gates the
        // unread-message refresh.
        return iPresenter.getFloatWinInfo() != null
                && iPresenter.getFloatWinInfo().menu != null
                && (iPresenter.getFloatWinInfo().menu.contains("mail")
                || iPresenter.getFloatWinInfo().menu.contains("gift"));
    }

    protected boolean isShowAccount(){
        return isShowAccount;
    }

    /**
     * Returns false once the phone is bound. Otherwise server config enables a first-login prompt
     * (showBindPhone, shown when the stored count is 0) and an interval prompt (showBindPhoneHour,
     * shown once limitBindPhoneHour hours have passed since it was last shown). The count is read
     * before setLoginCount runs, and a shown prompt stores the current time.
     */
    protected boolean isShowBindPhone(Activity activity, String username){
        if(iPresenter.getUserInfo().getBindPhone() == 1) return false; //已绑定手机

        GameInfoData.ShowBindTip status = iPresenter.getGameData().showBindTip;

        boolean isShowHour = status != null && status.showBindPhoneHour;
        boolean isShowBindPhone = status != null && status.showBindPhone;
        int loginLimitTime = status != null? status.limitBindPhoneHour : 0;

        int count = YJSharePreferences.getLoginCount(activity, username);
        long lastShowBindPhoneTime = YJSharePreferences.getLastShowBindPhoneTime(activity, username);
        long currTime = System.currentTimeMillis();
        // The 60L keeps the product long, so large hour settings cannot overflow int. For example,
        // 24 hours becomes 86,400,000 ms.
        boolean hasTimeUp = ((currTime - lastShowBindPhoneTime) > loginLimitTime*60L*60*1000);


        boolean isFirstNoBind = false;
        if(isShowHour || isShowBindPhone){
            YJSharePreferences.setLoginCount(activity, username);
            isFirstNoBind = (isShowBindPhone && count == 0) || (isShowHour && hasTimeUp);

            if(isFirstNoBind){
                // Only the interval prompt is enabled, and this is the first login. The stored
                // time becomes 0 and nothing is shown, so on the next login the elapsed time since
                // 0 exceeds the limit and the prompt appears then.
                if(!isShowBindPhone && count == 0 && isShowHour && hasTimeUp){
                    currTime = 0;
                    isFirstNoBind = false;
                }

                YJSharePreferences.updateLastShowBindPhoneTime(activity, username, currTime);
            }
        }
        return isFirstNoBind;
    }

    /**
     * Hook that subclasses may override; the default shows the welcome toast.
     */
    protected boolean isShowLoginWelcomeToast(){return true;}

    /**
     * Hook that subclasses may override; by default the launcher skips the welcome dialog.
     */
    protected boolean isShowWelcome(){
        return false;
    }


    @Override
    public void login(Activity activity) {
        Log.d("YJSDK:login");
        if(isAntiAddictionLimit || isShowTimeLimitTips()){
            isAntiAddictionLimit = false;
            getOwnerUI().dismissProgress();
            return;
        }
        if(isLogging){
            Log.w("YJSDK:logging");
            return;
        }
        isLogging = true;
        doLogin(activity);

    }

    @Override
    public void logout(Activity activity) {
        logout(activity, null);
    }

    /**
     * Public logouts always request the nppa upload.
     */
    void logout(Activity activity, RequestCallback callback){
        doLogout(activity, callback, true);
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d("YJSDK onCreate");
        super.onCreate(activity);
    }

    /**
     * Hook run once the post-login display, including any account dialog, has finished.
     */
    protected void onDisplayed(){}

    /**
     * The default opens the login dialog prefilled with the first history account and offers the
     * whole list.
     */
    protected void onGetHistoryAccountResult(Activity activity, List<AccountInfo> accountInfos, String account, String pwd, IActionContainer container){
        showLoginDialog(activity, account, pwd, accountInfos, container);
    }

    @Override
    protected void onLoginResult(boolean succeed) {
        // Only a successful login continues to the real-name check; a failure does nothing here.
        if (succeed) {
            checkRealNameState();
        }
    }

    @Override
    protected void onMsgReadStateChanged() {
        // Menu 32 gets its alert when at least one message is unread.
        if (isReqUserStatus()) {
            int count = getUnreadMessageCount();
            getOwnerUI().notifyFloatViewMenuChanged(32, true,  count > 0 );
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("YJSDK onPause");
        super.onPause(activity);
    }

    @Override
    protected void onPostAntiAddictionInterrupt(boolean hasInterrupted, int errorCode, String tips) {
        if(hasInterrupted){
            showFloatView();
        }else {
            isAntiAddictionLimit = true;

            doLogout(getMainActivity(), new RequestCallback() {
                @Override
                public void onRequestFinished(String flag, Object result) {
                    showTimeLimitTips(getMainActivity());
                    login(getMainActivity());
                }
            }, false);
        }

    }

    @Override
    protected boolean onPostInit(YJSDKParams sdkParam) {
        if(ui != null) return false;

        IUI currUI = YJThemeFactory.get().getThemeUI();
        if(currUI == null || !(currUI instanceof YJSDKUI)){
            ui = new YJSDKUIImpl(iPresenter);
        }else{
            ui = (YJSDKUI)currUI;
        }

        IActionListener actionListener = YJThemeFactory.get().getActionListener(this);
        if(actionListener != null){
            ui.addActionListener(actionListener.getClass().getSimpleName(), actionListener);
        }else{
            ui.addActionListener("YJSDKActionListener", new YJSDKActionListener(this, iPresenter, iConnector, ui));
        }


        return true;
    }

    @Override
    protected void onRealNameStateResult(boolean succeed, RealNameVerifiedResultBean result) {
        if (succeed) {
            RealNameVerifiedResultBean.VerifiedResult data = result.data;
            if (data.isVerified == 1 && data.loginLimitTime == 1) {
                antiAddictionInterrupt(String.valueOf(iPresenter.getToken().getUserID()), String.valueOf(data.brithday), null);
            }else{
                showFloatView();
            }


        } else {
            doLogout(getMainActivity(), null, false);
        }
    }


    @Override
    public void onResume(Activity activity) {
        Log.d("YJSDK onResume");
        super.onResume(activity);
    }

    protected void onUserStatusChange(){
    }

    /**
     * Uses the first history entry. If it is missing or has no name, auto guest creation prefills
     * the dialog with a fresh account, and the fields stay empty when creation fails; otherwise
     * the dialog opens blank. A named entry goes to the overridable hook.
     */
    protected void reqHistoryAccountResponse(final Activity activity, List<AccountInfo> accounts, final IActionContainer container){

        AccountInfo account = Utils.getElementByList(accounts, 0);
        if(account == null || TextUtils.isEmpty(account.getName())){
            if(isAutoCreateGuest()){
                guestLogin(activity, false, new DefaultCallback<FastRegResultBean>() {
                    @Override
                    public void onResult(String flag, FastRegResultBean result) {
                        String username = "";
                        String password = "";
                        if(result != null && !TextUtils.isEmpty(result.getUname()) && !TextUtils.isEmpty(result.getPwd())){
                            username = result.getUname();
                            password = result.getPwd();
                        }
                        showLoginDialog(activity,username, password,null, container);
                    }
                });
            }else{
                String username = "";
                String password = "";
                showLoginDialog(activity, username, password,null, container);
            }

        }else{
            onGetHistoryAccountResult(activity, accounts, account.getName(), account.getPassword(), container);
        }

    }

    /**
     * On ret == 1 it stores the user info and account, marks first login done, then opens
     * real-name verification or requests a token. A failure clears state and reports an empty
     * YJToken to sdkCallBack. The caller's callback runs in both cases afterwards, with the same
     * flag and a result that may be null.
     */
    void requestLogin(final Activity activity, final String name, final String pwd, final RequestCallback callback){
        Log.d("YJRequestLogin ");
        isLogging = true;
        getOwnerUI().showProgress(activity, "正在登录...");

        iConnector.login(activity, name, pwd, new DefaultCallback<LoginResultBean>() {
            @Override
            public void onResult(String flag, LoginResultBean result) {
                isLogging = false;
                getOwnerUI().dismissProgress();
                if (result != null && result.ret == 1) {
                    iPresenter.setUserInfo(result);
                    iPresenter.setAccount(name, pwd);
                    YJSharePreferences.save(activity, IS_FIRST_LOGIN, false);

                    // Verification is shown only when the server asks for it and the presenter has
                    // not yet recorded the user as verified.
                    if (needRealNameVerified(result) && !iPresenter.userRealNameVerified()) {
                        showRealNameVerifyDialog(activity, result);

                    } else {
                        requestToken(result);
                    }
                } else {
                    Log.d("requestLogin Error");
                    clearAll();
                    if(sdkCallBack != null){
                        sdkCallBack.onLoginResult(new YJToken());
                    }
                }

                if(callback != null){
                    callback.onRequestFinished(flag,result);
                }
            }
        });
    }

    /**
     * Sends the user name, session, device, agent, site and channel (made a string by
     * concatenation) as JSON. The login progress shown here is not dismissed in this class.
     */
    void requestToken(LoginResultBean uinfo) {
        YJLoginParamsBean param = new YJLoginParamsBean(uinfo.getUname(), uinfo.getSessionid(), iPresenter.getDeviceId(), iPresenter.getAgentId(), iPresenter.getSiteId(), iPresenter.getChannelId() + "");
        String paramStr = Utils.toJson(param);

        Log.d("request token");

        getOwnerUI().showProgress(getMainActivity(),"正在登录...");
        iConnector.requestToken(paramStr);

    }

    @Override
    public void reset() {
        // The base state is reset first, then the two local flags; isAntiAddictionLimit is left as
        // it is.
        super.reset();
        isShowAccount = false;
        isLogging = false;
    }

    void setShowAccountState(boolean showAccount){
        this.isShowAccount = showAccount;
    }

    /**
     * Exceptions from the preference and config checks are printed and swallowed, so the
     * post-login flow still continues.
     */
    protected void showBindPhoneTips( Activity activity, String username){
        try{
            if(isShowBindPhone(activity, username)){
                showBindPhoneTipsVT(activity);
            }
        }catch (Exception e){e.printStackTrace();}


    }

    /**
     * Declared final so subclasses change the launcher choice only through isShowWelcome.
     */
    protected final void startLauncher(Activity activity, boolean isShowWelcome){
        if (isShowWelcome) {
            showWelcomeDialog(activity);
        } else {
            showLogin(activity, null);
        }
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData data) {
        super.submitExtraData(activity, data);
        FloatWinInfoData info = iPresenter.getFloatWinInfo();
        if(info != null && info.guide &&  data.getDataType() == 3){
            String uname = iPresenter.getUserInfo().getUname();
            if(!YJSharePreferences.getIsShowGuideTip(activity, uname)){
                getOwnerUI().updateFloatViewGuide(true);
                YJSharePreferences.updateShowGuideTip(activity, uname, true);
            }
        }


    }

    @Override
    protected void switchUser(final Activity activity) {
        logout(activity, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                showLogin(activity, null);
            }
        });
    }

    /**
     * Sets visibility and status dots for menus 80, 32, 48, 96 and 16, and returns whether any dot
     * is shown; showFloatView uses the result for the float view's tip.
     */
    protected boolean updateMenuItems(){
        FloatWinInfoData info = iPresenter.getFloatWinInfo();

        boolean showTip = false;
        // 客服
        if(info != null) {
            boolean isHasData = info.wxConfig != null;

            isHasData = isHasData && !TextUtils.isEmpty(info.wxConfig.qrcode) ;
            isHasData = isHasData && !TextUtils.isEmpty(info.wxConfig.wechatName);
            if(isHasData){
                getOwnerUI().setFloatViewMenuVisible(80, true);
                // The tip for menu 80 comes from the stored per-game preference.
                showTip = YJSharePreferences.getLastShowMenuTime(getMainActivity(), iPresenter.getGameId());
                getOwnerUI().updateFloatViewMenuStatus(80, showTip);
            }else{
                getOwnerUI().setFloatViewMenuVisible(80, false);
            }
            boolean hasMail = info.menu != null && info.menu.contains("mail");
            getOwnerUI().notifyFloatViewMenuChanged(32, hasMail, hasMail && getUnreadMessageCount() > 0 );
            showTip = showTip || (hasMail && getUnreadMessageCount() > 0 );

            boolean hasGift = info.menu != null && info.menu.contains("gift");
            getOwnerUI().setFloatViewMenuVisible(48, hasGift);
            int lastId = YJSharePreferences.getLastGiftId(getMainActivity(), iPresenter.getUserInfo().getUname());
            // A dot appears when the server's lastGiftId exceeds the one stored for this user, for
            // example 12 against 10.
            getOwnerUI().updateFloatViewMenuStatus(48, hasGift && info.lastGiftId > lastId);
            showTip = showTip || (hasGift && info.lastGiftId > lastId);
            getOwnerUI().setFloatViewMenuVisible(96, info.extMenu != null && !TextUtils.isEmpty(info.extMenu.link));

        }
        boolean showRedP = false;
        // Menu 16's dot depends on the preference only while the phone is unbound.
        if(iPresenter.getUserInfo().getBindPhone() != 1){
            showRedP = YJSharePreferences.isShowMyAccountRedP(getMainActivity());

        }
        getOwnerUI().updateFloatViewMenuStatus(16, showRedP);

        showTip = showTip || showRedP;

        if(sdkExtension != null && sdkExtension.getFloatWinMenuView() != null){
            // OR-ed in, so the extension can turn the tip on but never off.
            boolean changeTip = sdkExtension.getFloatWinMenuView().changeFloatViewTip(getOwnerUI(), showTip);
            showTip = showTip || changeTip;
        }
        return showTip;
    }

}
