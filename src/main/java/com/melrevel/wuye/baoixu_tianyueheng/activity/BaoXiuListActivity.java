/*
 * Shows repair orders in three swipeable pages: doing, unpaid and done. Each page is a
 * BaoXiuListFragment that learns its kind from a "status" argument. A row of three buttons with
 * indicator bars stays in step with the pager whether the user swipes or taps. A work button
 * toggles the user's on-duty state: its label decides which status is sent to the server, and the
 * reply's "loginStatus" is written into the cached user and shown on the button. A broadcast named
 * "isNotifacationOpened" clears shared cache data and returns the pager to its first page.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.BaoXiuListFragment;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.utils.MainUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaoXiuListActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Static handle that is set in onCreate and set to null in onDestroy, so it refers to an
     * instance only between those two calls.
     */
    public static BaoXiuListActivity baoXiuListActivity;
    private TextView tv_bottom_line1, tv_bottom_line2, tv_bottom_line3;//切换导航栏的指示条
    private Button btn_unFinishId, btn_unPayedId, btn_finishedId;//切换导航栏的按钮
    private Button btn_workId;
    /**
     * Fragments in page order: index 0 is doing, 1 is unpaid and 2 is done. The adapter, the page
     * listener and the tab buttons all rely on these indices.
     */
    private List<BaoXiuListFragment> dataList;

    private ViewPager viewpager;

    private LinearLayout lodingView;

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregisterReceiver throws for a receiver that was never registered.
     */
    private PushReceiver pReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baoXiuListActivity = this;
        setContentView(R.layout.activity_baoxiulist_tianyuehheng);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);

        /* 注册广播 */
        pReceiver = new PushReceiver();
        // The action string must match what senders broadcast. The receiver only hears it while
        // this activity is alive.
        registerReceiver(pReceiver, new IntentFilter("isNotifacationOpened"));

        btn_workId = (Button) findViewById(R.id.btn_workId);
        btn_workId.setOnClickListener(this);
        lodingView = findViewById(R.id.lodingView);

        viewpager = findViewById(R.id.viewpager);
        tv_main_back = findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);

        tv_main_title = findViewById(R.id.tv_main_title);
        tv_main_title.setText(getString(R.string.property_repair));

        // Must run before the first tab method below, since those methods dereference the buttons
        // and indicator bars this looks up.
        initTopBar();

        dataList = new ArrayList<>();
        BaoXiuListFragment doingFragment = new BaoXiuListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("status", "doing");
        doingFragment.setArguments(bundle1);
        dataList.add(doingFragment);
        BaoXiuListFragment unpaidFragment = new BaoXiuListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("status", "unpaid");
        unpaidFragment.setArguments(bundle2);
        dataList.add(unpaidFragment);
        BaoXiuListFragment doneFragment = new BaoXiuListFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("status", "done");
        doneFragment.setArguments(bundle3);
        dataList.add(doneFragment);
        viewpager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), dataList));
        // Swipes arrive here. Each position maps to the same tab method the buttons use, so both
        // paths leave exactly one tab highlighted.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    unFinishTabSelected();
                } else if (position == 1) {
                    unPayTabSelected();
                } else if (position == 2) {
                    finishTabSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first tab's highlight is applied directly rather than left to the listener.
        viewpager.setCurrentItem(0);
        unFinishTabSelected();

        // 请求上班状态，便于显示和设置
        TO_User currentUser = App.get().getUser_2();
        if (currentUser == null) {
            getWorkStatus();
        } else {
            String status = currentUser.getWorkStatus();
            if (status == null) {
                getWorkStatus();
            } else if (status.equals("ONLINE")) {
                setStopWorkView();
            } else if (status.equals("OFFLINE")) {
                setStartWorkView();
            }
        }

    }

    private TextView tv_main_back, tv_main_title;

    private void initTopBar() {
        btn_unFinishId = findViewById(R.id.btn_unFinishId);
        btn_unFinishId.setOnClickListener(this);
        tv_bottom_line1 = findViewById(R.id.tv_bottom_line1);
        btn_unPayedId = findViewById(R.id.btn_unPayedId);
        btn_unPayedId.setOnClickListener(this);
        tv_bottom_line2 = findViewById(R.id.tv_bottom_line2);
        btn_finishedId = findViewById(R.id.btn_finishedId);
        btn_finishedId.setOnClickListener(this);
        tv_bottom_line3 = findViewById(R.id.tv_bottom_line3);
    }

    @Override
    public void onClick(View v) {
        // Tab buttons set the highlight first and then move the pager. The page listener may apply
        // the same highlight again, which changes nothing.
        switch (v.getId()) {
            case R.id.btn_unFinishId:
                unFinishTabSelected();
                viewpager.setCurrentItem(0);
                break;

            case R.id.btn_unPayedId:
                unPayTabSelected();
                viewpager.setCurrentItem(1);
                break;
            case R.id.btn_finishedId:
                finishTabSelected();
                viewpager.setCurrentItem(2);
                break;
            case R.id.btn_workId:
                // The button's current label decides the action: the start label requests "ONLINE"
                // and the stop label requests "OFFLINE". A label matching neither string sends no
                // request.
                String text = btn_workId.getText().toString();
                if (getString(R.string.click_to_start_work).equals(text)) {
                    changeWorkStatus("ONLINE");
                } else if (getString(R.string.click_to_stop_work).equals(text)) {
                    changeWorkStatus("OFFLINE");
                }
                break;
            case R.id.tv_main_back:
                // Back clears the shared cache before finishing, the same step PushReceiver takes.
                MainUtil.clearShareCacheData();
                finish();
                break;
        }
    }

    /**
     * Start-work appearance, applied when the status is OFFLINE.
     */
    private void setStartWorkView() {
        btn_workId.setBackgroundResource(R.drawable.ripple_swep_button);
        btn_workId.setText(getString(R.string.click_to_start_work));
    }

    private void setStopWorkView() {
        btn_workId.setBackgroundResource(R.drawable.ripple_stop_work_button);
        btn_workId.setText(getString(R.string.click_to_stop_work));
    }

    /**
     * Puts s into Constant.changeWorkStatusUrl and sends it as a PUT with the token. The loading
     * view stays visible and the button stays unclickable until either callback runs, which blocks
     * a second toggle while one is in flight.
     */
    private void changeWorkStatus(final String s) {
        lodingView.setVisibility(View.VISIBLE);
        btn_workId.setClickable(false);
        DataManager.get().requestNewPut(
                String.format(Constant.changeWorkStatusUrl, s),
                null, App.get().getToken(),
                null, new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {
                        lodingView.setVisibility(View.GONE);
                        btn_workId.setClickable(true);
                        Log.e("BaoXiuListActivity", "---getWorkStatus！---" + result.resultString);
                        // The server's reported "loginStatus", not s, decides the new button
                        // state. A null body, a missing key or invalid JSON leaves the button
                        // unchanged but clickable again.
                        if (result.resultString != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.resultString);
                                String status = jsonObject.getString("loginStatus");
                                updateWorkStatus(status);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(DataResult error) {
                        // On failure only the loading state is undone. The label and the cached
                        // status stay as they were, so the user can tap again.
                        lodingView.setVisibility(View.GONE);
                        btn_workId.setClickable(true);

                    }
                });
    }

    /**
     * Any value other than exactly "ONLINE", null included, is treated as OFFLINE. For example,
     * "ONLINE" stores ONLINE on the user and shows the stop-work button. With no cached user the
     * method returns before changing anything, including the button.
     */
    private void updateWorkStatus(String status) {
        TO_User user = App.get().getUser_2();
        if (user == null) {
            return;
        }
        if ("ONLINE".equals(status)) {
            user.setWorkStatus("ONLINE");
            setStopWorkView();
        } else {
            user.setWorkStatus("OFFLINE");
            setStartWorkView();
        }
    }

    /**
     * Plain GET with the token. It shows no loading view and does not disable the button, and a
     * successful reply goes through updateWorkStatus.
     */
    private void getWorkStatus() {
        DataManager.get().requestNewGet(
                Constant.workStatusUrl,
                App.get().getToken(),
                null, new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {
                        Log.e("BaoXiuListActivity", "---getWorkStatus！---" + result.resultString);
                        if (result.resultString != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.resultString);
                                String status = jsonObject.getString("loginStatus");
                                updateWorkStatus(status);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(DataResult error) {
                        // Clearing the cached status to null makes the next onCreate ask the
                        // server again.
                        TO_User user = App.get().getUser_2();
                        if (user != null) {
                            user.setWorkStatus(null);
                        }
                    }
                });
    }

    /**
     * Serves the prebuilt fragments. getItem returns the list entry at the position, and getCount
     * is the list size, which is 3 here.
     */
    class MyFragmentPageAdapter extends FragmentStatePagerAdapter {

        List<BaoXiuListFragment> list;

        public MyFragmentPageAdapter(FragmentManager fm,
                                     List<BaoXiuListFragment> list) {
            super(fm);
            this.list = list;
        }

        /*
         * 得到索引位置的Fragment
         */
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        /*
         * 得到Fragment的个数
         */
        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * 已处理Tab被选中
     */
    private void finishTabSelected() {
        // Each tab method selects exactly one button and shows exactly one bar. The other bars are
        // INVISIBLE rather than GONE, so they keep their layout space.
        btn_finishedId.setSelected(true);
        btn_unFinishId.setSelected(false);
        btn_unPayedId.setSelected(false);

        tv_bottom_line1.setVisibility(View.INVISIBLE);
        tv_bottom_line2.setVisibility(View.INVISIBLE);
        tv_bottom_line3.setVisibility(View.VISIBLE);
    }

    /**
     * 待结账Tab被选中
     */
    private void unPayTabSelected() {
        btn_unFinishId.setSelected(false);
        btn_unPayedId.setSelected(true);
        btn_finishedId.setSelected(false);

        tv_bottom_line1.setVisibility(View.INVISIBLE);
        tv_bottom_line2.setVisibility(View.VISIBLE);
        tv_bottom_line3.setVisibility(View.INVISIBLE);
    }

    /**
     * 未处理Tab被选中
     */
    private void unFinishTabSelected() {
        btn_unFinishId.setSelected(true);
        btn_unPayedId.setSelected(false);
        btn_finishedId.setSelected(false);

        tv_bottom_line1.setVisibility(View.VISIBLE);
        tv_bottom_line2.setVisibility(View.INVISIBLE);
        tv_bottom_line3.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The receiver is released before super.onDestroy, and the static handle is cleared last.
        unregisterReceiver(pReceiver);//归还广播的资源
        super.onDestroy();
        baoXiuListActivity = null;
    }


    /**
     * 自定义广播
     */
    class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only once the pager is bound. Moving to page 0 from another page fires
            // onPageSelected, which highlights the first tab.
            if (viewpager != null) {
                MainUtil.clearShareCacheData();//再清除一下
                viewpager.setCurrentItem(0);
                Log.e("Info", "收到广播");
            }
        }

    }
}
