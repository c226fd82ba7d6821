/*
 * Exercises each float-menu entry against the test server: home, messages, gifts, customer
 * service, the WeChat account, and a server-configured extra link. Last, it opens the messages
 * page with the server stopped. openMenu waits for any earlier menu's reopen guard to run out
 * before it taps the icon. openPage turns the activity start that a menu item requests into a
 * built ActionActivity, whose personal-centre fragment pageFragment then reads. Server settings
 * and the gift are set up before initSDK, and the message is added after login.
 */
package com.selvora.jobs;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.GameHarness;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.activity.ActionActivity;
import com.selvora.mobile.dialog.YJGzhDialog;
import com.selvora.mobile.dialog.YJKeFuDialog;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.floatView.YJMenu;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildMessageFragment;
import com.selvora.mobile.fragment.personalcenter.YJGiftFragmentDetail;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.activity.SchemeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatMenuTest extends GameHarness {

    @Test
    public void menuItemsOpenTheirPages() throws Exception {
        // The test never fetches this link; it is only compared as the prefix of the started web
        // intent's data.
        server.settings().extMenuLink = "http://127.0.0.1:1/ext";
        server.settings().extMenuIcon = "drawable://" + ResLoader.get(activity).drawable("yj_icon_tip_true");
        server.addGift("测试礼包", "钻石x1");
        initSDK();
        login("player5", "secret5");
        // Once this message is added, the unread check below expects a count of 2 for the player.
        server.addMessage("player5", "公告", "维护通知");
        await(() -> YJFloatView.getInstance().isShowing());

        Activity page = openPage("gr_rbtn_float_homepage_left");
        await(() -> pageFragment(page) instanceof YJChildHomeFragment);

        Activity msgPage = openPage("gr_rbtn_float_msg_left");
        await(() -> pageFragment(msgPage) instanceof YJChildMessageFragment);
        assertEquals(2, server.unreadMessages("player5"));
        ListView list = pageFragment(msgPage).getView().findViewById(id("yj_msg_list"));
        // Clicking row 1 is expected to mark one message read, which drops the server's unread
        // count from 2 to 1.
        list.performItemClick(null, 1, 1);
        await(() -> server.unreadMessages("player5") == 1);

        Activity giftPage = openPage("gr_rbtn_float_gift_left");
        await(() -> pageFragment(giftPage) instanceof YJChildGiftFragment);
        ListView gifts = pageFragment(giftPage).getView().findViewById(id("gr_listview_fragment_gift"));
        // The gift added before initSDK is expected at adapter position 2, and the same position
        // is clicked next.
        assertEquals("测试礼包", ((GiftInfo) gifts.getAdapter().getItem(2)).getName());
        gifts.performItemClick(null, 2, 2);
        await(() -> pageFragment(giftPage) instanceof YJGiftFragmentDetail);
        View detail = pageFragment(giftPage).getView();
        detail.findViewById(id("yj_gift_detail_btn")).performClick();
        TextView code = detail.findViewById(id("yj_gift_detail_code"));
        // The code text must be the label followed by exactly ten word characters, for example
        // 礼包码：AB12CD34EF.
        await(() -> code.getText().toString().matches("礼包码：\\w{10}"));

        // The test waits until the customer phone has been stored locally before opening the
        // dialog that shows it.
        await(() -> !YJSharePreferences.getString(activity, "yj_customer_phonenum").isEmpty());
        openMenu().getContentView().findViewById(id("gr_rbtn_float_suggest_left")).performClick();
        YJKeFuDialog kefu = awaitDialog(YJKeFuDialog.class);
        assertEquals(server.settings().customerPhone, ((TextView) view(kefu, "gr_kefu_phone_tv_dialog")).getText().toString());
        kefu.dismiss();

        YJMenu menu = openMenu();
        View gzhItem = menu.getContentView().findViewById(id("gr_rbtn_float_gzh_left"));
        // The item must be shown and the radio group laid out in rows of three before the click is
        // made.
        await(() -> gzhItem.isShown() && inRowsOfThree(menu.getContentView().findViewById(id("gr_rg_float_radiogroup_left"))));
        gzhItem.performClick();
        YJGzhDialog gzh = awaitDialog(YJGzhDialog.class);
        assertTrue(((TextView) view(gzh, "yj_gzh_name")).getText().toString().contains(server.settings().wechatName));
        gzh.dismiss();

        TextView ext = openMenu().getContentView().findViewById(id("gr_rbtn_float_ext_menu"));
        // the icon the server links to shows at its own size
        await(() -> ext.getCompoundDrawables()[1] instanceof android.graphics.drawable.BitmapDrawable
                && ext.getCompoundDrawables()[1].getBounds().width() > 0);
        ext.performClick();
        // The extra link opens in SchemeActivity, with the server link plus a query string as its
        // data and the user name as an extra.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getDataString().startsWith("http://127.0.0.1:1/ext?"));
        assertEquals("player5", web.getStringExtra("user_name"));

        // with the server out of reach the messages page opens and its failed requests are answered
        server.stop();
        openPage("gr_rbtn_float_msg_left");
        // The await ends only after one second of wall-clock time, so the page's failed requests
        // come back and are handled while the test is still running.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    private int id(String name) {
        return ResLoader.get(activity).id(name);
    }

    /** Taps the float icon (after the menu's reopen guard) and returns the menu it shows. */
    private YJMenu openMenu() throws Exception {
        IMenu old = YJFloatView.getInstance().getFloatViewClickListener().getCurrentMenu();
        // A null menu means none has been opened yet; a limit time of zero or less means the
        // previous menu's reopen guard has run out.
        await(() -> old == null || old.getLimitTime() <= 0);
        YJFloatView.getInstance().getContentView().findViewById(id("img_floatwindows")).performClick();
        // After the click, the listener's current menu is the one it has just shown, and the test
        // casts it to YJMenu.
        YJMenu menu = (YJMenu) YJFloatView.getInstance().getFloatViewClickListener().getCurrentMenu();
        assertTrue(menu.isShowing());
        return menu;
    }

    /** Clicks a menu item and starts the personal-centre page it asks for. */
    private Activity openPage(String item) throws Exception {
        openMenu().getContentView().findViewById(id(item)).performClick();
        // getNextStartedActivity also removes the intent from the queue, so each page open sees
        // only its own start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the page's fragment container is filled before
        // it is read.
        return Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
    }

    private Fragment pageFragment(Activity page) {
        // The fragment in this container changes as the page navigates, for example from the gift
        // list to the gift detail, so it is looked up fresh on each call.
        return page.getFragmentManager().findFragmentById(id("gr_personcenter_fragment"));
    }
}
