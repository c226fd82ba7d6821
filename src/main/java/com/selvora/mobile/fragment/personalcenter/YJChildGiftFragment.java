package com.selvora.mobile.fragment.personalcenter;

import android.app.Activity;

import com.selvora.mobile.floatView.page.GiftMenuPage;

/**
 * 个人中心礼包页
 * <p>
 * The gift menu page placed in the personal-centre view; the activity it inflates with is the one
 * it is attached to, and the detail page replaces it through that activity's FragmentManager,
 * whatever the float view's page type. Its data comes from addDataToFragment.
 */
public class YJChildGiftFragment extends GiftMenuPage {

    private static YJChildGiftFragment instance;

    public static YJChildGiftFragment getInstance() {
        if (instance == null) {
            instance = new YJChildGiftFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setActivity(activity);
        setManager(activity.getFragmentManager());
    }
}
