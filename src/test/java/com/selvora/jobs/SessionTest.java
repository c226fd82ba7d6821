package com.selvora.jobs;

import android.net.Uri;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.net.utils.MD5;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SessionTest extends GameHarness {

    @Test
    public void sessionValuesAfterLogin() throws Exception {
        YJAPI api = YJAPI.getInstance();
        initSDK();
        assertFalse(api.isLogged());
        assertNull(api.getUid());
        assertEquals("http://game.test/news", api.getGameLoginUrl("http://game.test/news"));

        login("player1", "secret1");
        YJToken token = tokens.get(tokens.size() - 1);
        assertTrue(api.isLogged());
        assertEquals("" + token.getUserID(), api.getUid());
        assertFalse("0".equals(api.getUid()));
        assertEquals(1001, api.getGameId());
        assertEquals("YJSDKUser", api.call("getPluginName"));

        Uri url = Uri.parse(api.getGameLoginUrl("http://game.test/news?id=7"));
        assertEquals("7", url.getQueryParameter("id"));
        assertEquals("1001", url.getQueryParameter("game_id"));
        assertEquals("player1", url.getQueryParameter("user_name"));
        assertFalse(url.getQueryParameter("sdk_session").isEmpty());
        assertEquals(MD5.getMD5String("1001player1" + url.getQueryParameter("time")
                + "dd8ec09d93b9c7c188b19d6d95687991"), url.getQueryParameter("sign"));
    }
}
