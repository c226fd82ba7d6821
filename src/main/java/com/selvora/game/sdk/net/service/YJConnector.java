/*
 * Builds and sends the SDK's platform API requests. Most public methods build signed common
 * parameters with buildParams, add their own fields, and pass them to request, which runs through
 * doRequest. doRequest runs the work on a cached thread pool and posts the result to a main-thread
 * Handler; after any Exception, the posted result is null. request chooses GET or POST, then
 * returns either the raw response string or an object parsed to the given type. Results flagged
 * getLoginType, pay, order and token go to the default callback supplied at construction, while
 * the other methods use the caller's callback.
 */
package com.selvora.game.sdk.net.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.OrderIdResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.game.sdk.net.model.UserStatusData;
import com.selvora.game.sdk.net.model.YJLoginParamsBean;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 平台服务器请求实现。
 * 地址 = YJState 域名 + /api/sdk/xxx.php，参数带 time 与 sign = MD5(game_id + user_name + time + SDK_KEY)。
 * 请求在后台线程执行，结果回到主线程；出错时回调 null。
 */
public class YJConnector extends BaseService implements IConnector {

    /** 初始化接口返回的数据，存入 IPresenter.addCustomData 的键 */
    public static final String KEY_GAME_DATA = "yj_game_data";
    /**
     * Presenter custom-data key for the FloatWinInfoData parsed from init's float_win object. It
     * is stored only when that object is present.
     */
    public static final String KEY_FLOAT_WIN = "yj_float_win";
    /**
     * Key for init's h5_url string, which onInitResponse always stores, as "" when the value is
     * absent.
     */
    public static final String KEY_H5_URL = "yj_h5_url";
    /**
     * Key for init's agreement_url string, stored the same way as h5_url.
     */
    public static final String KEY_AGREEMENT_URL = "yj_agreement_url";

    /**
     * Placed between the domain and the script name by url, giving domain + "/api/sdk/" +
     * "login.php".
     */
    private static final String API_PATH = "/api/sdk/";

