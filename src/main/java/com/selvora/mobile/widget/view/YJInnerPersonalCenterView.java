/*
 * Hosts a personal center whose four drawer radio buttons each swap a child fragment (home, gift,
 * messages, customer service) into one container. Each tab's page code, 10009 to 10012, sets the
 * title and is saved in YJInnerViewOperator's page index. On resume the view requests message
 * (204) and gift (206) data through actionListener, then re-clicks the saved page.
 * notifyDataChanged caches each returned list and re-clicks the matching tab if it is the current
 * page, so a tab opened before its data arrived gets filled in. Each click opens a fragment
 * transaction in mTransaction, which replaceFragment adds to and onClick commits at the end.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildCustomerServiceFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildMessageFragment;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.widget.YJInnerViewOperator;

import java.util.List;

public class YJInnerPersonalCenterView extends YJBaseInnerView implements OnClickListener {

    private RadioButton mRbtnCustomerService;
    private RadioButton mRbtnMSG;
    private RadioButton mRbtnHomePage;
    private RadioButton mRbtnGift;
    private TextView mTitleTextView;

    private View mFrameView;
    private ScrollView mScrollView;

    private View mTitleCloseButton;
    private View mTitleLeftButton;

    private RelativeLayout mFragment;

    private FragmentTransaction mTransaction;
    private FragmentManager mFragManager;

    /**
     * Holds the last tab's page code, or -1 after a click on an unmatched view.
     */
    private int mPage;

    private Activity mActivity;

    /**
     * Stay null until a 204 or 206 result arrives; while the list is null, its tab hides the
     * fragment container.
     */
    private List<MessageInfo> mMsgData;
    private List<GiftInfo> mGiftData;

    public YJInnerPersonalCenterView(Context context, View preView) {
        super(context, preView);
        // The context is cast, so this view must be built with an Activity.
        mActivity = (Activity) context;
    }

    private void initPersonData() {
        // With no listener, no data is requested, so the message and gift tabs stay hidden.
        if (actionListener != null) {
            // request messages and gifts
            actionListener.handleAction(204, this, null);
            actionListener.handleAction(206, this, null);
        }
    }

    /**
     * This works only inside onClick, between beginTransaction and the commit, because
     * mTransaction is null at any other time.
     */
    private void replaceFragment(Fragment fragment) {
        mTransaction.replace(loadId("gr_personcenter_fragment"), fragment);
    }

    private void setTitleText(int page) {
        // Unknown pages, including the -1 that onClick uses for an unmatched view, leave the title
        // empty.
        String title = "";
        switch (page) {
            case 10009:
                title = getString("yj_personal_center_homepage");
                break;
            case 10011:
                title = getString("yj_personal_center_gift");
                break;
            case 10010:
                title = getString("yj_personal_center_msg");
                break;
            case 10012:
                title = getString("yj_personal_center_link");
                break;
            default:
                break;
        }
        mTitleTextView.setText(title);
    }

    @Override
    public void close() {
        // Removes this view, steps the operator back, then finishes the hosting activity.
        remove();
        YJInnerViewOperator.getInstance().back(getContext());
        getActivity().finish();
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
        View contentView = inflater.inflate(loadLayout("yj_personal_center"), null);
        mScrollView = mFrameView.findViewById(loadId("gr_frame_scroll"));
        mScrollView.removeAllViews();
        mScrollView.addView(contentView);
        return mFrameView;
    }

    @Override
    protected void initChildView(View contentView) {
/*			设置开放
 */
        unlockDrawer();
        // The back button is hidden, and a list button that opens the drawer takes its place.
        contentView.findViewById(loadId("gr_title_bar_button_left")).setVisibility(View.GONE);
        mTitleLeftButton = contentView.findViewById(loadId("gr_title_bar_button_list"));
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleLeftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });
        mTitleCloseButton = contentView.findViewById(loadId("gr_title_bar_button_right"));
        mTitleCloseButton.setVisibility(View.VISIBLE);
        mTitleCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });

        mFragment = contentView.findViewById(loadId("gr_personcenter_fragment"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFragment.getLayoutParams();
        // The container fills the screen below the title bar; for example, a screen height of 1920
        // px with a title height of 144 px gives 1776 px.
        params.height = ScreenUtils.getScreenHeight(mActivity) - mActivity.getResources().getDimensionPixelOffset(loadDimen("yj_default_title_height"));
        mFragment.setLayoutParams(params);

/*				设置title
 */
        mTitleTextView = contentView.findViewById(loadId("gr_title_bar_title"));
        // Only the title is preset here; the tab itself is chosen in resume from the saved page
        // index.
        setTitleText(10009);

/*
    找到所有的button
 */
        mRbtnCustomerService = groupView.findViewById(loadId("gr_personcenter_bbs"));
        // The tabs are found in groupView, not in contentView.
        mRbtnMSG = groupView.findViewById(loadId("gr_personcenter_msg"));
        mRbtnHomePage = groupView.findViewById(loadId("gr_personcenter_homepage"));
        mRbtnGift = groupView.findViewById(loadId("gr_personcenter_gift"));
/*
     对所有的button设置监听
 */
        mRbtnCustomerService.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnHomePage.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
/*
     找到fragment管理者
 */
        mFragManager = mActivity.getFragmentManager();

    }



    @Override
    protected void initVariable() {
        isTitleVisible = false;
        isScrollView = false;
    }

    @Override
    public void notifyDataChanged(int key, Object data) {
        // Any result makes the container visible again before the current tab may be re-clicked.
        mFragment.setVisibility(View.VISIBLE);
        switch (key) {
            case 204:
                BaseResultBean resultMSG = (BaseResultBean) data;
                if (resultMSG != null) {
                    // A null result keeps the previously cached list.
                    mMsgData = (List<MessageInfo>) resultMSG.data;
                }
                // A re-click happens only if messages is the open tab, which rebuilds that
                // fragment with the new data.
                if (mPage == 10010) {
                    mRbtnMSG.performClick();
                }
                break;

            case 206:
                BaseResultBean resultGift = (BaseResultBean) data;
                if (resultGift != null) {
                    mGiftData = (List<GiftInfo>) resultGift.data;
                }
                if (mPage == 10011) {
                    mRbtnGift.performClick();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new transaction and resets the page to -1, so a view matching no tab
        // stores -1 and leaves the title empty.
        mTransaction = mFragManager.beginTransaction();
        mPage = -1;
        if (v == mRbtnCustomerService) {
            mPage = 10012;
            YJBaseFragment customerServiceFragment = YJChildCustomerServiceFragment.getInstance();
            customerServiceFragment.setActionListener(actionListener);
            mTransaction.replace(loadId("gr_personcenter_fragment"), customerServiceFragment);
        } else if (v == mRbtnMSG) {
            mPage = 10010;
            // Without data the container is hidden, and the transaction is committed with no
            // change.
            if (mMsgData != null) {
                // The shared message fragment instance receives the cached list, the listener and
                // this view as parent before it is swapped in.
                YJChildMessageFragment.getInstance().addData(mMsgData);
                YJChildMessageFragment.getInstance().setActionListener(actionListener);
                YJChildMessageFragment.getInstance().setParentContainer(this);
                replaceFragment(YJChildMessageFragment.getInstance());
            } else {
                mFragment.setVisibility(View.GONE);
            }
        } else if (v == mRbtnHomePage) {
            mPage = 10009;
            // Home needs no data, so it always shows the container.
            mFragment.setVisibility(View.VISIBLE);
            YJBaseFragment homeFragment = YJChildHomeFragment.getInstance();
            homeFragment.setActionListener(actionListener);
            replaceFragment(homeFragment);
        } else if (v == mRbtnGift) {
            mPage = 10011;
            if (mGiftData != null) {
                YJChildGiftFragment  gift = YJChildGiftFragment.getInstance();
                gift.addDataToFragment(mGiftData);
                gift.setActionListener(actionListener);
                gift.setParentContainer(this);
                replaceFragment(gift);
            } else {
                mFragment.setVisibility(View.GONE);
            }
        }
        YJInnerViewOperator.getInstance().setPageIndex(mPage);
        setTitleText(mPage);

        // If the fragment manager is destroyed, the transaction is dropped uncommitted, and the
        // drawer stays open.
        if(mFragManager.isDestroyed()){
            Log.i("threadcontrol","this activity has been destoryed but the thread is continue then don't commit");
            return;
        }else{
            // This commit is allowed even after the activity has saved its state; clearing the
            // field afterwards keeps the finished transaction from being reused.
            mTransaction.commitAllowingStateLoss();
            mTransaction = null;
            closeDrawer();
        }
    }

    @Override
    protected void resume(boolean justChangeRes, int type) {
        // The data requests go out before the tab is re-clicked; if a list is still null at that
        // point, the 204 or 206 result re-clicks the tab once it arrives.
        initPersonData();
        int pageIndex = YJInnerViewOperator.getInstance().getPageIndex();
        switch (pageIndex) {
            case 10009:
                mRbtnHomePage.performClick();
                break;
            case 10011:
                mRbtnGift.performClick();
                break;
            case 10010:
                mRbtnMSG.performClick();
                break;
            case 10012:
                mRbtnCustomerService.performClick();
                break;
            default:
                break;
        }
        // For an unmatched saved index, no click happens and this call clears the title; for a
        // matched index it repeats the title onClick already set.
        setTitleText(pageIndex);
    }


}
