/*
 * Shows three contact rows, each visible only when its stored preference value is non-empty, plus
 * an empty view that appears only when all three are empty. getContentView binds the views, fills
 * them through refreshContacts, and on the first eligible open sends action 215. notifyDataChanged
 * reruns refreshContacts when that answer arrives. Each tap reads its stored value again at tap
 * time: the phone row opens the dialer, the online row sends action 120, and the QQ row opens a QQ
 * chat or link.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

/**
 * 个人中心客服页
 * <p>
 * QQ, phone and online-service rows from the customer-service preferences, like YJKeFuDialog. On the
 * first open after login (with role data) the contacts are fetched first with action 215 and the
 * rows refreshed when it answers.
 */
public class YJChildCustomerServiceFragment extends YJBaseFragment implements View.OnClickListener {

    /**
     * getInstance hands out this one shared object, so the same fragment is reused on every open
     * and its view fields are rebound each time getContentView runs.
     */
    private static YJChildCustomerServiceFragment instance;

    private View mQQLayout, mPhoneLayout, mOnlineLayout, mEmptyView;
    private TextView mTvQQ, mTvPhone;

    public static YJChildCustomerServiceFragment getInstance() {
        if (instance == null) {
            instance = new YJChildCustomerServiceFragment();
        }
        return instance;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_child_customer_service"), container, false);
        mQQLayout = view.findViewById(loadId("yj_cs_qq_layout"));
        mTvQQ = (TextView) view.findViewById(loadId("yj_cs_qq"));
        mPhoneLayout = view.findViewById(loadId("yj_cs_phone_layout"));
        mTvPhone = (TextView) view.findViewById(loadId("yj_cs_phone"));
        mOnlineLayout = view.findViewById(loadId("yj_cs_online_layout"));
        mEmptyView = view.findViewById(loadId("yj_cs_empty"));
        mQQLayout.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mOnlineLayout.setOnClickListener(this);

        // The rows are filled from whatever is already stored, so the page shows existing contacts
        // before any 215 answer arrives.
        refreshContacts();
        if (YJState.get().isLogged()
                && YJState.get().isUserFirstOpenCustomer
                && YJState.get().getUserExtraData() != null) {
            // The flag is cleared before the request is sent, so a later getContentView on this or
            // any reuse does not send 215 again, even if this request gets no answer.
            YJState.get().isUserFirstOpenCustomer = false;
            sendAction(215, null);
        }
        return view;
    }

    private void refreshContacts() {
        String qq = YJSharePreferences.getString(getActivity(), YJSharePreferences.CUSTOMER_SERVICE_QQ);
        String phone = YJSharePreferences.getString(getActivity(), "yj_customer_phonenum");
        String url = YJSharePreferences.getString(getActivity(), YJSharePreferences.CUSTOMER_SERVICE_URL);
        mQQLayout.setVisibility(TextUtils.isEmpty(qq) ? View.GONE : View.VISIBLE);
        // Only a value matching the 5 to 12 digit QQ pattern is shown as text; any other non-empty
        // value (which goToQQ would open as a plain URI) shows the "yj_click_enter_text" string
        // instead.
        mTvQQ.setText(Utils.matchesQQ(qq) ? qq : getString("yj_click_enter_text"));
        mPhoneLayout.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        mTvPhone.setText(phone);
        mOnlineLayout.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        boolean empty = TextUtils.isEmpty(qq) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(url);
        // Example: qq and url empty but phone set gives empty == false, so the empty view is
        // hidden and only the phone row is visible.
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyDataChanged(int requestCode, Object data) {
        // mQQLayout is null until getContentView has run, and refreshContacts would dereference
        // the unbound views; an answer arriving earlier is dropped, and the next getContentView
        // reads the stored values anyway.
        if (requestCode == 215 && mQQLayout != null) {
            refreshContacts();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPhoneLayout) {
            String phone = YJSharePreferences.getString(getActivity(), "yj_customer_phonenum");
            try {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed; a device with no dialer throws ActivityNotFoundException,
                // which becomes a toast.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            } catch (ActivityNotFoundException e) {
                ToastUtils.toastShow(getActivity(), "无法拨打电话");
            }
        } else if (v == mOnlineLayout) {
            Bundle data = new Bundle();
            data.putInt("ActionCode.Argument.code", 0);
            sendAction(120, data);
        } else if (v == mQQLayout) {
            // The install check applies to every stored value, including a non-number value that
            // goToQQ would open as an ordinary URI.
            if (!Utils.isQQClientAvailable(getActivity())) {
                ToastUtils.toastShow(getActivity(), "请安装QQ");
                return;
            }
            Utils.goToQQ(getActivity(), YJSharePreferences.getString(getActivity(), YJSharePreferences.CUSTOMER_SERVICE_QQ));
        }
    }
}
