package com.selvora.mobile.fragment.personalcenter;

import android.app.Activity;

import com.selvora.mobile.floatView.page.HomeMenuPage;

/**
 * 个人中心首页
 * <p>
 * The home menu page placed in the personal-centre view; the activity it reads resources from is
 * the one it is attached to.
 */
public class YJChildHomeFragment extends HomeMenuPage {

    private static YJChildHomeFragment instance;

    public static YJChildHomeFragment getInstance() {
        if (instance == null) {
            instance = new YJChildHomeFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setActivity(activity);
    }
}
