/*
 * Shows a pull-to-refresh list of communities. When one is tapped, its guid and description are
 * written into the current user, the user is saved, and the screen closes with result 666. Callers
 * pass the list, user and type through static fields via start; a type and a JSON community list
 * in the intent take precedence. If no list is available, CheckCommunity loads one from the
 * network, and each of its callbacks ends the loading state the same way. isload gates the adapter
 * so nothing is drawn until data arrives, and an empty result shows a single placeholder row.
 */
package com.melrevel.wuye.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.melrevel.wuye.App;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.ui.BaseListView;
import com.melrevel.wuye.ui.CommunityItem;
import com.melrevel.wuye.ui.NoDataView;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.utils.CheckCommunity;
import com.melrevel.wuye.utils.LOG;
import com.zthdev.custom.view.PullRefreshView;

import java.util.ArrayList;
import java.util.List;

public class U_RoleActivity extends A_BaseActivity {


    /**
     * 传递入口
     * @param c 上下文
     */
    public static void start(Context c, int type, List <TO_User> list, TO_User user) {
        // The values travel in static fields rather than intent extras, so they must be set before
        // startActivity. They stay until onDestroy clears list and user; type is not cleared.
        U_RoleActivity.type = type;
        U_RoleActivity.list = list;
        U_RoleActivity.user = user;
        c.startActivity(new Intent(c, U_RoleActivity.class));
    }

    public static List<TO_User> list;
    public static TO_User user;
    public static int type;

    LinearLayout layout;
    BaseListView baseListView;
    ZdAdapter adapter;
    boolean isload = false;

    @Override
    public int initLayoutView() {
        // instance is set here and cleared in onDestroy, so it refers to this screen only while
        // the screen exists.
        instance = this;
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        list = null;
        user = null;
    }

    @Override
    public View initContentView() {

        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(COLOR_BG);

        initTitle();

        baseListView = new BaseListView(getContext());
        layout.addView(baseListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        baseListView.setBackgroundColor(COLOR_BG);

        baseListView.committee_list.setDividerHeight(0);
        baseListView.committee_list.finishedLoad("");
        
        baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                requestList(true);
            }
        });


        baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the placeholder row shown for an empty list has no community behind it
                if (adapter.isNull) return;

                Log.e("U_RoleActivity","U_RoleActivity--adapter.list.get(position)->"+adapter.list.get(position).communityGuid);

                TO_User user=App.get().getUser_2();
                // The user object from App is changed in place and saved again, so only its
                // community fields differ from before.
                user.communityGuid=adapter.list.get(position).communityGuid;
                user.communityDesc=adapter.list.get(position).communityDesc;
                App.get().setUser(user);
                // exit sets result 666 before finishing.
                exit();
            }
        });

        adapter = new ZdAdapter();
        baseListView.committee_list.setAdapter(adapter);
        baseListView.showLoadingView();

        // A type extra in the intent overrides the static type; without one, the static value is
        // kept as the default.
        type = getIntent().getIntExtra("type", type);
        String cList=getIntent().getStringExtra("cList");
        if(cList!=null)
        {
            try {
                // A parse failure is only printed; list then keeps whatever start stored, or null,
                // which triggers a network load below.
                list= JSON.parseArray(cList, TO_User.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (list == null) {
            requestList(true);
        } else {
            // A list already in hand is shown without a request, and isload must be set here for
            // getCount to report any rows.
            adapter.list = list;
            baseListView.hideLoadingView();
            isload = true;
            adapter.notifyDataSetChanged();
        }

        return layout;
    }

    public static U_RoleActivity instance;

    protected void initTitle() {
        TitleView titleView = new TitleView(getContext());
        layout.addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleView.setText("选择社区");
    }

    /**
     * All four callbacks set isload, end the pull animation only when isRefresh is true, and hide
     * the loading view, so the list leaves its loading state however the request ends.
     */
    protected void requestList(final boolean isRefresh) {
        new CheckCommunity(new CheckCommunity.CommunityCallback() {
            @Override
            public void noCommunity() {
                // An empty list makes getCount report one placeholder row.
                isload = true;
                LOG.test("获取房间成功！");
                if (isRefresh) baseListView.pullRefreshView.finishRefresh();
                adapter.list = new ArrayList <TO_User>();
                adapter.notifyDataSetChanged();
                baseListView.hideLoadingView();
            }

            @Override
            public void onlyOneCommunity(List <TO_User> list) {
                isload = true;
                LOG.test("获取房间成功！");
                if (isRefresh) baseListView.pullRefreshView.finishRefresh();
                adapter.list = list;
                adapter.notifyDataSetChanged();
                baseListView.hideLoadingView();
            }

            @Override
            public void moreCommunity(int type, List <TO_User> list, TO_User user) {
                isload = true;
                LOG.test("获取房间成功！");
                if (isRefresh) baseListView.pullRefreshView.finishRefresh();
                adapter.list = list;
                adapter.notifyDataSetChanged();
                baseListView.hideLoadingView();
            }

            @Override
            public void error(String msg) {
                // On error the adapter keeps its previous list: rows already shown stay, and an
                // empty list still shows the placeholder.
                isload = true;
                LOG.test("获取房间成功！");
                if (isRefresh) baseListView.pullRefreshView.finishRefresh();
                isload = true;
                baseListView.hideLoadingView();
                adapter.notifyDataSetChanged();
            }
        }).loadCommunityNet();
    }

    class ZdAdapter extends BaseAdapter {
        List <TO_User> list = new ArrayList <TO_User>();
        NoDataView nv;
        boolean isNull = false;

        @Override
        public int getCount() {
            // Before any data arrives the list has no rows at all, so neither items nor the
            // placeholder appear over the loading view.
            if (!isload) return 0;
            int count = list != null ? list.size() : 0;
            // An empty or null list counts as one row and sets isNull, which getView and the item
            // click read. For example, 0 entries yield a count of 1 with isNull true, and 3
            // entries yield 3 with isNull false.
            if (count == 0) {
                count = 1;
                isNull = true;
            } else {
                isNull = false;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isNull) {
                if (nv == null) nv = new NoDataView(getContext());
                nv.onShow("未找到角色信息！");
                return nv;
            }
            CommunityItem item;
            // A recycled view may be the placeholder, which is not a CommunityItem, so a new item
            // is built instead of casting it.
            if (convertView == null || convertView == nv) {
                item = new CommunityItem(getContext());
            } else {
                item = (CommunityItem) convertView;
            }

            TO_User user = list.get(position);
            item.name.setText(user.communityDesc);
            return item;
        }
    }

    private boolean isLocking = false;

    private void lock() {
        isLocking = true;
    }

    private void unlock() {
        isLocking = false;
    }

    @Override
    public void onBackPressed() {
        // Back only leaves when type is 0 and no lock is held; for any other type the user must
        // pick a community, which leaves through exit.
        if (!isLocking && type == 0)
            super.onBackPressed();
    }

    /**消失后给activity一个值，返回当前界面*/
    public void exit(){
        // Result code 666 is set before finish so a caller that started this screen for a result
        // receives it.
        setResult(666);
        finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewListener() {

    }
}
