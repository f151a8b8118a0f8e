/*
 * Hosts two patrol task lists in a ViewPager, each a XunGengListFragment told which list to show
 * through a "status" argument: "all" for the first tab and "doing" for the second. Tab button
 * clicks and page swipes both go through unFinishTabSelected or unPayTabSelected, which keep the
 * button selection and underline in step with the page. A static instance points to the running
 * activity from initData until onDestroy. Activity results with code 333 are forwarded to the
 * attached list fragments.
 */
package com.melrevel.wuye.xungeng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrevel.wuye.activity.A_BaseFragmentActivity;
import com.melrevel.wuye.utils.LOG;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

public class XunGengTaskListActivity extends A_BaseFragmentActivity implements View.OnClickListener {
    /**
     * Set in initData and cleared in onDestroy, so it is null whenever no such activity is live.
     */
    public static XunGengTaskListActivity instance;

    @BindID(id = R.id.tv_main_back)
    private TextView tv_main_back;
    @BindID(id = R.id.tv_main_title)
    public TextView tv_main_title;

    @BindID(id = R.id.btn_unFinishId)
    private Button btn_unFinishId;
    @BindID(id = R.id.btn_unPayedId)
    private Button btn_unPayedId;

    @BindID(id = R.id.img_bJianTou)
    private ImageView img_bJianTou;
    @BindID(id = R.id.rel_tab3)
    private RelativeLayout rel_tab3;

    @BindID(id = R.id.vertialLine)
    private TextView vertialLine;
    @BindID(id = R.id.tv_bottom_line1)
    private TextView tv_bottom_line1;
    @BindID(id = R.id.tv_bottom_line2)
    private TextView tv_bottom_line2;

    @BindID(id = R.id.viewpager)
    private ViewPager viewpager;

    private List<XunGengListFragment> dataList;

    @Override
    public void initData() {
        instance = this;
        // The third tab is hidden because the pager holds only two pages.
        rel_tab3.setVisibility(View.GONE);
        tv_main_title.setText("巡更任务");
        img_bJianTou.setVisibility(View.VISIBLE);

        btn_unFinishId.setText("全部任务");
        btn_unPayedId.setText("任务记录");

        vertialLine.setVisibility(View.VISIBLE);

        // List order fixes the page index: 0 is "all" and 1 is "doing", which onPageSelected and
        // onClick both rely on.
        dataList = new ArrayList<XunGengListFragment>();
        XunGengListFragment all = new XunGengListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", "all");
        all.setArguments(bundle);
        dataList.add(all);
        XunGengListFragment have_bind = new XunGengListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("status", "doing");
        have_bind.setArguments(bundle2);
        dataList.add(have_bind);

        // The adapter keeps this same list reference, so its page count follows dataList.
        viewpager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), dataList));

        // Swiping calls onPageSelected, which keeps the tab highlight matching the page; positions
        // other than 0 and 1 change nothing.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    unFinishTabSelected();
                } else if (position == 1) {
                    unPayTabSelected();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // The pager already starts at 0, and selecting the page it is on does not call
        // onPageSelected, so the first tab is highlighted directly on the next line.
        viewpager.setCurrentItem(0);
        unFinishTabSelected();

    }

    @Override
    public void initViewListener() {

        tv_main_back.setOnClickListener(this);
        btn_unPayedId.setOnClickListener(this);
        btn_unFinishId.setOnClickListener(this);

    }

    @Override
    public int initLayoutView() {
        return R.layout.activity_xg_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The highlight is set before the page moves; the onPageSelected that follows repeats
            // the same highlight without harm.
            case R.id.btn_unFinishId:
                unFinishTabSelected();
                viewpager.setCurrentItem(0);
                break;
            case R.id.btn_unPayedId:
                unPayTabSelected();
                viewpager.setCurrentItem(1);
                break;

            case R.id.tv_main_back:
                finish();
                break;

            default:
                break;
        }
    }

    class MyFragmentPageAdapter extends FragmentStatePagerAdapter {
        List<XunGengListFragment> list;

        public MyFragmentPageAdapter(FragmentManager fm, List<XunGengListFragment> dataList) {
            super(fm);
            this.list = dataList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances made in initData, each already carrying its status arguments.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops it from pointing at a destroyed activity.
        instance = null;
    }

    /**
     * 表示第一个tab页被选中
     */
    private void unFinishTabSelected() {
        // The first button is selected and its underline shown; INVISIBLE rather than GONE keeps
        // the other underline's space, so the tab row does not shift.
        btn_unFinishId.setSelected(true);
        btn_unPayedId.setSelected(false);
        tv_bottom_line1.setVisibility(View.VISIBLE);
        tv_bottom_line2.setVisibility(View.INVISIBLE);
    }

    /**
     * 表示第二个tab页被选中
     */
    private void unPayTabSelected() {
        // Mirror of unFinishTabSelected for the second tab.
        btn_unFinishId.setSelected(false);
        btn_unPayedId.setSelected(true);
        tv_bottom_line1.setVisibility(View.INVISIBLE);
        tv_bottom_line2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 333 is passed on, and every list fragment the pager has attached receives
        // it whatever the requestCode is. Each fragment has to decide for itself whether the result
        // concerns it.
        if (resultCode == 333) {
            // dataList is null until initData runs, and in that case nothing is forwarded.
            if (dataList != null) {
                // Walks the fragment manager's current fragments instead of dataList, so the
                // fragments that are attached now receive the result.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof XunGengListFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
        // Logs every result, including ones that were not forwarded.
        LOG.e("XunGengListFragment-XunGengTaskListActivity--onActivityResult----requestCode-->" + requestCode + "--resultCode-->"
                + resultCode);
    }
}
