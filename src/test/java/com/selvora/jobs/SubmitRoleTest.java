package com.selvora.jobs;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJUserExtraData;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class SubmitRoleTest extends GameHarness {

    @Test
    public void roleDataReachesTheServer() throws Exception {
        // a game with no float window configured: the guide check finds no float info
        server.settings().floatWin = false;
        initSDK();
        submitLogin("player1", "secret1");
        awaitEventStarting("login:");
        YJUserExtraData data = new YJUserExtraData();
        data.setDataType(3);
        data.setServerID("s1");
        data.setServerName("一区");
        data.setRoleID("r9");
        data.setRoleName("勇者");
        data.setRoleLevel(12);
        YJAPI.getInstance().submitExtendData(activity, data);
        await(() -> server.lastRole("player1") != null);
        Map<String, String> role = server.lastRole("player1");
        assertEquals("3", role.get("data_type"));
        assertEquals("s1", role.get("server_id"));
        assertEquals("r9", role.get("role_id"));
        assertEquals("勇者", role.get("role_name"));
        assertEquals("12", role.get("role_level"));
    }
}
