/*
 * Builds a floating menu popup whose buttons are looked up by integer item keys (16 to 96) through
 * a key-to-view map. After a layout is inflated, setupView wires click listeners, fills the map,
 * records the keys whose status is kept after a click, and then applies each item's visibility and
 * tip state from floatView. setExtra stores a Bundle and the float-window info read from it, and
 * refreshView then updates the account fields, the Gzh title area and the ext button, and
 * re-applies item state. Clicks either send an action, open a web page, or switch an inner page,
 * depending on floatView's view type. An optional extMenuView is told about each of these stages,
 * and floatView's red point reflects whether any TipRadioButton in the map shows a tip.
 */
package com.selvora.mobile.floatView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.FlowRadioGroup;
import com.selvora.mobile.widget.SwitchTextView;
import com.selvora.mobile.widget.TipRadioButton;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.theme.YJThemeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YJMenu extends BaseMenu implements SwitchTextView.OnTextItemClickListener {
    /**
     * Filled by initMenus and read by getMenuItem and getMenuItemByView. It is null until
     * setupView runs, so lookups made before then return null or 0.
     */
    private Map<Integer, View> menuList;
    /**
     * Holds 32 plus any keys that extMenuView adds. A clicked item whose key is in this list keeps
     * its status instead of being set to false.
     */
    private List<Integer> notAutoChangeStatusItems;
    protected Bundle extra;
    /**
     * Read from extra under "floatWinInfo" in setExtra. It is null when there is no bundle or the
     * key is absent, and it drives the Gzh title, its links and the ext button.
     */
    protected FloatWinInfoData floatWinInfo;

    /**
     * Within this class it is assigned only in getDialogView, so it stays null unless the dialog
     * layout was inflated.
     */
    protected View mBtnClose;
    protected View mRbtnHomepage, mRbtnMSG, mRbtnGift, mRbtnCustomerService, mRbtnGzh, mRbtnExt;
    protected RadioGroup mRGroup;

    protected TextView tvAccount;
    protected TextView tvAccountId;
    protected View layoutAccountId;
    protected LinearLayout gzhInfoTipLL;
    protected TextView gzhTitle;


    /**
     * Applies only when the group is a FlowRadioGroup, so subclasses can reshape the grid by
     * overriding getColumnCount and getColumnOffset. The resulting column and row counts are then
     * passed to extMenuView. Any other RadioGroup type is left as inflated.
     */
    private void resizeView() {
        if (mRGroup instanceof FlowRadioGroup) {
            ((FlowRadioGroup) mRGroup).setMaxColumn(getColumnCount());
            ((FlowRadioGroup) mRGroup).setxOffset(getColumnOffset());
            // postInvalidate requests a redraw so the new column settings take effect.
            mRGroup.postInvalidate();
            if (extMenuView!=null){
                FlowRadioGroup flowRadioGroup  = (FlowRadioGroup) mRGroup;
                extMenuView.onDrawnMenuLayout(flowRadioGroup.getMaxColumn(),flowRadioGroup.getMaxRow());
            }
        }
    }

    /**
     * Default hook for the grid's x offset.
     */
    protected int getColumnOffset() {
        return 0;
    }

    /**
     * Default hook for the grid width, which is three columns.
     */
    protected int getColumnCount() {
        return 3;
    }

    public YJMenu(Context context, IMenu.OnMenuDismissListener onMenuDismissListener, IFloatView floatView, int showType) {
        super(context, onMenuDismissListener, floatView, showType);

    }

    public YJMenu(Context context, IMenu.OnMenuDismissListener onMenuDismissListener, IFloatView floatView, int showType, int template) {
        super(context, onMenuDismissListener, floatView, showType, template);

    }




    @Override
    protected final void afterInit() {
        // In show mode 101 the popup neither takes focus nor reacts to touches outside it.
        if (getShowMode() == 101) {
            setOutsideTouchable(false);
            setFocusable(false);
        }
        // Runs before onDrawnLayout, so the hook sees the final column and row counts.
        resizeView();
        onDrawnLayout();
    }

    /**
     * Empty hook for subclasses. It runs once the grid has been sized.
     */
    protected void onDrawnLayout() {
    }



    @Override
    protected View getLeftMenuView() {
        // Assigns mRGroup and the button fields as a side effect, so the last of the left or right
        // builders to run owns them. Both builders use the same ext button id.
        View view = getMenuLayout();
        mRGroup = (RadioGroup) view.findViewById(ResLoader.get(context).id("gr_rg_float_radiogroup_left"));
        mRbtnHomepage = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_homepage_left"));
        mRbtnMSG = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_msg_left"));
        mRbtnGift = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_gift_left"));
        mRbtnCustomerService = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_suggest_left"));
        mRbtnGzh = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_gzh_left"));
        mRbtnExt = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_ext_menu"));
        return view;
    }

    @Override
    protected View getRightMenuView() {
        View view = getMenuLayout();
        mRGroup = (RadioGroup) view.findViewById(ResLoader.get(context).id("gr_rg_float_radiogroup_right"));
        mRbtnHomepage = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_homepage_right"));
        mRbtnMSG = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_msg_right"));
        mRbtnGift = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_gift_right"));
        mRbtnCustomerService = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_suggest_right"));
        mRbtnGzh = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_gzh_right"));
        mRbtnExt = view.findViewById(ResLoader.get(context).id("gr_rbtn_float_ext_menu"));
        return view;
    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        if (mRGroup instanceof FlowRadioGroup) {
            ((FlowRadioGroup) mRGroup).refreshGroupParams();
            return ((FlowRadioGroup) mRGroup).getParams();
        }
        return super.getMenuGroupParams();
    }

    @Override
    protected void setupView() {
        // The first five buttons are dereferenced without a null check, so every layout must
        // contain them. The ext button, the close button and the Gzh tip layout are optional.
        mRbtnHomepage.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnGzh.setOnClickListener(this);
        mRbtnCustomerService.setOnClickListener(this);
        if (mRbtnExt != null) {
            mRbtnExt.setOnClickListener(this);
        }
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }
        if (gzhInfoTipLL != null) {
            gzhInfoTipLL.setOnClickListener(this);
        }
        // With a SwitchTextView title, clicks on the whole tip layout are dropped and each title
        // item is handled through onItemClick instead.
        if (gzhTitle != null && gzhTitle instanceof SwitchTextView) {
            gzhInfoTipLL.setOnClickListener(null);
            ((SwitchTextView) gzhTitle).setTextItemClickListener(this);
        }
        // The map must be filled before disposeItems, because initItem finds each view through it.
        initMenus();
        initNotAutoChangeStatusItems();
        disposeItems();
    }

    /**
     * 初始化不改变状态的itemList
     */
    protected List<Integer> initNotAutoChangeStatusItems() {
        if (notAutoChangeStatusItems == null) {
            notAutoChangeStatusItems = new ArrayList<>();
        }
        // Repeated calls append again without clearing the list. Duplicates do not change the
        // result of the contains check in onClick.
        notAutoChangeStatusItems.add(32);
        if (extMenuView!=null){
            extMenuView.addNotAutoChangeStatusItems(notAutoChangeStatusItems);
        }
        return notAutoChangeStatusItems;
    }

    /**
     * 初始化所有的视图控件
     */
    protected Map<Integer, View> initMenus() {
        // put overwrites existing keys, so repeated calls rebind each key to the current views.
        if (menuList == null) {
            menuList = new HashMap<>();
        }
        menuList.put(16, mRbtnHomepage);
        menuList.put(32, mRbtnMSG);
        menuList.put(48, mRbtnGift);
        menuList.put(64, mRbtnCustomerService);
        menuList.put(80, mRbtnGzh);
        // Maps to null when the layout has no ext button. getMenuItem then returns null and every
        // update for key 96 is skipped.
        menuList.put(96, mRbtnExt);
        if(extMenuView!=null){
            extMenuView.putMenuItem(this,menuList);
        }
        return menuList;
    }

    /**
     * Key 64 is not refreshed here, so its state only changes through notifyItem(64),
     * updateItemStatus or setTipNumber.
     */
    protected void disposeItems() {
        initItem(80);//公众号
        initItem(16);//官网
        initItem(32);//消息
        initItem(48);//礼包
        initItem(96);//ext menu
        if (extMenuView!=null){
            extMenuView.disposeMenuItems(floatView,this);
        }
    }

    /**
     * Pulls the current visibility and tip status for one key from floatView and applies them to
     * the mapped view.
     */
    protected void initItem(int item) {
        // 返回当前itemVisible状态
        setItemVisible(item, floatView.getMenuVisible(item));
        //refresh状态（红点）
        updateItemStatus(item, floatView.getMenuStatus(item));
    }

    @Override
    public final void notifyItem(int item) {
        // Entry point for floatView to push a change for a single item.
        initItem(item);
    }

    @Override
    public void setItemVisible(int item, boolean visible) {
        // Unknown keys, or keys mapped to null, are ignored.
        final View view = getMenuItem(item);
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so a hidden item takes no space in the grid.
                view.setVisibility(View.GONE);
            }
        }
    }

    protected View getMenuItem(int item) {
        if (menuList != null) {
            return menuList.get(item);
        }
        return null;
    }

    /**
     * Reverse lookup by linear scan of the map. It returns 0 for a null or unmapped view such as
     * the close button, and onClick treats 0 as "no item".
     */
    protected int getMenuItemByView(View view) {
        if (menuList != null) {
            for (Map.Entry<Integer, View> entry : menuList.entrySet()) {
                // The null check stops a null view from matching a key that is mapped to null,
                // such as 96.
                if (view != null && view == entry.getValue()) {
                    return entry.getKey();
                }
            }
        }
        return 0;
    }

    @Override
    public void updateItemStatus(int item, boolean isShown) {
        View view = getMenuItem(item);
        changeTipStatus(view, isShown);
    }

    protected final void changeTipStatus(View view, boolean showTip) {
        if (view == null) {
            return;
        }
        // Only TipRadioButton views carry tips. Other views are ignored, and the red point is not
        // recomputed for them.
        if (view instanceof TipRadioButton) {
            ((TipRadioButton) view).changeTipStatus(showTip);
            refreshFloatViewRedTip();
        }
    }

    @Override
    public void refreshFloatViewRedTip() {
        // Example: if the gift button has a tip number of 3 and no other item shows a tip,
        // showRedPoint becomes true. A null or empty map leaves floatView's red point unchanged.
        if (menuList != null && menuList.size() > 0) {
            boolean showRedPoint = false;
            for (View view : menuList.values()) {
                if (view != null && view instanceof TipRadioButton) {
                    if (((TipRadioButton) view).isShowTip() || ((TipRadioButton) view).getTipNumber() > 0) {
                        showRedPoint = true;
                        break;
                    }
                }
            }
            floatView.setRedPoint(showRedPoint);
        }
    }

    @Override
    public void setTipNumber(int item, int tipNumber) {
        View view = getMenuItem(item);
        // A tip number of zero or below hides the tip. A positive number shows the tip with that
        // count, and the red point is then recomputed.
        if (view != null && view instanceof TipRadioButton) {
            ((TipRadioButton) view).changeTipStatus(tipNumber > 0);
            ((TipRadioButton) view).setTipNumberText(tipNumber, 0, 0, 0, 0);
            refreshFloatViewRedTip();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // View type 1 dispatches actions from the menu itself, while every other type opens an
        // inner page.
        if (floatView.getViewType() == 1) {
            // Dismissal comes first, before the clicked view is mapped to its key.
            if (isAutoClose) {
                dismiss();
            }
            final int menuItem = getMenuItemByView(view);
            if (view == mRbtnHomepage) {
                sendAction(116, null);
            } else if (view == mRbtnMSG) {
                sendAction(117, null);
            } else if (view == mRbtnGift) {
                sendAction(118, null);
            } else if (view == mRbtnCustomerService) {
                sendAction(119, null);
            } else if (mBtnClose != null && view == mBtnClose) {
                close();
            } else if (view == mRbtnGzh) {
                sendAction(304, null);
            } else if (view == gzhInfoTipLL) {
                // Re-enters onClick as a click on the Gzh button, so action 304 and that button's
                // status reset follow.
                mRbtnGzh.performClick();
            } else if (view == mRbtnExt) {
                // The ext button opens a page only when a non-empty link is configured. Otherwise
                // the click does nothing beyond the steps below.
                if (floatWinInfo != null && floatWinInfo.extMenu != null && !TextUtils.isEmpty(floatWinInfo.extMenu.link)) {
                    openSdkWeb(floatWinInfo.extMenu.link);
                }
            }

            if (extMenuView!=null){
                extMenuView.onMenuViewClick(view,this);
            }

            // Example: a gift click (48) calls changeMenuStatus(48, false), while a message click
            // (32) keeps its status because 32 is in the exempt list.
            if (view != null && menuItem != 0) {
                if (!notAutoChangeStatusItems.contains(menuItem)) {
                    //刷新
                    floatView.changeMenuStatus(menuItem, false);
                }
            }
        } else {
            // Clicks on the ext or close button only reach this call and the dismissal below.
            YJInnerViewOperator.getInstance().toShowView(context, -1, 600, null);
            if (view == mRbtnHomepage) {
                YJInnerViewOperator.getInstance().setPageIndex(10009);
            } else if (view == mRbtnMSG) {
                YJInnerViewOperator.getInstance().setPageIndex(10010);
            } else if (view == mRbtnGift) {
                YJInnerViewOperator.getInstance().setPageIndex(10011);
            } else if (view == mRbtnCustomerService) {
                YJInnerViewOperator.getInstance().setPageIndex(10012);
            }else if (view == mRbtnGzh || view == gzhInfoTipLL) {
                sendAction(304, null);
            }
            // Dismisses and updates the float hint for every click on this path, whichever button
            // was pressed.
            dismiss();
            floatView.getFloatViewTouchListener().isFloatHint(false, 10024);
        }
    }

    /**
     * 弹窗界面
     */
    protected View getDialogView() {
        // The close button, the account views and the Gzh views are bound only here. In the side
        // layouts they stay null, so refreshView and setupView skip them.
        View view = LayoutInflater.from(context).inflate(ResLoader.get(context).layout(getDialogLayoutName()), null, false);
        mBtnClose = view.findViewById(ResLoader.get(context).id("yj_new_float_dialog_btn_close"));
        tvAccount = (TextView) view.findViewById(ResLoader.get(context).id("yj_new_float_dialog_text_account_name"));
        tvAccountId = (TextView) view.findViewById(ResLoader.get(context).id("hx_tv_user_id"));
        layoutAccountId = view.findViewById(ResLoader.get(context).id("hx_ll_user_id"));
        gzhInfoTipLL = (LinearLayout) view.findViewById(ResLoader.get(context).id("ll_gzh_gg_layout"));
        gzhTitle = (TextView) view.findViewById(ResLoader.get(context).id("ll_gzh_tv_foucsed_red"));
        return view;
    }

    protected String getDialogLayoutName() {
        // The dialog uses theme index 0, while the side layouts pass locationType.
        return YJThemeFactory.get().floatViewMenu(0);
    }

    protected View getMenuLayout() {
        final View view;
        // In show mode 101 the dialog layout is used whichever side was requested.
        if (getShowMode() == 101) {
            view = getDialogView();
        } else {
            view = LayoutInflater.from(context).inflate(ResLoader.get(context).layout(YJThemeFactory.get().floatViewMenu(locationType)), null, false);
        }
        // extMenuView may alter the inflated view before its buttons are looked up.
        if (extMenuView!=null){
            extMenuView.setupMenuView(view,this);
        }
        return view;
    }


    @Override
    public void setExtra(Bundle bundle) {
        this.extra = bundle;
        // A null bundle clears floatWinInfo, so the refreshView call below hides the Gzh tip
        // layout.
        floatWinInfo = extra == null ? null : ((FloatWinInfoData) extra.getSerializable("floatWinInfo"));
        refreshView();
    }

    @Override
    public void refreshView() {
        final LoginResultBean userInfo = floatView.getCurrentUser();
        if (tvAccount != null) {
            // With no current user, the previous account text is kept.
            if (userInfo != null) {
                tvAccount.setText(userInfo.getUname());
            }
        }

        final FloatWinInfoData.WxConfig wxConfig = floatWinInfo == null ? null : floatWinInfo.wxConfig;
        // The Gzh area is shown only when the title list is non-empty. A SwitchTextView receives
        // the whole list, while a plain TextView shows only the first title.
        if (gzhTitle != null && wxConfig != null && wxConfig.title != null && !wxConfig.title.isEmpty()) {
            gzhInfoTipLL.setVisibility(View.VISIBLE);
            if (gzhTitle instanceof SwitchTextView) {
                // 微信公众号标题滚动
                ((SwitchTextView) gzhTitle).setTextContent(wxConfig.title,false);
            } else {
                gzhTitle.setText(wxConfig.title.get(0));
            }
        } else if (gzhInfoTipLL != null) {
            // 设置微信公众号不可见
            gzhInfoTipLL.setVisibility(View.GONE);
        }

        // With no current user, the id row keeps whatever visibility it already had.
        if (layoutAccountId != null && tvAccountId != null && userInfo != null) {
            if (isShowAccountId()) {
                layoutAccountId.setVisibility(View.VISIBLE);
                tvAccountId.setText(userInfo.getUid());
            } else {
                layoutAccountId.setVisibility(View.GONE);
            }
        }

        // Runs before disposeItems, so the ext button's visibility and tip are applied after its
        // label is set.
        updateExtMenu();

        disposeItems();
    }

    protected boolean isShowAccountId() {
        if (extra != null) {
            // The flag defaults to false when the bundle lacks the key.
            return extra.getBoolean("is_show_userid", false);
        }
        return false;
    }

    /**
     * The position indexes both the title list and the link list. Example: with 3 titles and 2
     * links, position 2 fails the range check and nothing happens.
     */
    @Override
    public void onItemClick(int position) {
        if (extra == null) {
            return;
        }
        if (floatWinInfo == null || floatWinInfo.wxConfig == null) {
            return;
        }
        if (floatWinInfo.wxConfig.title.isEmpty()) {
            return;
        }
        // Set once the titles are known to be non-empty, even when the link lookup below then
        // returns without acting.
        this.isClick = true;
        // With no links, the click falls back to the Gzh button, which sends action 304.
        if (floatWinInfo.wxConfig.link == null || floatWinInfo.wxConfig.link.isEmpty()) {
            if (mRbtnGzh != null) {
                mRbtnGzh.performClick();
            }
            return;
        }
        List<String> linkList = floatWinInfo.wxConfig.link;
        if (position < 0 || position > linkList.size() - 1) {
            return;
        }
        String link = linkList.get(position);
        // An empty link entry falls back to the Gzh button in the same way.
        if (TextUtils.isEmpty(link)) {
            if (mRbtnGzh != null) {
                mRbtnGzh.performClick();
            }
        } else {
            openSdkWeb(link);
        }

    }

    @Override
    public void showNext(int position) {
    }

    private void openSdkWeb(String link) {
        // The user name and session are passed only when a user is present. Otherwise the extras
        // bundle is null, and the page title is always empty.
        final LoginResultBean user = floatView.getCurrentUser();
        Bundle extra = null;
        if (user != null) {
            extra = new Bundle();
            extra.putString("user_name", user.getUname());
            extra.putString("sdk_session", user.getSessionid());
        }
        Utils.openWebActivity(getActivity(), link, "", extra);
    }

    private void updateExtMenu() {
        // Without a non-empty ext link, the button keeps its layout icon and text.
        if (floatWinInfo == null || floatWinInfo.extMenu == null) {
            return;
        }
        if (TextUtils.isEmpty(floatWinInfo.extMenu.link)) {
            return;
        }
        if (mRbtnExt != null && (mRbtnExt instanceof RadioButton)) {
            if (!TextUtils.isEmpty(floatWinInfo.extMenu.icon)) {
                // Loads the icon asynchronously. On completion it becomes the top drawable, while
                // a failure or cancellation leaves the current icon.
                Utils.loadImage(getActivity(), floatWinInfo.extMenu.icon, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        BitmapDrawable drawable =
                                new BitmapDrawable(getActivity().getResources(), loadedImage);
                        ((RadioButton) mRbtnExt).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }, 0);
            }
            ((RadioButton) mRbtnExt).setText(TextUtils.isEmpty(floatWinInfo.extMenu.name) ? "活动" : floatWinInfo.extMenu.name);
        }
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Scrolling starts only when the title view holds at least one entry.
        if (gzhTitle != null && gzhTitle instanceof SwitchTextView) {
            if (((SwitchTextView) gzhTitle).getContentSize() > 0) {
                // 如果要显示的公告的数量大于0
                ((SwitchTextView) gzhTitle).start();
            }
        }
        super.showAtLocation(parent, gravity, x, y);
        // Applied after super.showAtLocation, once the popup window is showing.
        if (getShowMode() == 101) {
            // 弹窗模式下设置窗口背景透明度
            setWindowBackgroundAlpha(0.9F);
        }
    }
}
