package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** YJSDK's decisions at login: show the real-name page or request the token; show the bind-phone tip or not. */
@RunWith(RobolectricTestRunner.class)
public class YJSDKDecisionTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    private LoginResultBean user;
    private IDismissListener realNameClosed;
    private final GameInfoData game = new GameInfoData();

    /** Records each call by method name; answers a login with the user bean. */
    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            calls.add(m.getName());
            switch (m.getName()) {
                case "login": ((RequestCallback) args[3]).onRequestFinished("login", user); return null;
                case "getUserInfo": return user;
                case "showRealNameFragment": realNameClosed = (IDismissListener) args[4]; return null;
                case "getGameData": return game;
                case "userRealNameVerified": return !user.getYearOfBirth().isEmpty();
            }
            Class<?> r = m.getReturnType();
            return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
        });
    }

    private YJSDK sdk() {
        final YJSDKUI ui = fake(YJSDKUI.class);
        YJSDK sdk = new YJSDK() {
            {
                iPresenter = fake(IPresenter.class);
                iConnector = fake(IConnector.class);
            }

            @Override
            protected YJSDKUI getOwnerUI() {
                return ui;
            }
        };
        return sdk;
    }

    private String loginWith(int checkVerified, String yearOfBirth) {
        user = new Gson().fromJson("{ret:1,uname:'u1',sessionid:'s',check_verified:" + checkVerified
                + ",yearOfBirth:'" + yearOfBirth + "'}", LoginResultBean.class);
        calls.clear();
        sdk().requestLogin(activity, "u1", "secret1", null);
        return calls.contains("showRealNameFragment") ? "realName"
                : calls.contains("requestToken") ? "token" : calls.toString();
    }

    @Test
    public void realNamePageOnlyWhenTheServerAsksAndTheUserIsNotVerified() {
        assertEquals("token", loginWith(0, ""));
        assertEquals("realName", loginWith(1, ""));
        assertEquals("realName", loginWith(2, ""));
        assertEquals("token", loginWith(1, "1990"));
        assertEquals("token", loginWith(2, "1990"));
    }

    @Test
    public void closingTheRealNamePageSkipsWhenOptionalAndLogsOutWhenMandatory() {
        loginWith(1, "");
        realNameClosed.onDismiss(null, DialogInterface.BUTTON_NEGATIVE);
        realNameClosed.onDismiss(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, java.util.Collections.frequency(calls, "requestToken"));

        loginWith(2, "");
        realNameClosed.onDismiss(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(false, calls.contains("clear") || calls.contains("requestToken"));
        realNameClosed.onDismiss(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(true, calls.contains("clear") && calls.contains("getHistoryAccount"));
    }

    private boolean tip(String name, int bindPhone, boolean first, boolean hourly) {
        user = new Gson().fromJson("{ret:1,uname:'" + name + "',bindPhone:" + bindPhone + "}", LoginResultBean.class);
        game.showBindTip = new GameInfoData.ShowBindTip();
        game.showBindTip.showBindPhone = first;
        game.showBindTip.showBindPhoneHour = hourly;
        game.showBindTip.limitBindPhoneHour = 24;
        return sdk().isShowBindPhone(activity, name);
    }

    @Test
    public void bindTipFollowsTheServerSwitchesTheLoginCountAndTheLastTime() {
        assertEquals(false, tip("bound", 1, true, true));
        assertEquals(true, tip("first", 0, true, false));
        assertEquals(false, tip("first", 0, true, false));

        assertEquals(false, tip("hourly", 0, false, true));
        assertEquals(true, tip("hourly", 0, false, true));
        assertEquals(false, tip("hourly", 0, false, true));
        YJSharePreferences.updateLastShowBindPhoneTime(activity, "hourly", System.currentTimeMillis() - 25 * 3600_000L);
        assertEquals(true, tip("hourly", 0, false, true));

        game.showBindTip = null;
        user = new Gson().fromJson("{ret:1,uname:'none'}", LoginResultBean.class);
        assertEquals(false, sdk().isShowBindPhone(activity, "none"));
        assertEquals(false, tip("off", 0, false, false));
    }
}
