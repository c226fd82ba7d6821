/*
 * Shows one gift's name and content, and sets the button's label and effect from whether the
 * GiftInfo already holds a code. The setters must run before getContentView, because the icon URL
 * is read only there and refreshView reads the gift and gift type when the view is built. A claim
 * answer comes back through notifyDataChanged, which writes the code into the gift and redraws if
 * the views exist. The back button pops the fragment manager's back stack.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selvora.common.CommonUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.floatView.page.GiftMenuPage;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.utils.Utils;

/**
 * 礼包详情页
 * <p>
 * A gift with a code offers to copy it. Otherwise the button claims it with action 207 (gift id);
 * on success the code is stored in the GiftInfo (shared with the list) and shown.
 */
public class YJGiftFragmentDetail extends YJBaseFragment implements View.OnClickListener {

    /**
     * The single shared instance keeps its fields between gifts, so the icon, type and gift set
     * for one gift stay in place until they are replaced for the next.
     */
    private static YJGiftFragmentDetail instance;

    private String mIcon;
    /**
     * GIFTTYPE_ALL until setGiftType is called; only GIFTTYPE_ALREADY changes the button label.
     */
    private int mGiftType = GiftMenuPage.GIFTTYPE_ALL;
    /**
     * Null until setGiftDatas is called; while it is null, refreshView leaves the layout defaults
     * and the claim button does nothing.
     */
    private GiftInfo mGift;

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvContent;
    private TextView mTvCode;
    private TextView mBtnGet;
    private View mBtnBack;

    public static YJGiftFragmentDetail getInstance() {
        if (instance == null) {
            instance = new YJGiftFragmentDetail();
        }
        return instance;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    /**
     * 礼包类型: GiftMenuPage.GIFTTYPE_ALREADY(已领取) / GIFTTYPE_ALL
     */
    public void setGiftType(int giftType) {
        this.mGiftType = giftType;
    }

    public void setGiftDatas(GiftInfo gift) {
        this.mGift = gift;
    }

    /**
     * 礼包列表所在的容器
     */
    public void setContainer(IActionContainer container) {
        setParentContainer(container);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_gift_detail"), container, false);
        mIvIcon = (ImageView) view.findViewById(loadId("yj_gift_detail_icon"));
        mTvName = (TextView) view.findViewById(loadId("yj_gift_detail_name"));
        mTvContent = (TextView) view.findViewById(loadId("yj_gift_detail_content"));
        mTvCode = (TextView) view.findViewById(loadId("yj_gift_detail_code"));
        mBtnGet = (TextView) view.findViewById(loadId("yj_gift_detail_btn"));
        mBtnBack = view.findViewById(loadId("yj_gift_detail_back"));
        mBtnGet.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        // The icon is fetched asynchronously with failResId 0, so a failed load leaves the
        // ImageView as it was; an empty URL starts no load.
        if (!TextUtils.isEmpty(mIcon)) {
            Utils.loadImage(getActivity(), mIcon, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null && mIvIcon != null) {
                        mIvIcon.setImageBitmap(loadedImage);
                    }
                }
            }, 0);
        }
        // Runs after every view is bound, since refreshView writes to all of the text views.
        refreshView();
        return view;
    }

    private void refreshView() {
        if (mGift == null) {
            return;
        }
        mTvName.setText(mGift.getName());
        mTvContent.setText(mGift.getContent());
        // Example: code "A1B2" shows the code row "礼包码：A1B2" and turns the button into a copy
        // button.
        if (!TextUtils.isEmpty(mGift.getCode())) {
            mTvCode.setVisibility(View.VISIBLE);
            mTvCode.setText("礼包码：" + mGift.getCode());
            mBtnGet.setText("复制礼包码");
        } else {
            mTvCode.setVisibility(View.GONE);
            // A claimed gift without its code asks the server again, which returns the same code.
            boolean claimed = mGiftType == GiftMenuPage.GIFTTYPE_ALREADY || mGift.getHad() == 1;
            // A gift counts as claimed when opened from the claimed list or when had == 1; the
            // button still sends 207 in that case because the code is missing.
            mBtnGet.setText(claimed ? "查看礼包码" : "领取");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            // getFragmentManager() is null while the fragment is not attached; the back tap is
            // then ignored.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        } else if (v == mBtnGet && mGift != null) {
            // The same code test as in refreshView decides the action, so the button's effect
            // always matches its label.
            if (!TextUtils.isEmpty(mGift.getCode())) {
                CommonUtils.copy2Clipboard(getActivity(), mGift.getCode(), "礼包码");
                ToastUtils.toastShow(getActivity(), "复制成功");
            } else {
                Bundle bundle = new Bundle();
                // The gift's id is sent under the "giftCode" argument key.
                bundle.putString("ActionCode.Argument.giftCode", mGift.getId());
                sendAction(207, bundle);
            }
        }
    }

    @Override
    public void notifyDataChanged(int requestCode, Object data) {
        if (requestCode != 207) {
            return;
        }
        // Other request codes returned early, so the data here is expected to be a BaseResultBean;
        // null is handled by the failure branch.
        BaseResultBean result = (BaseResultBean) data;
        if (result != null && result.ret == 1 && result.data != null && mGift != null) {
            // Success needs ret 1, non-null data and a gift. String.valueOf turns non-string data
            // into its toString text, and had becomes 1 so every later refresh treats the gift as
            // claimed.
            mGift.setCode(String.valueOf(result.data));
            mGift.setHad(1);
            // mTvName is null when the answer arrives before the view exists; the gift is still
            // updated, so the next getContentView shows the code.
            if (mTvName != null) {
                refreshView();
            }
            ToastUtils.toastShow(getActivity(), TextUtils.isEmpty(result.msg) ? "领取成功" : result.msg);
        } else {
            // The failure toast uses the server's msg when present and otherwise "领取失败", including
            // when no result came back at all.
            ToastUtils.toastShow(getActivity(), result == null || TextUtils.isEmpty(result.msg) ? "领取失败" : result.msg);
        }
    }
}
