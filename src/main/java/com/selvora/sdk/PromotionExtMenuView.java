/*
 * Adds the wallet entry to the float menu through the IExtensionMenuView hooks. setupMenuView
 * finds and wires the item in a newly built menu layout, and putMenuItem registers that same view
 * under the wallet id. initMenuVisible, disposeMenuItems and changeFloatViewTip keep its
 * visibility and tip in step with the float view and the component. walletView is the only state
 * and is replaced on each setupMenuView call; the other hooks are empty or return their neutral
 * value.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IExtensionMenuView;
import com.selvora.game.sdk.base.IUI;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;

import java.util.List;
import java.util.Map;

/**
 * 推广扩展的悬浮菜单: 钱包菜单项(1001)
 * <p>
 * The wallet item is the view "yj_menu_wallet" of the menu layout. Tapping it sends 30000 (open the
 * wallet) with the menu as container and closes the menu. Its visibility and red dot live in the
 * float view under 1001; the red dot follows the wallet page (30002), so a tap does not clear it.
 */
public class PromotionExtMenuView<T extends PromotionExtComponent> implements IExtensionMenuView {

    private final T component;

    /**
     * 最近一次创建的菜单中的钱包项
     */
    private View walletView;

    public PromotionExtMenuView(T component) {
        this.component = component;
    }

    @Override
    public void setupMenuView(View root, final View.OnClickListener onClickListener) {
        walletView = root.findViewById(ResLoader.get(root.getContext()).id("yj_menu_wallet"));
        // If the layout lacks the item, walletView stays null, so putMenuItem registers nothing
        // for this menu either.
        if (walletView == null) {
            return;
        }
        walletView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is sent only when the menu's click listener is itself an
                // IActionContainer; otherwise a tap does nothing.
                if (onClickListener instanceof IActionContainer) {
                    IActionContainer menu = (IActionContainer) onClickListener;
                    component.sendExtensionAction(30000, menu, null);
                    menu.close();
                }
            }
        });
    }

    @Override
    public void onDrawnMenuLayout(int columns, int rows) {
    }

    @Override
    public void initMenuVisible(IFloatView menuView) {
        menuView.setMenuVisible(PromotionConstants.MENU_ITEM_WALLET, true);
        // The initial tip comes from the component, not from any earlier menu state.
        menuView.changeMenuStatus(PromotionConstants.MENU_ITEM_WALLET, component.isShowWalletTip());
    }

    @Override
    public boolean changeFloatViewTip(IUI sdkUI, boolean showTip) {
        // Keeps the float icon's tip on while the wallet has one, even if the caller turned it
        // off. For example, showTip false with a pending wallet tip still returns true.
        return showTip || component.isShowWalletTip();
    }

    @Override
    public void addNotAutoChangeStatusItems(List<Integer> ids) {
        ids.add(PromotionConstants.MENU_ITEM_WALLET);
    }

    @Override
    public void putMenuItem(IMenu menu, Map<Integer, View> menuItemDefaultMap) {
        if (walletView != null) {
            menuItemDefaultMap.put(PromotionConstants.MENU_ITEM_WALLET, walletView);
        }
    }

    @Override
    public IMenu.OnMenuOpenListener getFloatViewMenuOpenListener() {
        return null;
    }

    @Override
    public boolean onFloatViewIconChanged(int menuItemId, int resourceId) {
        return false;
    }

    @Override
    public void disposeMenuItems(IFloatView floatView, IMenu menuView) {
        // Copies the float view's stored visibility and status for the wallet id onto the menu
        // item.
        menuView.setItemVisible(PromotionConstants.MENU_ITEM_WALLET, floatView.getMenuVisible(PromotionConstants.MENU_ITEM_WALLET));
        menuView.updateItemStatus(PromotionConstants.MENU_ITEM_WALLET, floatView.getMenuStatus(PromotionConstants.MENU_ITEM_WALLET));
    }

    @Override
    public void onLoadedFloatView(Activity activity, View floatView) {
    }

    @Override
    public void onMenuViewClick(View clickView, IActionContainer actionContainer) {
    }

    @Override
    public Bundle putFloatViewExtra(Bundle bundle) {
        return bundle;
    }
}
