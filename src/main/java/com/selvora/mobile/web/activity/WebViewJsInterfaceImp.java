/*
 * Bridges page JavaScript to the game SDK singleton YJAPI and to the surrounding IWebView. Most
 * @JavascriptInterface methods only pack their arguments into a Message and send it to mHandler.
 * Its handleMessage then performs the SDK work: login, logout, payment, data report, a named
 * method call or an ad display, or it opens the customer-service activity. Ad events travel the
 * other way. The page first registers a global JavaScript function name per event code with
 * setCallbackFunction, and the ad listener later builds a call to that function and runs it in the
 * page through loadJs. Role and server identifiers are also copied into the web view's extras
 * bundle.
 */
package com.selvora.mobile.web.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.plugin.ad.BaseRewardVideoListener;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.wk.IWebView;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewJsInterfaceImp extends DefaultJsInterface implements WebViewJsInterface {
    private Activity activity;
    private IWebView webView;

    /**
     * 回调函数
     */
    private static final int CALLBACK_EVENT_AD_LOADED = 1100;
    /**
     * These codes are the keys the page passes to setCallbackFunction; each listener callback in
     * the ACTION_SHOW_AD branch fires exactly one of them.
     */
    private static final int CALLBACK_EVENT_AD_LOADED_FAILED = 1101;
    private static final int CALLBACK_EVENT_AD_SHOW = 1102;
    private static final int CALLBACK_EVENT_AD_SHOW_FAILED = 1103;
    private static final int CALLBACK_EVENT_AD_CLICK = 1104;
    private static final int CALLBACK_EVENT_AD_REWARDED = 1105;
    private static final int CALLBACK_EVENT_AD_CLOSE = 1106;
    /**
     * 广告类型
     */
    private static final int AD_REWARD_VIDEO = 1;
    /**
     * Page-side ad type codes accepted by showAd, which converts them to the SDK's own numbering
     * before sending.
     */
    private static final int AD_INTERSTITIAL = 2;
    private static final int AD_BANNER = 3;
    private static final int AD_SPLASH = 4;
    private static final int AD_NATIVE = 5;
    private static final int AD_FULL_VIDEO = 6;
    /**
     * Keys of the JSON object that callMethod builds and the ACTION_CALLMETHOD branch parses back;
     * both sides must use the same names.
     */
    private final String KEY_PARAM_METHOD = "method";
    private final String KEY_PARAM_ARGS = "args";

    public WebViewJsInterfaceImp(Activity activity, IWebView webView) {
        // The base helper receives the underlying platform WebView, while this class keeps the
        // IWebView wrapper for tryGoBack, load, runJS and getExtras.
        super(activity, webView.getWebView());
        this.activity = activity;
        this.webView = webView;
        // A concurrent map because names are registered from JavaScript bridge calls and looked up
        // from ad listener callbacks, which need not run on the same thread.
        callbackFunctions = new ConcurrentHashMap<Integer, String>();
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // that thread must have one; every SDK call below then runs there instead of on the thread
        // that delivered the JavaScript call.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ACTION_AUTOLOGINFAIL://自动登录失败
                        // Unlike ACTION_LOGIN, this path tells the player and starts login without
                        // checking isLogged.
                        showTips("登录失败,请重新登录");
                        YJAPI.getInstance().login(activity);
                        break;
                    case ACTION_LOGIN:
                        //游戏登录
                        if (!YJAPI.getInstance().isLogged()) {
                            YJAPI.getInstance().login(activity);
                        }
                        break;
                    case ACTION_LOGOUT:
                        YJAPI.getInstance().logout(activity);
                        break;
                    case ACTION_ONLINE://在线客服
                        Intent intent = new Intent(activity, YJOnlineActivity.class);
                        // The service type arrives as text and is turned back into a number by
                        // StringUtils.string2Num with default 0; for example
                        // openCustomerService(2) sends "2", which becomes 2 and makes
                        // YJOnlineActivity pick its QQ URL.
                        intent.putExtra(YJOnlineActivity.EXTRA_TYPE, StringUtils.string2Num((String) msg.obj, 0));
                        activity.startActivity(intent);
                        break;
                    case ACTION_PAY:
                        //支付
                        YJPayParams payParams = (YJPayParams) msg.obj;
                        YJAPI.getInstance().pay(activity, payParams);
                        break;
                    case ACTION_GAMEPLAYERINFO://游戏角色信息, 供之后打开的页面使用
                        GamePlayerInfo playerInfo = (GamePlayerInfo) msg.obj;
                        // Without an extras bundle the role data is dropped; only role id, role
                        // name and server id are copied, not serverName.
                        if (getCurrentExtras() != null) {
                            getCurrentExtras().putString("role_id", playerInfo.roleId);
                            getCurrentExtras().putString("role_name", playerInfo.roleName);
                            getCurrentExtras().putString("server_id", playerInfo.serverId);
                        }
                        break;
                    case ACTION_SUBMITEXTENDDATA:
                        //上报数据
                        YJUserExtraData data = (YJUserExtraData) msg.obj;
                        YJAPI.getInstance().submitExtendData(activity, data);
                        break;
                    case ACTION_CALLMETHOD:
                        if (msg.obj != null) {
                            // msg.obj is the JSON text built by callMethod, which is how the
                            // method name and the raw args string travel together in one Message.
                            Map<String, Object> methodMap = Utils.fromJson((String) msg.obj, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            if (methodMap != null) {
                                if (methodMap.containsKey(KEY_PARAM_METHOD)) {
                                    String methodName = (String) methodMap.get(KEY_PARAM_METHOD);
                                    Object[] args = null;
                                    if (methodMap.containsKey(KEY_PARAM_ARGS)) {
                                        // The args value must itself be JSON array text, e.g.
                                        // ["gold",5] yields two arguments; when callMethod
                                        // received empty args the key is absent and call gets
                                        // null, and without a method key nothing is called at all.
                                        args = Utils.fromJson((String) methodMap.get(KEY_PARAM_ARGS), new TypeToken<Object[]>() {
                                        }.getType());
                                    }
                                    YJAPI.getInstance().call(methodName, args);
                                }
                            }
                        }
                        break;
                    case ACTION_SHOW_AD:
                        // arg1 carries the SDK ad type chosen in showAd and obj the AdOptions;
                        // each listener event is forwarded to the page through
                        // loadCallbackFunction with its matching CALLBACK_EVENT code.
                        YJAPI.getInstance().showAd(activity, msg.arg1, (AdOptions) msg.obj, new BaseRewardVideoListener() {

                            @Override
                            public void onAdClicked(String placementId) {
                                loadCallbackFunction(CALLBACK_EVENT_AD_CLICK, placementId);
                            }

                            @Override
                            public void onAdClose(String placementId) {
                                loadCallbackFunction(CALLBACK_EVENT_AD_CLOSE, placementId);
                            }

                            @Override
                            public void onAdLoadFailed(String placementId) {
                                loadCallbackFunction(CALLBACK_EVENT_AD_LOADED_FAILED, placementId);
                            }

                            @Override
                            public void onAdLoaded() {
                                // No placement id is available here, so the registered function is
                                // called with no arguments.
                                loadCallbackFunction(CALLBACK_EVENT_AD_LOADED);
                            }

                            @Override
                            public void onAdReward(String placementId) {
                                loadCallbackFunction(CALLBACK_EVENT_AD_REWARDED, placementId);
                            }

                            @Override
                            public void onAdShow(String placementId) {
                                loadCallbackFunction(CALLBACK_EVENT_AD_SHOW, placementId);
                            }

                            @Override
                            public void onAdShowFailed(String placementId, String msg) {
                                // Passes two arguments to the page function: placement id first,
                                // then the error message.
                                loadCallbackFunction(CALLBACK_EVENT_AD_SHOW_FAILED, placementId, msg);
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        };
    }


    /**
     * 本地回调函数
     */
    private Map<Integer, String> callbackFunctions;

    @JavascriptInterface
    public void setCallbackFunction(int event, String name) {
        // An empty or null name is ignored, so it cannot clear an earlier registration;
        // registering the same event again replaces the old name.
        if (!TextUtils.isEmpty(name)) {
            Log.d("setCallbackFunction: event=" + event + ", name=" + name);
            callbackFunctions.put(event, name);
        }
    }

    private void loadCallbackFunction(int event, String... args) {
        // Does nothing when the page never registered a function for this event.
        if (callbackFunctions != null && callbackFunctions.containsKey(event)) {
            String callbackFun = callbackFunctions.get(event);
            if (!TextUtils.isEmpty(callbackFun)) {
                StringBuilder params = new StringBuilder();
                if (args != null && args.length > 0) {
                    int index = 0;
                    for (String arg : args) {
                        // Each argument becomes a quoted, escaped JavaScript string literal; a
                        // null argument turns into the text null inside quotes, not a JavaScript
                        // null.
                        params.append(JSONObject.quote(String.valueOf(arg)));
                        if (index != args.length - 1) {
                            params.append(",");
                        }
                        index++;
                    }
                }
                // Example: name onAdErr with CALLBACK_EVENT_AD_SHOW_FAILED and arguments p1 and no
                // fill gives onAdErr("p1","no fill"), and with no arguments onAdErr(); the name
                // itself is inserted unquoted, so it must be a valid JavaScript expression.
                String js = String.format("%s(%s)", callbackFun, params.length() == 0 ? "" : params.toString());
                loadJs(js);
            }
        }
    }


    /**
     * Created in the constructor; every bridge method that posts a Message relies on it being set.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    /**
     * Message.what codes shared by the bridge methods and handleMessage; a new action needs both a
     * sender and a matching case there.
     */
    private final static int ACTION_PAY = 0;
    private final static int ACTION_SUBMITEXTENDDATA = 1;
    private final static int ACTION_LOGIN = 2;//登录
    private final static int ACTION_LOGOUT = 3;//登出
    private final static int ACTION_GAMEPLAYERINFO = 4;//游戏角色信息
    private final static int ACTION_AUTOLOGINFAIL = 5;//自动登录失败
    private final static int ACTION_ONLINE = 7;//在线客服

    private final static int ACTION_CALLMETHOD = 8;//调用SDK方法
    private final static int ACTION_SHOW_AD = 9;//展示广告

    @JavascriptInterface
    public void back() {
        // History navigation goes through the IWebView wrapper instead of the base helper.
        webView.tryGoBack();
    }

    @JavascriptInterface
    public void callMethod(String method, String args) {
        // Only the message is sent here and the SDK call happens later on the handler's thread, so
        // the page gets no return value or error.
        Message message = new Message();
        message.what = ACTION_CALLMETHOD;
        Map<String, Object> methodMap = new HashMap<String, Object>();
        methodMap.put(KEY_PARAM_METHOD, method);
        if (!TextUtils.isEmpty(args)) {
            methodMap.put(KEY_PARAM_ARGS, args);
        }
        // With empty args the map holds only the method key, so the handler later passes null as
        // the argument array.
        message.obj = Utils.toJson(methodMap);
        mHandler.sendMessage(message);
    }

    @Override
    protected Bundle getCurrentExtras() {
        // Reads the IWebView wrapper's Bundle, which may be null; every writer in this class
        // checks for that first.
        return webView.getExtras();
    }

    @JavascriptInterface
    public void load(String url) {
        webView.load(url);
    }

    @JavascriptInterface
    public void loadJs(String js) {
        // Runs script through the wrapper; loadCallbackFunction depends on this to deliver ad
        // events to the page.
        webView.runJS(js);
    }

    @JavascriptInterface
    public void loadUrl(String url) {
        // Logged at warning level and then forwarded to open, not to load.
        Log.w("load url:" + url);
        open(url);
    }

    @JavascriptInterface
    public void login() {
        Message message = new Message();
        message.what = ACTION_LOGIN;
        // The handler starts login only when YJAPI reports that no user is logged in.
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void logout() {
        Message message = new Message();
        message.what = ACTION_LOGOUT;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void mhSubmitExtendData(String dataType,
                                   String serverId, String serverName, String roleName,
                                   String roleLevel, String roleId, String money,
                                   String createTime, String partyId, String partyName,
                                   String partyRoleId, String partyRoleName, String battleLevel,
                                   String memo1, String profession, String gender,
                                   String professionRoleId, String professionRoleName, String vipLevel,
                                   String memo4, String partyRoleNick) {
        // Alias that forwards all twenty-one arguments unchanged to submitExtendData.
        submitExtendData(dataType, serverId, serverName, roleName, roleLevel, roleId, money, createTime, partyId, partyName, partyRoleId, partyRoleName, battleLevel, memo1, profession, gender, professionRoleId, professionRoleName, vipLevel, memo4, partyRoleNick);
    }

    @JavascriptInterface
    public void mhpay(String buyNum, String coinNum,

                      String extension, String price, String productId,
                      String productName, String productDesc, String roleId,
                      String roleLevel, String roleName, String serverId,
                      String serverName, String vipLevel) {
        // Alias of pay with the same thirteen string arguments in the same order.
        pay(buyNum, coinNum, extension, price, productId,
                productName, productDesc, roleId,
                roleLevel, roleName, serverId,
                serverName, vipLevel);
    }

    @JavascriptInterface
    public void openCustomerService(int serviceType) {
        Message msg = new Message();
        msg.what = ACTION_ONLINE;
        msg.obj = String.valueOf(serviceType);
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void pay(String buyNum, String coinNum,
                    String extension, String price, String productId,
                    String productName, String productDesc, String roleId,
                    String roleLevel, String roleName, String serverId,
                    String serverName, String vipLevel) {
        YJPayParams payParams = new YJPayParams();
        try {
            // buyNum and coinNum go through Integer.valueOf, so a non-numeric or null value throws
            // NumberFormatException and the catch drops the whole payment without telling the
            // page; e.g. coinNum "10a" means nothing is sent, whereas price, roleLevel and
            // vipLevel fall back to 0 through string2Num.
            payParams.setBuyNum(Integer.valueOf(buyNum));
            payParams.setCoinNum(Integer.valueOf(coinNum));
            payParams.setExtension(extension);
            payParams.setPrice(StringUtils.string2Num(price, 0));
            payParams.setProductId(productId);
            payParams.setProductName(productName);
            payParams.setProductDesc(productDesc);
            payParams.setRoleId(roleId);
            payParams.setRoleLevel(StringUtils.string2Num(roleLevel, 0));
            payParams.setRoleName(roleName);
            payParams.setServerId(serverId);
            payParams.setServerName(serverName);
            payParams.setVip(StringUtils.string2Num(vipLevel, 0));
            Log.d("start pay--->>>>" + String.format("extension=%s,price=%s,productId=%s,productName=%s," +
                            "roleId=%s,roleLevel=%s," +
                            "roleName=%s,serverId=%s,serverName=%s", extension, price, productId, productName,
                    roleId, roleLevel,
                    roleName, serverId, serverName));
            Message message = new Message();
            message.what = ACTION_PAY;
            message.obj = payParams;
            // The parameters are complete before posting, so the handler only has to pass them to
            // YJAPI.pay.
            mHandler.sendMessage(message);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void playerInfo(String roleId, String roleName,
                           String serverId, String serverName) {
        GamePlayerInfo playerInfo = new GamePlayerInfo();
        playerInfo.roleId = roleId;
        playerInfo.roleName = roleName;
        playerInfo.serverId = serverId;
        playerInfo.serverName = serverName;
        Message message = new Message();
        message.what = ACTION_GAMEPLAYERINFO;
        message.obj = playerInfo;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void reLogin() {
        Message message = new Message();
        // Reuses the auto-login-failure action: the handler shows a tip and forces a new login.
        message.what = ACTION_AUTOLOGINFAIL;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void showAd(int type, String adSlotId, int adPlatform){
        Message message = new Message();
        message.what = ACTION_SHOW_AD;
        // Page codes map to SDK types as reward video 1 to 0, interstitial 2 to 1, banner 3 to 2,
        // splash 4 to 3, native 5 to 4 and full video 6 to 5; any other code keeps 0, the
        // reward-video type. Example: showAd(3, "slot", 1) sends type 2 with placement slot and
        // platform 1.
        int adType = 0;
        switch (type){
            case AD_BANNER:
                adType = 2;
                break;
            case AD_REWARD_VIDEO:
                adType = 0;
                break;
            case AD_SPLASH:
                adType = 3;
                break;
            case AD_INTERSTITIAL:
                adType = 1;
                break;
            case AD_NATIVE:
                adType = 4;
                break;
            case AD_FULL_VIDEO:
                adType = 5;
                break;
        }
        message.arg1 = adType;
        message.arg2 = adPlatform;
        // Slot id and platform travel in the AdOptions object, which the handler passes on to
        // YJAPI.showAd.
        AdOptions options = new AdOptions.Builder().setPlacementId(adSlotId).setAdPlatform(adPlatform).build();
        message.obj = options;
        mHandler.sendMessage(message);
    }

    /**
     * 上报角色信息
     *
     * @param dataType       数据类型
     * @param serverId       服务器ID
     * @param serverName     服务器名字
     * @param roleName       角色名字
     * @param roleLevel      角色等级
     * @param roleId         角色ID
     * @param money          当前用户所有的游戏币
     * @param createTime     玩家创建角色的时间
     * @param partyId        帮派ID
     * @param partyName      帮派名字
     * @param partyRoleId    帮派等级
     * @param partyRoleName  帮派帮主
     * @param battleLevel    战斗力
     * @param memo1          扩展字段值1
     * @param profession     职业
     * @param gender         性别
     * @param professionRoleId 职业角色ID
     * @param professionRoleName  职业角色名
     * @param vLevel         玩家vip等级
     * @param memo4          扩展字段值4
     * @param partyRoleNick  帮派角色名
     */
    @JavascriptInterface
    public void submitExtendData(String dataType, String serverId, String serverName, String roleName,
                                 String roleLevel, String roleId, String money, String createTime,
                                 String partyId, String partyName, String partyRoleId, String partyRoleName,
                                 String battleLevel, String memo1,
                                 String profession,
                                 String gender,
                                 String professionRoleId,
                                 String professionRoleName,
                                 String vLevel,
                                 String memo4,
                                 String partyRoleNick) {
        YJUserExtraData userExtraData = new YJUserExtraData();
        try {
            // Extras are written here on the calling thread before any parsing, so they change
            // even if dataType later fails to parse.
            if (getCurrentExtras() != null) {
                getCurrentExtras().putString("role_id", roleId);
                getCurrentExtras().putString("role_name", roleName);
                getCurrentExtras().putString("server_id", serverId);
            }
            // dataType must be an integer string; otherwise Integer.valueOf throws, the catch
            // swallows it and no report is sent, while the other numeric fields fall back to 0
            // through string2Num.
            userExtraData.setDataType(Integer.valueOf(dataType));
            userExtraData.setServerID(serverId);
            userExtraData.setServerName(serverName);
            userExtraData.setRoleName(roleName);
            userExtraData.setRoleLevel(StringUtils.string2Num(roleLevel, 0));
            userExtraData.setRoleID(roleId);
            userExtraData.setMoneyNum(money);
            userExtraData.setRoleCreateTime(StringUtils.string2Num(createTime, 0));
            userExtraData.setGuildId(partyId);
            userExtraData.setGuildName(partyName);
            userExtraData.setGuildLevel(partyRoleId);
            userExtraData.setGuildLeader(partyRoleName);
            userExtraData.setPower(StringUtils.string2Num(battleLevel, 0));
            userExtraData.setProfessionid(StringUtils.string2Num(professionRoleId, 0));
            userExtraData.setProfession(profession);
            userExtraData.setGender(gender);
            userExtraData.setProfessionroleid(StringUtils.string2Num(professionRoleId, 0));
            userExtraData.setProfessionrolename(professionRoleName);
            userExtraData.setVip(StringUtils.string2Num(vLevel, 0));
            userExtraData.setGuildroleid(StringUtils.string2Num(partyId, 0));
            userExtraData.setGuildrolename(partyRoleNick);
            Message message = new Message();
            message.what = ACTION_SUBMITEXTENDDATA;
            message.obj = userExtraData;
            mHandler.sendMessage(message);
            // For data type 3 the role is also posted as player info; that message is queued after
            // the report, so the handler processes the report first.
            if (userExtraData.getDataType() == 3) {
                playerInfo(roleId, roleName, serverId, serverName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holder passed through Message.obj from playerInfo to the handler.
     */
    class GamePlayerInfo {
        String roleId;
        String roleName;
        String serverId;
        String serverName;
    }
}
