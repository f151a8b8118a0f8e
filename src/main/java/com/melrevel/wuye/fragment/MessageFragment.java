/*
 * Lists the signed-in user's stored push messages in views built in code, with a text shown when
 * there are none. The list is reloaded from MsgType storage when the view is set up and again on
 * every resume. Tapping a row hands the message to ALiYunReceiver, which marks it read and opens
 * its page; the list is then reloaded so the row loses its unread style.
 */
package com.melrevel.wuye.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.receiver.ALiYunReceiver;
import com.melrevel.wuye.receiver.MsgType;
import com.silinkeji.wuguan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息窗口：列出收到的推送消息，点击打开消息页面并清除未读标记
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * The adapter reads this list. freshList clears and refills it in place, so the adapter always
     * sees the same list object.
     */
    private final List<MsgType.Msg> msgList = new ArrayList<>();
    private MsgAdapter adapter;
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the title through NewMainActivity's static title view, which must already exist
        // when this tab creates its view.
        NewMainActivity.titleView.setText(getString(R.string.home_message));
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(COLOR_BG);
        listView = new ListView(getActivity());
        TextView emptyView = new TextView(getActivity());
        emptyView.setText("暂无消息");
        emptyView.setTextColor(COLOR_TEXT_LIGHT);
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView, -1, -1);
        root.addView(emptyView, -1, -1);
        // While the adapter has no rows, the list shows this text instead of itself.
        listView.setEmptyView(emptyView);
        return root;
    }

    @Override
    public void initData() {
        // The adapter is set before the first load so that freshList can notify it. onResume
        // follows and loads the list once more.
        adapter = new MsgAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        freshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up messages that arrived or were marked read while the tab was not showing.
        freshList();
    }

    private void freshList() {
        msgList.clear();
        String userGuid = App.get().getUserGuid();
        // With no signed-in user, the list stays empty.
        if (userGuid != null) {
            msgList.addAll(MsgType.messages(userGuid));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // openMessage marks every stored message with the same type, id and title as read, then
        // opens the detail page.
        ALiYunReceiver.openMessage(getActivity(), msgList.get(position));
        // openMessage changes the stored copy, not msgList, so the list is reread from storage.
        freshList();
    }

    class MsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MsgType.Msg msg = msgList.get(position);
            // Each call builds a new row; convertView is not reused.
            LinearLayout item = new LinearLayout(getActivity());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(40, 30, 40, 30);
            TextView title = new TextView(getActivity());
            // 未读消息加粗并带圆点
            title.setText((msg.read ? "" : "● ") + msg.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(msg.read ? COLOR_TEXT : COLOR_MAIN);
            title.setTypeface(msg.read ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
            TextView summary = new TextView(getActivity());
            summary.setText(msg.summary == null ? "" : msg.summary);
            summary.setTextColor(COLOR_TEXT);
            TextView time = new TextView(getActivity());
            // msg.time is the millisecond time at which the Msg was created, shown in the device's
            // time zone.
            time.setText(sdf.format(new Date(msg.time)));
            time.setTextColor(COLOR_TEXT_LIGHT);
            item.addView(title);
            item.addView(summary);
            item.addView(time);
            return item;
        }
    }
}
