/*
 * Builds signed requests to a single promotion URL, mostly telling operations apart by an "action"
 * parameter; getActivityIndex sends none. Each method takes a timestamp in Unix seconds and an MD5
 * sign over game ID, user name, timestamp and SDK_KEY concatenated, then sends them with its own
 * parameters. submitRewardAdvance uses POST and the rest use GET. Three methods parse the JSON
 * reply into beans; getActivityIndex returns the raw string for its caller to parse.
 */
package com.selvora.sdk;

import com.google.gson.reflect.TypeToken;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.service.BaseService;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.sdk.entity.SupportBalanceBean;

import java.util.HashMap;
import java.util.Map;

class PromotionHttpHelper extends BaseService{

    /**
     * Built once when the class is initialised, so later changes to the YJState domain are not
     * picked up.
     */
    protected static final String GET_ACTIVITY_INDEX_URL =
            YJState.get().getDomain() + "/api/reward_activity/start.php";

    /**
     * 活动入口获取
     */
    public String getActivityIndex(int gameId, String userName, String imei,
                                   String roleId) {
        // Milliseconds are divided down to whole seconds, so 1234567 ms becomes 1234.
        long timeStamp = System.currentTimeMillis() / 1000;
        // With game 7, user "abc" and time 1234, the MD5 input is "7abc1234" followed by SDK_KEY;
        // the same order is used in every method.
        StringBuilder builder = new StringBuilder().append(gameId).append(userName).
                append(String.valueOf(timeStamp)).append(SDK_KEY);
        String sign = MD5.getMD5String(builder.toString());
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("user_name", userName);
        params.put("uuid", imei);
        params.put("time", timeStamp);
        params.put("sign", sign);
        // role_id is left out for null or empty IDs, which covers the "" that requestWallet sends
        // when no role data is cached.
        if (roleId != null && !roleId.isEmpty()) {
            params.put("role_id", roleId);
        }
        return YJHttpUtils.httpGet(GET_ACTIVITY_INDEX_URL, params);
    }

    /**
     * 查询是否有未领取的返利
     *
     * @param gameId
     * @param userName
     * @return BaseResultBean<Integer>
     */
    public BaseResultBean<Integer> getActivityReward(int gameId, String userName) {
        long timeStamp = System.currentTimeMillis() / 1000;
        StringBuilder builder = new StringBuilder().append(gameId).append(userName)
                .append(String.valueOf(timeStamp)).append(SDK_KEY);
        String sign = MD5.getMD5String(builder.toString());
        Map<String, Object> params = new HashMap<>();
        params.put("action", "has_receive");
        params.put("game_id", gameId);
        params.put("user_name", userName);
        params.put("time", timeStamp);
        params.put("sign", sign);
        String response = YJHttpUtils.httpGet(GET_ACTIVITY_INDEX_URL, params);
        // The TypeToken passes the full generic type, so data is read as an Integer and not as an
        // untyped number.
        return Utils.fromJson(response, new TypeToken<BaseResultBean<Integer>>() {
        }.getType());
    }

    /**
     * 游戏内钱包返利奖励参数上报
     *
     * @param gameId   游戏ID
     * @param userName 用户名
     * @param serverId 服务器ID
     * @param roleId   角色ID
     * @param roleName 角色名
     * @param roleLevel 角色等级
     * @param imei      设备号
     * @param doStr  上报标记，pay=充值 level_up=等级提升
     * @param flag   登录标记
     * @return BaseResultBean<Integer> hasReceive 是否有未领取返利，0=没有，1=有
     */
    public BaseResultBean<Integer> submitRewardAdvance(int gameId,
                                                       String userName, String serverId, String roleId, String roleName,
                                                       int roleLevel, String imei, String doStr, int flag) {
        long timeStamp = System.currentTimeMillis() / 1000;
        StringBuilder builder = new StringBuilder().append(gameId).append(userName).
                append(String.valueOf(timeStamp)).append(SDK_KEY);
        String sign = MD5.getMD5String(builder.toString());
        Map<String, Object> params = new HashMap<>();
        params.put("action", "submit_reward_advance");
        params.put("game_id", gameId);
        params.put("user_name", userName);
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("imei", imei);
        params.put("do", doStr);
        // login_flag is 1 only on the first report that carries a role ID, as set by the
        // component, and 0 otherwise.
        params.put("login_flag", flag);
        params.put("time", timeStamp);
        params.put("sign", sign);
        // This is the only call in this class sent by POST.
        String response = YJHttpUtils.httpPost(GET_ACTIVITY_INDEX_URL, params);
        return Utils.fromJson(
                response,new TypeToken<BaseResultBean<Integer>>(){}.getType());
    }

    /**
     * 是否支持余额支付
     *
     * @return 是否支持余额支付及当前余额
     */
    public SupportBalanceBean supportBalance(int gameId, String userName) {
        long timeStamp = System.currentTimeMillis() / 1000;
        StringBuilder builder = new StringBuilder().append(gameId).append(userName).
                append(String.valueOf(timeStamp)).append(SDK_KEY);
        String sign = MD5.getMD5String(builder.toString());
        Map<String, Object> params = new HashMap<>();
        params.put("action", "support_balance_payment");
        params.put("game_id", gameId);
        params.put("user_name", userName);
        params.put("time", timeStamp);
        params.put("sign", sign);
        String response = YJHttpUtils.httpGet(GET_ACTIVITY_INDEX_URL, params);
        return Utils.fromJson(response, SupportBalanceBean.class);
    }

}
