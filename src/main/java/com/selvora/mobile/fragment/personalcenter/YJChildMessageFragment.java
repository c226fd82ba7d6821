/*
 * Switches a single page between a message list and the detail of one message by toggling
 * visibility, without fragment transactions. mDataList is shared by the fragment and its inner
 * adapter. addData swaps the list and refreshes the adapter only while the list is showing, and
 * showList always refreshes it on the way back. onItemClick fills the detail view and, for a
 * message with read 0, stores that message in mReadingMsg and sends action 205. notifyDataChanged
 * marks the stored message and then clears it.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.YJBaseFragment;

import java.util.List;

/**
 * 个人中心消息页
 * <p>
 * Lists the messages given to addData. Tapping one shows its content; an unread one is marked read
 * with action 205, and its row loses the unread dot once the answer has ret 1 (when going back to
 * the list).
 */
public class YJChildMessageFragment extends YJBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * getInstance returns this one shared fragment, so the list and the detail state live on
     * across opens.
     */
    private static YJChildMessageFragment instance;

    /**
     * Held by reference and replaced whole by addData; the adapter and onItemClick both index it
     * by position, and null means no rows.
     */
    private List<MessageInfo> mDataList;
    private MessageAdapter mAdapter;
    /**
     * 正在标记已读的消息
     */
    private MessageInfo mReadingMsg;

    private ListView mLvMsg;
    private View mDetailLayout;
    private TextView mTvDetailTitle;
    private TextView mTvDetailTime;
    private TextView mTvDetailContent;
    private View mBtnBack;

    public static YJChildMessageFragment getInstance() {
        if (instance == null) {
            instance = new YJChildMessageFragment();
        }
        return instance;
    }

    /**
     * addData may run before getContentView; mAdapter is still null then, so the list is only
     * stored and is displayed by the showList call in getContentView.
     */
    public void addData(List<MessageInfo> list) {
        mDataList = list;
        // While a message is open the list is refreshed when going back to it.
        if (mAdapter != null && mDetailLayout.getVisibility() != View.VISIBLE) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_child_message"), container, false);
        mLvMsg = (ListView) view.findViewById(loadId("yj_msg_list"));
        mDetailLayout = view.findViewById(loadId("yj_msg_detail"));
        mTvDetailTitle = (TextView) view.findViewById(loadId("yj_msg_detail_title"));
        mTvDetailTime = (TextView) view.findViewById(loadId("yj_msg_detail_time"));
        mTvDetailContent = (TextView) view.findViewById(loadId("yj_msg_detail_content"));
        mBtnBack = view.findViewById(loadId("yj_msg_detail_back"));
        mBtnBack.setOnClickListener(this);
        addEmptyView(mLvMsg);
        mAdapter = new MessageAdapter();
        mLvMsg.setAdapter(mAdapter);
        mLvMsg.setOnItemClickListener(this);
        // A newly created view always starts in list mode, even if the previous view was left on a
        // message.
        showList();
        return view;
    }

    private void showList() {
        mDetailLayout.setVisibility(View.GONE);
        mLvMsg.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks only come from the visible list, whose rows were built from this same mDataList,
        // so the position indexes the message that was tapped.
        MessageInfo info = mDataList.get(position);
        mTvDetailTitle.setText(info.getTitle());
        mTvDetailTime.setText(info.getTime());
        mTvDetailContent.setText(info.getContent());
        mLvMsg.setVisibility(View.GONE);
        mDetailLayout.setVisibility(View.VISIBLE);
        // A message that is already read opens without a request. Only one pending message is
        // tracked, so if a second unread message is opened before the first answer arrives, the
        // answer is applied to the second one.
        if (info.getRead() == 0) {
            mReadingMsg = info;
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.msgId", info.getId());
            sendAction(205, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            showList();
        }
    }

    @Override
    public void notifyDataChanged(int requestCode, Object data) {
        if (requestCode == 205) {
            // The 205 answer is expected to be an AlreadyReadResultBean; a null answer is
            // tolerated and leaves the message unread.
            AlreadyReadResultBean result = (AlreadyReadResultBean) data;
            if (result != null && result.ret == 1 && mReadingMsg != null) {
                // The row's dot goes when the list is shown again.
                mReadingMsg.setRead(1);
            }
            // Cleared whatever the result; after a failed answer the message keeps read 0, so its
            // dot stays and opening it again sends 205 again.
            mReadingMsg = null;
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returning 0 for a null list lets the adapter be attached before addData has supplied
            // any data.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, and every field below is set on each call, so a reused row never
            // shows the previous message's title, time or dot.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(loadLayout("yj_child_message_item"), parent, false);
            }
            MessageInfo info = mDataList.get(position);
            ((TextView) convertView.findViewById(loadId("yj_msg_item_title"))).setText(info.getTitle());
            ((TextView) convertView.findViewById(loadId("yj_msg_item_time"))).setText(info.getTime());
            // The dot follows getRead() on every bind; a message set to read 1 in
            // notifyDataChanged loses its dot on the next notifyDataSetChanged, which showList
            // performs.
            convertView.findViewById(loadId("yj_msg_item_dot")).setVisibility(info.getRead() == 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
