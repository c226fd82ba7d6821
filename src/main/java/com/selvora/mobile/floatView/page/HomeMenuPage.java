/*
 * Home page of the personal center. It shows the logged-in user's name and id along with logout,
 * change-password, phone-binding and real-name rows, and sends one action code for each tap.
 * refreshView runs while the view is built and again whenever callers ask; it fills the header
 * from the login result and the two status rows from YJState. When the phone is unbound, a
 * per-user flag can open a tip dialog, but showBindTips returns false here, so that dialog never
 * appears unless a subclass overrides it. When the user is unverified and the jump flag is set,
 * the page switches to view 608 and clears the flag.
 */
package com.selvora.mobile.floatView.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.HomeActionContainer;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 首页菜单
 */
public class HomeMenuPage extends BaseMenuChildPage implements HomeActionContainer {

    /**
     * 修改密码
     */
    protected LinearLayout mChangePwdLayout;

    /**
     * 绑定手机
     */
    protected LinearLayout mBindPhoneLayout;

    /**
     * 实名认证布局
     */
    protected LinearLayout mFcmLayout;

    private Button mLogoutBtn;

    /**
     * Made visible by refreshView only when user data exists; this class never hides it again.
     */
    private View headerView;

    private TextView tvUserName;

    private TextView tvUserId;

    private TextView tvBindPhoneStatus;

    private TextView tvFcmStatus;

    private void dialog(Activity act, String tips) {
        // showBindTips returns false by default, so this method returns at once and creates no
        // dialog.
        if (!showBindTips()){
            return;
        }
        YJTipDialogFragment dialog = new YJTipDialogFragment();
        dialog.setDialogArguments(null, tips, null, null, null);
        dialog.setPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the tip sends action 101 for this page, the same code that the
                // bind-phone row sends.
                if (actionListener != null) {
                    actionListener.handleAction(101, HomeMenuPage.this, null);
                }
            }
        });
        dialog.show(act);
    }

    private void initView(View view) {
        // Sets contentView before refreshView runs below. Without this, refreshView would skip the
        // header, because the base getContentView assigns contentView only after
        // onCreateContentView returns.
        contentView = view;
        headerView = view.findViewById(loadId("df_ll_header"));
        tvUserName = (TextView) view.findViewById(loadId("df_tv_account_name"));
        tvUserId = (TextView) view.findViewById(loadId("df_tv_user_id"));
        mLogoutBtn = (Button) view.findViewById(loadId("gr_logout_account"));
        mLogoutBtn.setOnClickListener(this);
        mChangePwdLayout = (LinearLayout) view.findViewById(loadId("gr_personal_center_changepwd_layout"));
        mChangePwdLayout.setOnClickListener(this);
        mBindPhoneLayout = (LinearLayout) view.findViewById(loadId("gr_personal_center_changebindphone_layout"));
        mBindPhoneLayout.setOnClickListener(this);
        mFcmLayout = (LinearLayout) view.findViewById(loadId("gr_personal_center_fcm_layout"));
        mFcmLayout.setOnClickListener(this);

        tvBindPhoneStatus = (TextView) view.findViewById(loadId("gr_personal_center_changebindphone_status"));
        tvFcmStatus = (TextView) view.findViewById(loadId("gr_personal_center_fcm_status"));
        // By this point every field that the status updates check has been set, so those rows are
        // filled during view creation.
        refreshView();
    }

    @Override
    public void onClick(View v) {
        // Taps on any view other than these four send nothing.
        if (v == mLogoutBtn) {
            sendAction(103, null);
        } else if (v == mChangePwdLayout) {
            sendAction(102, null);
        } else if (v == mBindPhoneLayout) {
            sendAction(101, null);
        } else if (v == mFcmLayout) {
            sendAction(100, null);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, @Nullable ViewGroup parent,
                                       Bundle savedInstanceState) {

        View contentView = layoutInflater.inflate(loadLayout(getSDKTheme().getPersonCenterHomeLayout()), parent,
                false);

        initView(contentView);
        return contentView;
    }

    @Override
    public void refreshView() {
        super.refreshView();

        LoginResultBean userArgument = getUserArgument();
        // Both checks are needed: without a user the header stays as it was inflated, and
        // contentView is null when refreshView runs before the view exists.
        if (userArgument != null && contentView != null) {
            headerView.setVisibility(View.VISIBLE);
            tvUserName.setText(getUserArgument().getUname());
            contentView.findViewById(loadId("df_ll_user_id")).setVisibility(View.VISIBLE);
            tvUserId.setText(getUserArgument().getUid());
        }

        // These rows update even when there is no user, because they read YJState instead of the
        // login result; a bind value of 1 counts as bound.
        updateBindPhoneView(YJState.get().getBindPhone() == 1);

        updateRealNameVerifyView(YJState.get().isRealNameVerified());
    }

    @Override
    public boolean showBindTips() {
        return false;
    }

    @Override
    public void updateBindPhoneView(boolean isBindPhoned) {
        // Returns when called before initView has found the views.
        if (tvBindPhoneStatus == null || mBindPhoneLayout == null) {
            return;
        }
        if (isBindPhoned) {
            tvBindPhoneStatus.setTextColor(activity.getResources().getColor(loadColor("yj_theme_disable_color")));
            tvBindPhoneStatus.setText("已绑定");
            // Disabling the row stops it from sending action 101 once the phone is bound.
            mBindPhoneLayout.setClickable(false);
        } else {
            tvBindPhoneStatus.setTextColor(activity.getResources().getColor(loadColor("yj_theme_default_color")));
            tvBindPhoneStatus.setText("未绑定");
            String name = YJState.get().getUname();
            // The flag is looked up by the user name held in YJState; whether the dialog appears
            // still depends on showBindTips.
            if (YJSharePreferences.getShowBindingPhoneFlag(activity, name)) {
                dialog(activity, getString("yj_bind_phone_tips_text"));
            }
        }

    }

    /**
     * 实名认证状态更新
     */
    @Override
    public void updateRealNameVerifyView(boolean isVerify) {
        if (tvFcmStatus == null || mFcmLayout == null) {
            return;
        }
        if (isVerify) {
            tvFcmStatus.setTextColor(activity.getResources().getColor(loadColor("yj_theme_disable_color")));
            tvFcmStatus.setText("已认证");
            // Disabling the row stops it from sending action 100 once the user is verified.
            mFcmLayout.setClickable(false);
        } else {
            tvFcmStatus.setTextColor(activity.getResources().getColor(loadColor("yj_theme_default_color")));
            tvFcmStatus.setText("未认证");
            // The flag is saved as false right after the switch to view 608, so the switch happens
            // on the first unverified refresh after the flag is set and not on later ones.
            if (YJSharePreferences.getBoolean(activity, YJSharePreferences.GAORE_JUMP_FCM)) {
                YJInnerViewOperator.getInstance().toShowNextView(608, null);
                YJSharePreferences.save(activity, YJSharePreferences.GAORE_JUMP_FCM, false);
            }
        }
    }

}
