/*
 * Shows a paged list of patrol records and opens X_TaskActivity for a tapped record. loadData
 * sends last_id and "7" to the list endpoint, appends the returned records and moves last_id to
 * the last record's task_id. The adapter calls next() when a row near the end is drawn, and
 * pull-to-refresh resets last_id and isEnd before reloading with the list replaced. isLoading
 * blocks overlapping requests and isEnd stops paging after a failure or an empty page. With no
 * records the adapter shows a single NoDataView row.
 */
package com.melrevel.wuye.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.DataTO;
import com.melrevel.wuye.data.Parser_X;
import com.melrevel.wuye.data.TO_X_Task;
import com.melrevel.wuye.ui.BaseListView;
import com.melrevel.wuye.ui.NoDataView;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.ui.X_TaskItem;
import com.zthdev.custom.view.PullRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 巡更记录
 */
public class X_TaskListActivity extends A_BaseActivity {
    MyAdapter adapter;
    BaseListView baseListView;
    LinearLayout layout;
    /**
     * "0" for the first load and after a refresh; afterwards the task_id of the last record
     * received.
     */
    String last_id = "0";
    /**
     * Set on any failure or empty reply, so scrolling makes no further requests until a
     * pull-to-refresh clears it.
     */
    boolean isEnd = false;
    boolean isLoading = false;

    @Override
    public int initLayoutView() {

        return -1;
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public View initContentView() {
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TitleView v = new TitleView(this);
        layout.addView(v, -1, -2);
        v.setText("巡更记录");

        baseListView = new BaseListView(getContext());
        layout.addView(baseListView, -1, -1);

        adapter = new MyAdapter();
        baseListView.committee_list.setAdapter(adapter);
        baseListView.committee_list.setDividerHeight(0);
        baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The static fields must be set before startActivity because X_TaskActivity
                    // reads them; -1 selects its detail request. Tapping the empty placeholder row
                    // makes list.get(0) throw, which the catch swallows.
                    X_TaskActivity.task_id = ((TO_X_Task) adapter.list.get(position)).task_id;
                    X_TaskActivity.status_code = -1;
                    Intent it = new Intent(X_TaskListActivity.this.getContext(), X_TaskActivity.class);
                    startActivity(it);
                } catch (Exception ex) {

                }
            }
        });

        baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // The loading view stays up until the first reply hides it.
        baseListView.showLoadingView();
        return layout;
    }

    @Override
    public void initData() {
        loadData(false);
    }

    private void loadData(final boolean isRefressh) {
        if (isEnd) return;
        if (isLoading) return;
        isLoading = true;
        List<NameValuePair> params = DataManager.getX_TaskList(last_id, "7");
        DataManager.get().request(Constant.xunGengListUrl, true, new Parser_X(), params, new DataListener() {

            @Override
            public void onFail(DataResult result) {
                // The toast appears only when nothing has been shown yet; a failed later page just
                // ends paging quietly.
                if (adapter.list.size() == 0) {
                    toast("没有获取到记录列表！");
                }
                baseListView.hideLoadingView();
                baseListView.committee_list.finishedLoad("");
                isEnd = true;
                isLoading = false;
                if (isRefressh) {
                    baseListView.pullRefreshView.finishRefresh();
                }
            }

            @Override
            public void onCompleted(DataResult result) {
                isLoading = false;
                if (isRefressh) {
                    baseListView.pullRefreshView.finishRefresh();
                }
                if (result.list != null && result.list.size() > 0) {
                    if (isRefressh) {
                        // Old rows are cleared only once a refresh brings a non-empty page; an
                        // empty refresh goes to onFail and keeps them.
                        adapter.list.clear();
                    }
                    adapter.list.addAll(result.list);
                    // Example: a page ending with task_id 24 sets last_id to "24" for the next
                    // request.
                    TO_X_Task p = (TO_X_Task) result.list.get(result.list.size() - 1);
                    last_id = p.task_id + "";
                    adapter.notifyDataSetChanged();
                    baseListView.hideLoadingView();
                } else {
                    onFail(result);
                }
            }
        });
    }

    private void next() {
        if (isEnd) return;
        if (isLoading) return;
        loadData(false);
    }

    private void refresh() {
        // While a load is running the refresh is dropped, and the indicator is finished so it does
        // not keep spinning.
        if (isLoading) {
            baseListView.pullRefreshView.finishRefresh();
            return;
        }
        last_id = "0";
        isEnd = false;
        loadData(true);
    }

    class MyAdapter extends BaseAdapter {
        List<DataTO> list = new ArrayList<DataTO>();
        NoDataView nv;
        boolean isNull = false;

        @Override
        public int getCount() {
            // Reports one row for an empty list and records that in isNull, which getView reads,
            // so getView depends on getCount having run first.
            int n = list != null ? list.size() : 0;
            if (n == 0) {
                isNull = true;
                return 1;
            } else {
                isNull = false;
                return n;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; the click handler reads adapter.list directly
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isNull) {
                if (nv == null) nv = new NoDataView(getContext());
                nv.onShowNoImage("巡更记录为空！");
                return nv;
            } else {
                X_TaskItem item;
                // The placeholder NoDataView can come back as convertView, so it is not cast and a
                // new item is built instead.
                if (convertView == null || convertView == nv) {
                    item = new X_TaskItem(getContext());
                } else {
                    item = (X_TaskItem) convertView;
                }
                TO_X_Task p = (TO_X_Task) list.get(position);
                item.showTiltle(p.isTop);
                item.title.setText(p.day + "");
                item.name.setText(p.task_name + "");
                item.time.setText(p.begin_time + " — " + p.end_time);
                item.status.setText(p.status + "");
                // Example: with 14 rows, drawing position 9 or later triggers next(); the isEnd
                // and isLoading checks stop repeated requests.
                if (position >= getCount() - 5) {
                    next();
                }
                return item;
            }
        }
    }
}
