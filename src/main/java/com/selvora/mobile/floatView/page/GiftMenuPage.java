/*
 * Gift list page. It keeps the full list from the last 206 notification and a filtered list of
 * gifts already received, and two radio buttons choose which list the adapter shows. The chosen
 * type, held in mSelectGiftType, also decides which list an item click indexes into and which type
 * the detail page receives. Both an item click and the adapter's get-gift callback open
 * YJGiftFragmentDetail through a transaction that replaces gr_personcenter_fragment and is added
 * to the back stack. notifyDataChanged first passes 206 on to the parent container, then reloads
 * the lists and clicks the selected button again to refresh the adapter.
 */
package com.selvora.mobile.floatView.page;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.fragment.personalcenter.YJGiftFragmentDetail;
import com.selvora.mobile.fragment.personalcenter.adapter.YJGiftFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包菜单页面
 */
public class GiftMenuPage extends BaseMenuChildPage implements AdapterView.OnItemClickListener {

    /**
     * 已领取礼包类型
     */
    public static final int GIFTTYPE_ALREADY = 1000;

    /**
     * 所有礼包类型
     */
    public static final int GIFTTYPE_ALL = 1001;

    private YJGiftFragmentAdapter mAdapter;
    /**
     * Full list as last passed to addDataToFragment; it stays null until data arrives.
     */
    private List<GiftInfo> mDataList;
    /**
     * Gifts from mDataList whose getHad() is 1; rebuilt each time mDataList is replaced.
     */
    private List<GiftInfo> mAlreadyGiftList;
    private int mSelectGiftType = GIFTTYPE_ALL;
    /**
     * Used as stored only when getGameViewType() returns 1; for any other type, showGiftDetail
     * overwrites it with the activity's manager.
     */
    private FragmentManager mManager = null;
    private ListView mLvGift;
    private RadioButton mRbtnAllGift;
    private RadioButton mRbtnAlreadyGift;

    /**
     * 已领取礼包
     */
    private List<GiftInfo> getAlreadyGift(List<GiftInfo> datas) {
        // Always returns a new list, empty for null input. Example: gifts with had values 1, 0, 1
        // give a list holding the first and third gift.
        List<GiftInfo> list = new ArrayList<GiftInfo>();
        if (datas != null) {
            for (GiftInfo temp : datas) {
                if (temp.getHad() == 1) {
                    list.add(temp);
                }
            }
        }
        return list;
    }

    public void addDataToFragment(List<GiftInfo> list) {
        // Stores the caller's list by reference. The adapter is not touched here, so the caller
        // must select a radio button afterwards, as notifyDataChanged does.
        mDataList = list;
        mAlreadyGiftList = getAlreadyGift(mDataList);
    }

    @Override
    protected int getThemeStyle() {
        return 0;
    }

    @Override
    public void notifyDataChanged(int what, Object obj) {
        // The list is made visible for every what code, not only 206.
        mLvGift.setVisibility(View.VISIBLE);
        switch (what) {
            case 206:
                // For 206, obj must be a BaseResultBean, or this cast throws.
                BaseResultBean result = (BaseResultBean) obj;
                if (getParentContainer() != null) {
                    getParentContainer().notifyDataChanged(what, obj);
                }
                // A null result keeps the previous lists, but the adapter is still refreshed
                // below.
                if (result != null) {
                    addDataToFragment((List<GiftInfo>) result.data);
                }
                // performClick goes through onClick, which gives the adapter the list that matches
                // the type; this is how new data reaches the screen.
                switch (mSelectGiftType) {
                    case GIFTTYPE_ALREADY:
                        mRbtnAlreadyGift.performClick();
                        break;
                    case GIFTTYPE_ALL:
                        mRbtnAllGift.performClick();
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        List<GiftInfo> data = null;
        // Only the two radio buttons register this listener. Each click sets both the list and the
        // type passed to the adapter.
        if (v == mRbtnAllGift) {
            data = mDataList;
            mSelectGiftType = GIFTTYPE_ALL;
        } else if (v == mRbtnAlreadyGift) {
            data = mAlreadyGiftList;
            mSelectGiftType = GIFTTYPE_ALREADY;
        }
        mAdapter.setData(data, mSelectGiftType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the stored activity rather than the supplied inflater, so setActivity must
        // be called before the view is created.
        View view = LayoutInflater.from(activity).inflate(
                loadLayout(getSDKTheme().getPersonCenterGiftLayout()), container, false);
        mLvGift = (ListView) view.findViewById(loadId("gr_listview_fragment_gift"));
        mRbtnAllGift = (RadioButton) view.findViewById(loadId("gr_rbtn_gift_allgift"));
        mRbtnAlreadyGift = (RadioButton) view.findViewById(loadId("gr_rbtn_gift_alreadygift"));
        mLvGift.setOnItemClickListener(this);
        addEmptyView(mLvGift);
        mAdapter = new YJGiftFragmentAdapter(activity, this, actionListener);
        mAdapter.setOnGetGiftClickListener(new YJGiftFragmentAdapter.OnGetGiftClickListener() {
            @Override
            public void onClick(int pos, GiftInfo giftInfo) {
                showGiftDetail(mSelectGiftType, giftInfo);
            }
        });
        mLvGift.setAdapter(mAdapter);
        // The adapter starts with whatever data has already arrived, possibly null. The all-gifts
        // button needs no click, because all gifts is the default type.
        mAdapter.setData(mDataList, mSelectGiftType);
        mRbtnAllGift.setOnClickListener(this);
        mRbtnAlreadyGift.setOnClickListener(this);
        // Brings back the received-gifts filter when the view is rebuilt after that type was
        // chosen.
        if (mSelectGiftType == GIFTTYPE_ALREADY) {
            mRbtnAlreadyGift.performClick();
        }
        Bundle bundleUsage = new Bundle();
        bundleUsage.putString("ActionCode.Argument.cacheName", "lastGift");
        sendAction(601, bundleUsage);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表当前显示的数据取决于所选的礼包类型
        List<GiftInfo> data = mSelectGiftType == GIFTTYPE_ALREADY ? mAlreadyGiftList : mDataList;
        // position is used as an index into the list the adapter was last given, because both
        // follow mSelectGiftType.
        showGiftDetail(mSelectGiftType, data.get(position));
    }

    public void setManager(FragmentManager manager) {
        mManager = manager;
    }

    public void showGiftDetail(int giftType, GiftInfo giftInfo) {
        // For view type 1 the manager from setManager is used. For any other type the activity's
        // manager is fetched on each call.
        if (getGameViewType() != 1) {
            // 使用当前活动的FragmentManager
            mManager = activity.getFragmentManager();
        }
        FragmentTransaction ft = mManager.beginTransaction();
        // The detail page receives the gift, its image, the type selected at the time it opens,
        // this page as its container and the same action listener.
        YJGiftFragmentDetail fragment = YJGiftFragmentDetail.getInstance();
        fragment.setIcon(giftInfo.getImg());
        fragment.setGiftType(giftType);
        fragment.setGiftDatas(giftInfo);
        fragment.setContainer(this);
        fragment.setActionListener(actionListener);
        // Replacing the fragment and adding the transaction to the back stack lets the back key
        // return to the gift list.
        ft.replace(loadId("gr_personcenter_fragment"), fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

}
