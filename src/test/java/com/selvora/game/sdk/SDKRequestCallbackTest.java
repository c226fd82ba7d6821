/*
 * Checks how SDKRequestCallback turns raw response bodies for "getLoginType", "pay" and "order"
 * requests into game callbacks and listener calls. callback() wires one callback object over an
 * SDKPresentImpl. Its game callback records init codes into inits and pay codes into events. Its
 * response listener records order ids and pay-type results into events, so each test asserts the
 * exact sequence produced.
 */
package com.selvora.game.sdk;

import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.plugin.PluginEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SDKRequestCallbackTest {

    /**
     * Every onInitResult code in arrival order; the login-type test asserts on the whole list.
     */
    private final List<Integer> inits = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    private SDKRequestCallback callback() {
        final SDKPresentImpl presenter = new SDKPresentImpl();
        SDKRequestCallback rc = new SDKRequestCallback(presenter);
        rc.setSDKCallback(new YJAPI.SDKCallBack() {
            public void onInitResult(int code) { inits.add(code); }
            public void onExit() { }
            public void onLoginResult(YJToken token) { }
            public void onLogoutResult(int code) { }
            public void onPayResult(int code) { events.add("pay:" + code); }
        });
        rc.setOnResponseListener(new SDKRequestCallback.OnResponseListener() {
            public void onTokenResponse(YJToken token) { }
            public void onLoginTypeResponse(int loginType) { }
            public void onCreateOrderResponse(String orderId) { events.add("order:" + orderId); }
            public void onPayTypeResponse(boolean suc, YJPayParams p) {
                SDKOrderParams o = (SDKOrderParams) p;
                // Formats a pay-type result as "suc type ratio" followed by the three hide flags
                // run together. For example, result 1, ratio 10 with Alipay and UnionPay hidden
                // gives "true 1 10 101".
                events.add(suc + " " + o.type + " " + o.ratio + " " + o.hideAlipay + o.hideWx + o.hideUpmp);
            }
            public PluginEventHandler onGameActivated() {
                // Each activation gets a new handler on the same presenter, already initialised.
                PluginEventHandler handler = PluginEventHandler.create(presenter);
                handler.init();
                return handler;
            }
        });
        return rc;
    }

    @Test
    public void loginTypeBodyDecidesTheInitResult() {
        SDKRequestCallback rc = callback();

        // Both an empty body and "1\n" report init -6 and leave the type unknown. "-1" adds no
        // init call, and "7" reports init 0 with getLoginType 0, so inits grows from [-6, -6] to
        // [-6, -6, 0].
        rc.onRequestFinished("getLoginType", "");
        rc.onRequestFinished("getLoginType", "1\n");
        assertEquals(Arrays.asList(-6, -6), inits);
        assertTrue(rc.isUnknownLoginType());

        rc.onRequestFinished("getLoginType", "-1");
        assertEquals(2, inits.size());
        assertTrue(rc.isUnknownLoginType());

        rc.onRequestFinished("getLoginType", "7");
        assertEquals(Arrays.asList(-6, -6, 0), inits);
        assertEquals(0, rc.getLoginType());
    }

    @Test
    public void payTypeAndOrderAnswers() {
        SDKRequestCallback rc = callback();
        rc.setCurrentPayParams(new YJPayParams());
        // Plain "1" and "0" give pay types with ratio 0 and no flags. The later JSON with ratio 5
        // still shows 101, so flags from the earlier answer carry over. The empty and malformed
        // bodies each give a failed result keeping ratio 5, plus pay:-150.
        for (String body : new String[] {"1", "0", "{\"result\":1,\"ratio\":10,\"payInfo\":"
                + "{\"hideAlipay\":1,\"hideUnionPay\":1}}", "{\"result\":0,\"ratio\":5}", "", "{oops"}) {
            rc.onRequestFinished("pay", body);
        }
        BaseResultBean<Object> ret1 = new BaseResultBean<>();
        ret1.ret = 1;
        // A null answer, a default bean and a bean with ret 1 together yield order:null three
        // times and pay:-150 twice, interleaved as asserted below.
        for (Object answer : new Object[] {null, new BaseResultBean<Object>(), ret1}) {
            rc.onRequestFinished("order", answer);
        }
        assertEquals(Arrays.asList("true 1 0 000", "true 0 0 000", "true 1 10 101", "true 0 5 101",
                "false 0 5 101", "pay:-150", "false 0 5 101", "pay:-150", "order:null",
                "pay:-150", "order:null", "pay:-150", "order:null"), events);
    }
}
