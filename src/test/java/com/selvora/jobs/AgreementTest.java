/*
 * Drives the login UI to the phone registration dialog and taps the agreement link. It then checks
 * that the agreement fragment's WebView loaded /page/agreement from the harness's local server,
 * whose port is taken from the running server.
 */
package com.selvora.jobs;

import android.webkit.WebView;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJRegisterByPhoneDialog;
import com.selvora.mobile.fragment.YJRegisterAgreementDialogFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AgreementTest extends GameHarness {

    @Test
    public void agreementLinkOpensTheServersAgreementPage() throws Exception {
        initSDK();
        YJAPI.getInstance().login(activity);
        click(awaitDialog(YJLoginDialog.class), "gr_account_login_reg");
        click(awaitDialog(YJRegisterByPhoneDialog.class), "gr_tv_register_agreement");

        YJRegisterAgreementDialogFragment page = awaitFragment(YJRegisterAgreementDialogFragment.class);
        WebView web = view(page.getDialog(), "gr_webview_register_agreement");
        assertEquals("http://127.0.0.1:" + server.getPort() + "/page/agreement", shadowOf(web).getLastLoadedUrl());
    }
}
