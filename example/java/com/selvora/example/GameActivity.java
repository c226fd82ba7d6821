/*
 * Plays the game's side of the integration. onCreate builds a column of buttons, each calling one
 * SDK action, then starts the SDK with this activity as both host and result callback. Every
 * Android lifecycle hook is passed on to the SDK after its super call, so the SDK sees the same
 * sequence the activity does. Results come back through the SDKCallBack methods, which only print
 * them, except that a successful init starts login and onExit closes the activity.
 */
package com.selvora.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;

/**
 * 示例游戏: 游戏一方接入SDK的全部代码 (初始化, 生命周期转发, 登录/支付/切换账号/注销/上报角色/退出)
 */
public class GameActivity extends Activity implements YJAPI.SDKCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Each listener uses GameActivity.this because a plain this would be the anonymous
        // listener, not the activity the SDK needs.
        addButton(root, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJAPI.getInstance().login(GameActivity.this);
            }
        });
        addButton(root, "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed sample order: one unit at price 6 of product "1" for role "10001" on
                // server "1".
                YJPayParams params = new YJPayParams();
                params.setPrice(6);
                params.setBuyNum(1);
                params.setProductId("1");
                params.setProductName("60元宝");
                params.setProductDesc("60元宝");
                params.setServerId("1");
                params.setServerName("一区");
                params.setRoleId("10001");
                params.setRoleName("玩家");
                params.setRoleLevel(1);
                YJAPI.getInstance().pay(GameActivity.this, params);
            }
        });
        addButton(root, "切换账号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJAPI.getInstance().switchAccount(GameActivity.this);
            }
        });
        addButton(root, "注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJAPI.getInstance().logout(GameActivity.this);
            }
        });
        addButton(root, "上报角色", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJUserExtraData data = new YJUserExtraData();
                // The data type 3 is passed through as is; the role fields repeat the sample role
                // used by the pay button.
                data.setDataType(3);
                data.setServerID("1");
                data.setServerName("一区");
                data.setRoleID("10001");
                data.setRoleName("玩家");
                data.setRoleLevel(1);
                YJAPI.getInstance().submitExtendData(GameActivity.this, data);
            }
        });
        addButton(root, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJAPI.getInstance().exit(GameActivity.this);
            }
        });
        // initSDK comes before the forwarded onCreate, so the SDK already has its host activity
        // and callback when the first lifecycle call arrives.
        setContentView(root);
        YJAPI.getInstance().initSDK(this, this);
        YJAPI.getInstance().onCreate(this);
    }

    private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    @Override
    public void onInitResult(int code) {
        System.out.println("onInitResult(" + code + ")");
        // Only code 0 starts login on its own, without the login button being pressed.
        if (code == 0) {
            YJAPI.getInstance().login(this);
        }
    }

    @Override
    public void onLoginResult(YJToken token) {
        // The result is printed as is, whether login succeeded or failed; nothing is stored here.
        System.out.println("onLoginResult(" + (token.isSuc() ? "成功" : "失败") + ", userID=" + token.getUserID()
                + ", username=" + token.getUsername() + ", token=" + token.getToken() + ")");
    }

    @Override
    public void onLogoutResult(int code) {
        System.out.println("onLogoutResult(" + code + ")");
    }

    @Override
    public void onPayResult(int code) {
        System.out.println("onPayResult(" + code + ")");
    }

    @Override
    public void onExit() {
        System.out.println("onExit()");
        // Finishing the activity leads to onDestroy, which is forwarded to the SDK like every
        // other lifecycle step.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forwarder calls super before the SDK, so the framework's own work for that step is
        // done first.
        YJAPI.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YJAPI.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YJAPI.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJAPI.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YJAPI.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YJAPI.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YJAPI.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YJAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        YJAPI.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YJAPI.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system's permission result straight to the SDK, which matches it against its
        // own pending request codes.
        YJAPI.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
