/*
 * Binds a list of GiftInfo to rows inflated from layouts and ids looked up by name through
 * ResLoader. setData replaces both the list and the gift type and then redraws. getView fills each
 * row, which may be recycled; it starts an async icon load guarded by a tag check and wires the
 * row button to the listener with that row's position and gift. The gift type only affects the
 * button label.
 */
package com.selvora.mobile.fragment.personalcenter.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.floatView.page.GiftMenuPage;
import com.selvora.mobile.utils.Utils;

import java.util.List;

/**
 * 礼包列表适配器
 * <p>
 * Each row shows the gift's icon, name and content, and a button ("领取", or "查看" once claimed)
 * that calls the OnGetGiftClickListener. Claiming itself happens on the detail page.
 */
public class YJGiftFragmentAdapter extends BaseAdapter {

    /**
     * 行按钮点击
     */
    public interface OnGetGiftClickListener {
        /**
         * Receives the position and the GiftInfo of the row whose button was tapped, as they were
         * when the row was last bound.
         */
        void onClick(int position, GiftInfo giftInfo);
    }

    /**
     * Used for inflating rows, looking up resources by name and loading icons.
     */
    private final Activity mActivity;
    /**
     * Null means no rows, as getCount returns 0 for it.
     */
    private List<GiftInfo> mDataList;
    /**
     * Stays GIFTTYPE_ALL until setData supplies a type; GIFTTYPE_ALREADY labels every row as
     * claimed.
     */
    private int mGiftType = GiftMenuPage.GIFTTYPE_ALL;
    private OnGetGiftClickListener onGetGiftClickListener;

    /**
     * @param container 列表所在的页面
     * @param listener  页面的动作监听器
     */
    public YJGiftFragmentAdapter(Activity activity, IActionContainer container, IActionListener listener) {
        this.mActivity = activity;
    }

    public void setOnGetGiftClickListener(OnGetGiftClickListener listener) {
        this.onGetGiftClickListener = listener;
    }

    /**
     * 替换列表数据, list可为null
     */
    public void setData(List<GiftInfo> list, int giftType) {
        this.mDataList = list;
        this.mGiftType = giftType;
        // Redraws at once, so the caller does not need a separate notifyDataSetChanged after
        // replacing the data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public GiftInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Resources are looked up by name each time, because the layout and ids come from
        // ResLoader rather than from generated constants.
        ResLoader res = ResLoader.get(mActivity);
        if (convertView == null) {
            // The row is inflated against the parent for its layout parameters but is not
            // attached; the ListView adds it itself.
            convertView = LayoutInflater.from(mActivity).inflate(res.layout("yj_gift_item"), parent, false);
        }
        final GiftInfo info = getItem(position);
        ((TextView) convertView.findViewById(res.id("yj_gift_item_name"))).setText(info.getName());
        ((TextView) convertView.findViewById(res.id("yj_gift_item_content"))).setText(info.getContent());

        final ImageView ivIcon = (ImageView) convertView.findViewById(res.id("yj_gift_item_icon"));
        // The tag records which URL this row currently shows, so the load callback can tell
        // whether the row still belongs to that gift.
        ivIcon.setTag(info.getImg());
        // The previous icon is cleared so a recycled row does not show another gift's icon while
        // loading, or when this gift has no image at all.
        ivIcon.setImageDrawable(null);
        if (!TextUtils.isEmpty(info.getImg())) {
            Utils.loadImage(mActivity, info.getImg(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The row may have been reused for another gift meanwhile.
                    if (loadedImage != null && imageUri.equals(ivIcon.getTag())) {
                        ivIcon.setImageBitmap(loadedImage);
                    }
                }
            }, 0);
        }

        TextView btnGet = (TextView) convertView.findViewById(res.id("yj_gift_item_get"));
        // Uses the same claimed rule as the detail page: a claimed-list type or had == 1.
        boolean claimed = mGiftType == GiftMenuPage.GIFTTYPE_ALREADY || info.getHad() == 1;
        btnGet.setText(claimed ? "查看" : "领取");
        // A new listener is set on every bind so that a recycled row reports its current position
        // and gift, not the ones it showed before.
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGetGiftClickListener != null) {
                    // With no listener set, button taps are ignored.
                    onGetGiftClickListener.onClick(position, info);
                }
            }
        });
        return convertView;
    }
}
