/*
 * Lists the accounts bound to one phone number. setupView shows a progress view, hides the list
 * and the empty view, and then sends action 217 with the phone. The reply comes back through
 * notifyDataChanged with the same code. That call hides the progress view, shows the list, and
 * either sets an adapter over the returned accounts or shows the empty view. Tapping an account
 * row sends action 106 with that account's name. Confirm and close only dismiss, and the
 * customer-service link opens the customer dialog before dismissing.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;

import java.util.List;

/**
 * 手机号绑定的多个账号
 */
public class YJBoundAccountDialog extends YJBaseDialog implements View.OnClickListener {

    private String phone;
    private View btnBack, progressView, emptyView;
    private ListView lvAccount;

    private Button btnConfirm;
    private TextView tvCustomer;

    /**
     * Replaced on each successful 217 reply; the adapter reads this field directly on every call
     * rather than holding its own list.
     */
    private List<AccountInfo> accountInfoList;

    public YJBoundAccountDialog(@NonNull Context context,String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().bindAccountLayout());
    }

    @Override
    public void notifyDataChanged(int actionCode, Object object) {
        // Any other action code is ignored by this dialog.
        if (actionCode == 217) {
            progressView.setVisibility(View.GONE);
            lvAccount.setVisibility(View.VISIBLE);
            // The object must be a HistoryLoginResultBean or null. A null result or a ret other
            // than 1 shows the empty view.
            HistoryLoginResultBean resultBean = (HistoryLoginResultBean) object;
            if (resultBean != null && resultBean.ret == 1) {
                // Null data gives a count of zero, and the list then shows the empty view itself.
                accountInfoList = resultBean.data;
                // A new adapter is set on each successful reply so the list rebuilds from the
                // current accountInfoList.
                AccountAdapter adapter = new AccountAdapter();
                lvAccount.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setupView(View contentView) {
        setTitleText(loadString("yj_bound_account_title_text"));
        btnBack = getCloseButton(contentView,-1);
        btnBack.setOnClickListener(this);
        progressView = contentView.findViewById(loadId("yj_pv_bound_progress"));
        emptyView = contentView.findViewById(loadId("yj_view_bound_account_empty"));
        lvAccount = (ListView) contentView.findViewById(loadId("yj_lv_bound_account"));
        tvCustomer = (TextView) contentView.findViewById(loadId("yj_tv_bound_account_customer"));
        // Wraps the layout's existing text in underline markup so the customer-service link shows
        // underlined.
        String content = "<u>" + tvCustomer.getText().toString() + "</u>";
        tvCustomer.setText(Html.fromHtml(content));
        tvCustomer.setOnClickListener(this);
        btnConfirm = (Button) contentView.findViewById(loadId("yj_btn_bound_account_confirm"));
        btnConfirm.setOnClickListener(this);
        // The list is registered with its empty view before the visibility changes, so only the
        // progress view is visible while the request is pending.
        lvAccount.setEmptyView(emptyView);
        progressView.setVisibility(View.VISIBLE);
        lvAccount.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        showLogo(!isHideLogo());

        applyDialogCompat();

        // The request goes out last, after every view is wired up, because the reply updates those
        // views.
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.phone", phone);
        sendAction(217, bundle);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack || v == btnConfirm) {
            dismiss();
            return;
        }
        if (v == tvCustomer) {
            showCustomerDialog();
            dismiss();
            return;
        }
    }

    private class AccountAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A null list counts as zero rows, which lets the ListView show its empty view.
            return accountInfoList == null ? 0 : accountInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return accountInfoList == null ? null : accountInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; nothing here uses item ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // New rows are inflated once and keep their Holder in the view tag; recycled rows
            // reuse it and skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(loadLayout(getSDKTheme().findPwdAccountItemLayout()), null);
                holder = new Holder();
                holder.tvAccount = (TextView) convertView.findViewById(loadId("yj_tv_item_bound_account"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tvAccount.setText(accountInfoList.get(position).getName());
            // A new listener is set on each bind. It captures the row position and reads the name
            // from the current list at click time.
            holder.tvAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ActionCode.Argument.account", accountInfoList.get(position).getName());
                    sendAction(106, bundle);
                }
            });

            return convertView;
        }

        class Holder {
            TextView tvAccount;
        }
    }
}