    /**
     * Supplies the game, channel, agent, site and device ids, the session, the user info and the
     * token. It also receives the data parsed from init.
     */
    private final IPresenter mPresenter;
    /**
     * Receives the getLoginType, pay, order and token results. It may be null: getLoginType checks
     * for null itself, and the other methods pass it on to doRequest, which skips a null callback.
     */
    private final RequestCallback mDefaultCallback;
    /**
     * Cached pool, so each request takes an idle thread or a new one. Concurrent requests
     * therefore do not wait behind each other.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever worker produced the
     * result.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public YJConnector(IPresenter presenter, RequestCallback defaultCallback) {
        mPresenter = presenter;
        mDefaultCallback = defaultCallback;
    }

    /**
     * Runs request.execute on a worker thread. Any Exception is logged and swallowed so the
     * callback still fires, with null as the result. The result is posted to the main thread, and
     * a null callback means it is dropped.
     */
    @Override
    public <T> void doRequest(final String flag, final IRequest<T> request,
                              final RequestCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = request.execute();
                } catch (Exception e) {
                    Log.e("request " + flag + " failed: " + e);
                }
                // Copied to a final local because result is reassigned inside the try, and the
                // posted Runnable can only capture effectively final variables.
                final T response = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onRequestFinished(flag, response);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取登录类型及游戏配置，登录类型以 "getLoginType" 回调给默认回调
     */
    public void getLoginType() {
        // Signed with an empty user name, so the signed text is the game id, then "", then the
        // time and the key.
        Map<String, Object> params = buildParams("");
        // The type is null, so the inner callback gets the raw String, or null on failure. The
        // outer callback parses it and forwards only the login type.
        request("getLoginType", false, "init.php", params, null, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                // The cast holds because a null type makes request return the raw response String,
                // or null after an error.
                String loginType = onInitResponse((String) object);
                // The default callback gets the login type as a String, which is "" when the
                // response is not a success.
                if (mDefaultCallback != null) {
                    mDefaultCallback.onRequestFinished(flag, loginType);
                }
            }
        });
    }

    /**
     * 获取支付方式，原始内容以 "pay" 回调给默认回调
     */
    public void getPayType(YJPayParams payParams) {
        // GET to pay_type.php, signed with the current user. The type is null, so the default
        // callback gets the raw JSON string under the flag pay.
        Map<String, Object> params = buildParams(currentUserName());
        params.put("server_id", payParams.getServerId());
        params.put("role_id", payParams.getRoleId());
        params.put("price", payParams.getPrice());
        params.put("product_id", payParams.getProductId());
        request("pay", false, "pay_type.php", params, null, mDefaultCallback);
    }

    /**
     * 创建订单，以 "order" 回调给默认回调
     */
    public void createOrder(YJPayParams payParams) {
        Map<String, Object> params = buildParams(currentUserName());
        params.put("server_id", payParams.getServerId());
        params.put("server_name", payParams.getServerName());
        params.put("role_id", payParams.getRoleId());
        params.put("role_name", payParams.getRoleName());
        params.put("role_level", payParams.getRoleLevel());
        params.put("price", payParams.getPrice());
        params.put("buy_num", payParams.getBuyNum());
        params.put("product_id", payParams.getProductId());
        params.put("product_name", payParams.getProductName());
        params.put("ext", payParams.getExtension());
        // POST. The TypeToken keeps the generic argument so that data parses as OrderIdResultBean
        // instead of losing its type to erasure.
        request("order", true, "order.php", params,
                new TypeToken<BaseResultBean<OrderIdResultBean>>() {
                }.getType(), mDefaultCallback);
    }

    /**
     * 上报角色数据
     */
    public void submitRoleData(YJUserExtraData data, RequestCallback callback) {
        // Signed with currentUserName, which is "" when neither the user info nor the token has a
        // name.
        Map<String, Object> params = buildParams(currentUserName());
        params.put("data_type", data.getDataType());
        params.put("server_id", data.getServerID());
        params.put("server_name", data.getServerName());
        params.put("role_id", data.getRoleID());
        params.put("role_name", data.getRoleName());
        params.put("role_level", data.getRoleLevel());
        request("submitRoleData", true, "role.php", params, BaseResultBean.class, callback);
    }

    @Override
    public void requestToken(String json) {
        // The JSON is parsed only to choose the name for the signature. If parsing yields null,
        // the current user's name is used instead.
        YJLoginParamsBean loginParams = Utils.fromJson(json, YJLoginParamsBean.class);
        String userName = loginParams == null ? currentUserName() : loginParams.getUname();
        Map<String, Object> params = buildParams(userName);
        // The caller's JSON is sent whole as the params field, whatever name ended up in the
        // signature.
        params.put("params", json);
        request("token", true, "token.php", params,
                new TypeToken<BaseResultBean<YJToken>>() {
                }.getType(), mDefaultCallback);
    }

    @Override
    public void login(Activity activity, String userName, String password, RequestCallback callback) {
        // Signs with the user name being logged in rather than with currentUserName.
        Map<String, Object> params = buildParams(userName);
        params.put("password", password);
        request("login", true, "login.php", params, LoginResultBean.class, callback);
    }

    @Override
    public void getRandomAccount(Activity activity, RequestCallback callback) {
        // Signed with an empty user name. The response parses as FastRegResultBean, which carries
        // generated credentials.
        request("getRandomAccount", true, "guest.php", buildParams(""), FastRegResultBean.class, callback);
    }

    @Override
    public void getHistoryAccount(final Activity activity, RequestCallback callback) {
        // The application context is taken on the calling thread, and the worker captures only
        // that context, not the Activity.
        final Context context = activity.getApplicationContext();
        // Makes no network call: it reads the one saved account from preferences on the worker.
        // The callback gets a list with zero or one entry.
        doRequest("getHistoryAccount", new IRequest<List<AccountInfo>>() {
            @Override
            public List<AccountInfo> execute() throws Exception {
                List<AccountInfo> accounts = new ArrayList<>();
                AccountInfo account = YJSharePreferences.getAccount(context);
                if (account != null) {
                    accounts.add(account);
                }
                return accounts;
            }
        }, callback);
    }

    @Override
    public void logout(Activity activity, RequestCallback callback) {
        Map<String, Object> params = buildParams(currentUserName());
        // Sends the presenter's current session id along with the current user's name.
        params.put("session_id", mPresenter.getSessionId());
        request("logout", true, "logout.php", params, BaseResultBean.class, callback);
    }

    @Override
    public void nppaSubmitAction(int bt, String userName, String sessionId, RequestCallback callback) {
        // Unlike most calls, the user name and session id come from the caller rather than from
        // the presenter.
        Map<String, Object> params = buildParams(userName);
        params.put("bt", bt);
        params.put("session_id", sessionId);
        request("nppaSubmitAction", true, "nppa_action.php", params, BaseResultBean.class, callback);
    }

    @Override
    public void nppaRealNameQuery(RequestCallback callback) {
        // GET. The response parses as a raw BaseResultBean, so no element type is fixed for data.
        request("nppaRealNameQuery", false, "nppa_query.php", buildParams(currentUserName()),
                BaseResultBean.class, callback);
    }

    @Override
    public void getRealNameVerifiedState(String userName, RequestCallback callback) {
        // Signs with the user name passed in rather than with currentUserName.
        request("getRealNameVerifiedState", false, "realname_state.php", buildParams(userName),
                RealNameVerifiedResultBean.class, callback);
    }

    @Override
    public void realNameVerify(String realName, String idCard, RequestCallback callback) {
        // POST with the real name and ID number added after signing, so neither value is part of
        // sign.
        Map<String, Object> params = buildParams(currentUserName());
        params.put("real_name", realName);
        params.put("id_card", idCard);
        request("realNameVerify", true, "realname.php", params, BaseResultBean.class, callback);
    }

    @Override
    public void requestBindPhone(String code, RequestCallback callback) {
        Map<String, Object> params = buildParams(currentUserName());
        params.put("code", code);
        // data parses as a raw LoginBaseResultBean, so its type is not fixed.
        request("requestBindPhone", true, "bind_phone.php", params, LoginBaseResultBean.class, callback);
    }

    @Override
    public void getUserStatus(RequestCallback callback) {
        // The TypeToken makes data parse as UserStatusData.
        request("getUserStatus", false, "user_status.php", buildParams(currentUserName()),
                new TypeToken<BaseResultBean<UserStatusData>>() {
                }.getType(), callback);
    }

    @Override
    public void getMessageInfo(RequestCallback callback) {
        // The TypeToken makes data parse as a list of MessageInfo.
        request("getMessageInfo", false, "message.php", buildParams(currentUserName()),
                new TypeToken<BaseResultBean<List<MessageInfo>>>() {
                }.getType(), callback);
    }

    @Override
    public void updateMsgReadState(String id, RequestCallback callback) {
        // The message id is added after signing, so sign covers only the common fields.
        Map<String, Object> params = buildParams(currentUserName());
        params.put("id", id);
        request("updateMsgReadState", true, "message_read.php", params, AlreadyReadResultBean.class, callback);
    }

    @Override
    public void getGiftInfo(RequestCallback callback) {
        // The TypeToken makes data parse as a list of GiftInfo.
        request("getGiftInfo", false, "gift.php", buildParams(currentUserName()),
                new TypeToken<BaseResultBean<List<GiftInfo>>>() {
                }.getType(), callback);
    }

    @Override
    public void getGiftCode(String giftId, RequestCallback callback) {
        Map<String, Object> params = buildParams(currentUserName());
        params.put("gift_id", giftId);
        // data parses as a String, which the callback can read as the gift code.
        request("getGiftCode", true, "gift_code.php", params,
                new TypeToken<BaseResultBean<String>>() {
                }.getType(), callback);
    }

    @Override
    public void getCustomerServiceContact(Activity activity, String userName, String roleId,
                                          String roleName, String serverId, RequestCallback callback) {
        // This call does not use request because it needs the response twice: once as a JsonObject
        // to save contact fields, and once as a BaseResultBean for the callback.
        final Context context = activity.getApplicationContext();
        final Map<String, Object> params = buildParams(userName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("server_id", serverId);
        doRequest("getCustomerServiceContact", new IRequest<BaseResultBean>() {
            @Override
            public BaseResultBean execute() throws Exception {
                String response = YJHttpUtils.httpGet(url("customer.php"), params);
                JsonObject json = Utils.fromJson(response, JsonObject.class);
                // Saves only when data is a JSON object. A key missing inside it is saved as ""
                // through getString.
                if (json != null && json.has("data") && json.get("data").isJsonObject()) {
                    // 客服信息先保存，客服界面从本地配置读取
                    JsonObject data = json.getAsJsonObject("data");
                    YJSharePreferences.save(context, YJSharePreferences.CUSTOMER_SERVICE_QQ, getString(data, "qq"));
                    YJSharePreferences.save(context, YJSharePreferences.CUSTOMER_SERVICE_PHONENUM, getString(data, "phone"));
                    YJSharePreferences.save(context, YJSharePreferences.CUSTOMER_SERVICE_URL, getString(data, "url"));
                }
                // Returned whether or not the contact fields were saved.
                return Utils.fromJson(response, BaseResultBean.class);
            }
        }, callback);
    }

    @Override
    public void uploadsWechatPayInfo(String serverId, String amount, String token, String orderId,
                                     RequestCallback callback) {
        // The three web-pay uploads differ only in their flag and channel code: wx, ali or upmp.
        uploadsWebPay("uploadsWechatInfo", "wx", serverId, amount, token, orderId, callback);
    }

    @Override
    public void uploadsAlipayInfo(String serverId, String amount, String token, String orderId,
                                  RequestCallback callback) {
        uploadsWebPay("uploadsAlipayInfo", "ali", serverId, amount, token, orderId, callback);
    }

    @Override
    public void uploadsUpmpOrderInfo(String serverId, String amount, String token, String orderId,
                                     RequestCallback callback) {
        uploadsWebPay("uploadsUpmpOrderInfo", "upmp", serverId, amount, token, orderId, callback);
    }

    @Override
    public void getOrderPayState(String orderId, RequestCallback callback) {
        Map<String, Object> params = buildParams(currentUserName());
        params.put("order_id", orderId);
        request("getOrderPayState", false, "order_state.php", params, null, callback);
    }

    @Override
    public void expandPayment(int payType, String serverId, String amount, String orderId, String ext,
                              String roleId, RequestCallback callback) {
        // POST to pay_expand.php. Every payment field is added after signing.
        Map<String, Object> params = buildParams(currentUserName());
        params.put("pay_type", payType);
        params.put("server_id", serverId);
        params.put("amount", amount);
        params.put("order_id", orderId);
        params.put("ext", ext);
        params.put("role_id", roleId);
        request("expandPayment", true, "pay_expand.php", params,
                new TypeToken<BaseResultBean<String>>() {
                }.getType(), callback);
    }

    @Override
    public void uploadPayData(String orderId, String productId, int channelType, RequestCallback callback) {
        // channel_type is sent as the caller's int with no range check here.
        Map<String, Object> params = buildParams(currentUserName());
        params.put("order_id", orderId);
        params.put("product_id", productId);
        params.put("channel_type", channelType);
        request("uploadPayData", true, "pay_report.php", params, BaseResultBean.class, callback);
    }

    @Override
    public void sendSmsCode(String scene, String account, String phone, RequestCallback callback) {
        // Falls back to the current user when account is null or "". For example, an account of ""
        // becomes currentUserName(), which can itself be "".
        String userName = account == null || account.isEmpty() ? currentUserName() : account;
        Map<String, Object> params = buildParams(userName);
        params.put("scene", scene);
        params.put("phone", phone);
        request("sendSmsCode", true, "sms.php", params, LoginBaseResultBean.class, callback);
    }

    @Override
    public void checkSmsCode(String account, String phone, String code, RequestCallback callback) {
        // Unlike sendSmsCode, there is no fallback to the current user here. A null account simply
        // becomes "".
        Map<String, Object> params = buildParams(account == null ? "" : account);
        params.put("phone", phone);
        params.put("code", code);
        request("checkSmsCode", true, "sms_check.php", params, LoginBaseResultBean.class, callback);
    }

    @Override
    public void getBoundAccounts(String phone, RequestCallback callback) {
        // Signed with an empty user name; the lookup relies on the phone field.
        Map<String, Object> params = buildParams("");
        params.put("phone", phone);
        request("getBoundAccounts", false, "bound_accounts.php", params, HistoryLoginResultBean.class, callback);
    }

    @Override
    public void phoneLogin(Activity activity, String phone, String code, RequestCallback callback) {
        // Signed with an empty user name. The response parses as FastRegResultBean, which carries
        // generated credentials.
        Map<String, Object> params = buildParams("");
        params.put("phone", phone);
        params.put("code", code);
        request("phoneLogin", true, "phone_login.php", params, FastRegResultBean.class, callback);
    }

    @Override
    public void registerByPhone(Activity activity, String phone, String code, String password,
                                RequestCallback callback) {
        // Signed with an empty user name. The password is added after signing, so it is not part
        // of sign.
        Map<String, Object> params = buildParams("");
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        request("registerByPhone", true, "register.php", params, RegisterResultBean.class, callback);
    }

    @Override
    public void resetPassword(String account, String phone, String code, String password,
                              RequestCallback callback) {
        // The account is used as given. buildParams turns null into "".
        Map<String, Object> params = buildParams(account);
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        request("resetPassword", true, "reset_pwd.php", params, LoginBaseResultBean.class, callback);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, RequestCallback callback) {
        Map<String, Object> params = buildParams(currentUserName());
        // Sends the session id and the old password together with the new one.
        params.put("session_id", mPresenter.getSessionId());
        params.put("password", oldPassword);
        params.put("new_password", newPassword);
        request("changePassword", true, "change_pwd.php", params, LoginBaseResultBean.class, callback);
    }

    private void uploadsWebPay(String flag, String channel, String serverId, String amount, String token,
                               String orderId, RequestCallback callback) {
        // The token is passed as the user name, so it fills the user_name field and is also part
        // of the signature.
        Map<String, Object> params = buildParams(token);
        params.put("channel", channel);
        params.put("server_id", serverId);
        params.put("amount", amount);
        params.put("order_id", orderId);
        request(flag, true, "pay_web.php", params, RechargeWebJavaBean.class, callback);
    }

    /**
     * 发送请求并按 type 解析；type 为 null 时回调原始内容
     */
    private void request(String flag, final boolean post, final String name,
                         final Map<String, Object> params, final Type type, RequestCallback callback) {
        // Each call makes one HTTP request and logs the response at debug level with the script
        // name.
        doRequest(flag, new IRequest<Object>() {
            @Override
            public Object execute() throws Exception {
                // post selects httpPost and otherwise httpGet; both send the same params map.
                String response = post ? YJHttpUtils.httpPost(url(name), params)
                        : YJHttpUtils.httpGet(url(name), params);
                Log.d("response " + name + ": " + response);
                // A null type means the caller wants the unparsed response string.
                if (type == null) {
                    return response;
                }
                // Any exception thrown here is caught in doRequest, and the callback then receives
                // null.
                return Utils.fromJson(response, type);
            }
        }, callback);
    }

    /**
     * 解析初始化数据：游戏配置交给 IPresenter 保存，返回登录类型（失败返回空串）
     */
    private String onInitResponse(String response) {
        // Returns "" unless ret is 1 and data is a JSON object. For example, {"ret":0} returns ""
        // and stores nothing.
        JsonObject json = Utils.fromJson(response, JsonObject.class);
        if (json == null || !json.has("ret") || json.get("ret").getAsInt() != 1
                || !json.has("data") || !json.get("data").isJsonObject()) {
            return "";
        }
        JsonObject data = json.getAsJsonObject("data");
        // game and float_win are optional. Each is stored only when it is present as an object, so
        // those presenter keys may never be set.
        if (data.has("game") && data.get("game").isJsonObject()) {
            GameInfoData gameInfo = Utils.fromJson(data.get("game").toString(), GameInfoData.class);
            mPresenter.addCustomData(KEY_GAME_DATA, gameInfo);
        }
        if (data.has("float_win") && data.get("float_win").isJsonObject()) {
            FloatWinInfoData floatWinInfo = Utils.fromJson(data.get("float_win").toString(), FloatWinInfoData.class);
            mPresenter.addCustomData(KEY_FLOAT_WIN, floatWinInfo);
        }
        // h5_url and agreement_url are always stored, as "" when they are missing or JSON null.
        mPresenter.addCustomData(KEY_H5_URL, getString(data, "h5_url"));
        mPresenter.addCustomData(KEY_AGREEMENT_URL, getString(data, "agreement_url"));
        // A missing login_type gives "", the same value a failed response gives.
        return getString(data, "login_type");
    }

    /**
     * 公共参数及签名
     */
    private Map<String, Object> buildParams(String userName) {
        // A null name becomes "", so the user_name field matches the signed text.
        if (userName == null) {
            userName = "";
        }
        // Whole seconds since the epoch. The same value goes into both sign and time, so the two
        // agree.
        long timeStamp = System.currentTimeMillis() / 1000;
        int gameId = mPresenter.getGameId();
        // Only the game id, user name, time and key are signed, in that order. For game 101, name
        // "abc", time 1000 and key K, the signed text is "101abc1000K". Fields that callers add
        // later are not covered by sign.
        String sign = MD5.getMD5String(new StringBuilder().append(gameId).append(userName)
                .append(timeStamp).append(SDK_KEY).toString());
        // sdk_version is "" when the presenter has no SDK config.
        YJSDKParams sdkParams = mPresenter.getSDKConfig();
        // Each call creates a new map, so callers can add fields without affecting other requests.
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("channel_id", mPresenter.getChannelId());
        params.put("agent_id", mPresenter.getAgentId());
        params.put("site_id", mPresenter.getSiteId());
        params.put("device_id", mPresenter.getDeviceId());
        params.put("sdk_version", sdkParams == null ? "" : sdkParams.getSdkVersionCode());
        params.put("user_name", userName);
        params.put("time", timeStamp);
        params.put("sign", sign);
        return params;
    }

    /**
     * Prefers the logged-in user's name, then the token's username, and otherwise returns "". User
     * info whose name is null falls through to the token.
     */
    private String currentUserName() {
        LoginResultBean userInfo = mPresenter.getUserInfo();
        if (userInfo != null && userInfo.getUname() != null) {
            return userInfo.getUname();
        }
        YJToken token = mPresenter.getToken();
        if (token != null && token.getUsername() != null) {
            return token.getUsername();
        }
        return "";
    }

    /**
     * Reads the domain on every call, so a domain change in YJState applies to later requests. For
     * example, "login.php" becomes the domain + "/api/sdk/login.php".
     */
    private static String url(String name) {
        return YJState.get().getDomain() + API_PATH + name;
    }

    /**
     * Missing keys and JSON null both give "", so callers get "" rather than null for those cases.
     */
    private static String getString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
