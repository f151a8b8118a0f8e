/*
 * Builds the patrol list for one tab, chosen by the "status" argument, in a pull-to-refresh list.
 * Its pages are fetched through SiLinDataManager and handed back with fetchDataDone. The list
 * loads page 0 when it is created, and again after a "freshXunGengList" broadcast or result code
 * 333; these last two reset mCurPage first. The community guid is read from preferences on every
 * fetch. Rows are built in code, and a tap opens XunGengDetailsActivity with the guid that tab
 * needs.
 */
package com.melrevel.wuye.xungeng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrevel.wuye.baoixu_tianyueheng.activity.CommunityActivity;
import com.melrevel.wuye.baoixu_tianyueheng.views.BaseRefreshListLayout;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.ui.UIConstants;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.TimeUtils;

/**
 * 巡更任务列表：status 为 "all"（全部任务，当前小区，分页）或 "doing"（任务记录）
 * 点击任务打开任务进度；标题显示巡更小区，点击可切换小区
 */
public class XunGengListFragment extends Fragment implements OnListItemClickListener<XunGeng> {
    private String status;
    private BaseRefreshListLayout<XunGeng> listView;
    private FreshReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before the list is built, because fetches, rows and clicks all branch on it;
        // the fragment has to be created with an arguments bundle, or this throws.
        status = getArguments().getString("status");
        // The list calls fetchDataSync with the page it wants; both pull directions are requested
        // here, and the refreshMode call below changes that for the doing tab.
        listView = new BaseRefreshListLayout<XunGeng>(getActivity()) {
            @Override
            public PullToRefreshBase.Mode getPullMode() {
                return PullToRefreshBase.Mode.BOTH;
            }

            @Override
            public void fetchDataSync(int pageNo) {
                getDataNet(pageNo);
            }

            @Override
            protected View getItemView(XunGeng item) {
                return createItemView(item);
            }
        };
        // 任务记录不分页，只能下拉刷新
        listView.refreshMode(!"all".equals(status));
        listView.setNoDataTip("暂无巡更任务");
        listView.setOnListItemClickListener(this);
        if ("all".equals(status)) {
            initTitle();
        }
        receiver = new FreshReceiver();
        // Registered on the activity, so onDestroyView must unregister it there; any sender of
        // this action reloads the list from page 0.
        getActivity().registerReceiver(receiver, new IntentFilter("freshXunGengList"));
        // The first page is requested at once rather than on the first pull.
        getDataNet(0);
        return listView;
    }

    /**
     * 标题显示巡更小区，点击选择小区（结果 333 由 XunGengTaskListActivity 转给本页面）
     */
    private void initTitle() {
        // Works only under XunGengTaskListActivity; any other host throws ClassCastException here.
        TextView title = ((XunGengTaskListActivity) getActivity()).tv_main_title;
        // With no saved name, the title keeps the text it already had.
        String communityName = PreferenceUtil.get().getString("CommunityName_XG", null);
        if (communityName != null) {
            title.setText(communityName);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is never checked when the result comes back; only result code 333
                // matters.
                getActivity().startActivityForResult(new Intent(getActivity(), CommunityActivity.class), 1);
            }
        });
    }

    private void getDataNet(int page) {
        // Null when no community has been picked; because it is read on each call, a new choice
        // applies to the very next page.
        String communityGuid = PreferenceUtil.get().getString("CommunityGuid_XG", null);
        SiLinDataManager.get().getNightWatchList(status, communityGuid, page, new OnDataFetchListener<XunGengList>() {
            @Override
            public void onCompleted(XunGengList result) {
                listView.fetchDataDone(result.getContent());
            }

            @Override
            public void onError(DataResult result) {
                Log.e("XunGengListFragment", "---getDataNet--onError-->" + result);
                // 失败的页下次上拉再取
                if (listView.mCurPage > 0) {
                    // e.g. a failed page 3 leaves mCurPage at 2, so the next pull asks for page 3
                    // again; page 0 never goes below zero.
                    listView.mCurPage--;
                }
                listView.fetchDataDone(null);
            }
        });
    }

    private View createItemView(XunGeng xg) {
        Context context = getActivity();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(40, 30, 40, 30);
        TextView title = new TextView(context);
        title.setText(xg.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(UIConstants.COLOR_TEXT);
        TextView time = new TextView(context);
        if ("all".equals(status)) {
            // The all tab shows "<begin> 至 <end>", both formatted; the doing tab shows the run's
            // raw gmtBegin, or nothing when it is null.
            time.setText(TimeUtils.formatXGTime(xg.getTimeBegin()) + " 至 " + TimeUtils.formatXGTime(xg.getTimeEnd()));
        } else {
            time.setText(xg.getGmtBegin() == null ? "" : xg.getGmtBegin());
        }
        time.setTextColor(UIConstants.COLOR_TEXT_LIGHT);
        TextView state = new TextView(context);
        state.setText(statusText(xg.getStatus()));
        state.setTextColor(UIConstants.COLOR_MAIN);
        item.addView(title);
        item.addView(time);
        item.addView(state);
        return item;
    }

    // 任务状态文字，与任务进度页面相同
    private static String statusText(String status) {
        // Null and unknown codes fall through to 未领取, so a task nobody has started shows that
        // text.
        if ("START".equals(status)) {
            return "进行中";
        } else if ("PAUSE".equals(status)) {
            return "暂停中";
        } else if ("FINISH".equals(status)) {
            return "已完成";
        } else if ("CLOSE".equals(status)) {
            return "已关闭";
        }
        return "未领取";
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, XunGeng data) {
        Intent intent = new Intent(getActivity(), XunGengDetailsActivity.class);
        // 全部任务传任务guid，任务记录传记录guid
        intent.putExtra("detailsId", "all".equals(status) ? data.getXgGuid() : data.getXgTaskGuid());
        intent.putExtra("tabStatus", status);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 切换了巡更小区
        if (resultCode == 333 && listView != null) {
            if ("all".equals(status)) {
                initTitle();
            }
            // Reset before fetching, so the pages after the reload count again from the first
            // page.
            listView.mCurPage = 0;
            getDataNet(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // Cleared after unregistering, so a second onDestroyView does not unregister again,
            // which would throw IllegalArgumentException.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    class FreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same reset as a community change: the page counter goes back to 0 before
            // page 0 is fetched.
            listView.mCurPage = 0;
            getDataNet(0);
        }
    }
}
