package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.melrevel.wuye.App;
import com.melrevel.wuye.activity.A_BaseFragmentActivity;
import com.melrevel.wuye.activity.U_LoginActivity;
import com.melrevel.wuye.baoixu_tianyueheng.utils.LogManager;
import com.melrevel.wuye.baoixu_tianyueheng.utils.VersionUpdateUtils;
import com.melrevel.wuye.baoixu_tianyueheng.views.ZQImageViewRoundOval;
import com.melrevel.wuye.fragment.MessageFragment;
import com.melrevel.wuye.fragment.MyFragment;
import com.melrevel.wuye.fragment.WorkFragment;
import com.melrevel.wuye.receiver.MsgType;
import com.melrevel.wuye.utils.Logger;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.views.NormalDialogFragment;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dismissals reported to this activity through onDismiss start the storage permission request.
 */
public class NewMainActivity extends A_BaseFragmentActivity implements DialogInterface.OnDismissListener{
    /**
     * Set in initData and cleared in onDestroy, so it is null before the first initData and after
     * the activity is destroyed.
     */
    public static NewMainActivity newMainActivity  ;
    private static final int REQUEST_PERMISSIONS_CODE = 1000;

    public static final String TAG = "New_MainActivity";
    public static final int TAB_MESSAGE = 0;
    public static final int TAB_FRIEND = 1;
    public static final int TAB_MY = 2;


    private List<TabItem> mFragmentList;
    /**
     * Assigned only in initTabItemData, so it stays null until initData has run.
     */
    public static FragmentTabHost mFragmentTabHost;
    /**
     * 首页的标题
     */
    public static TextView titleView;

    @Override
    public View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.new_activity_main, null);
        titleView = (TextView) view.findViewById(R.id.tv_main_title);
        ((TextView) view.findViewById(R.id.tv_main_back)).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public int initLayoutView() {
        return -1;
    }

    @Override
    public void initData() {
        newMainActivity = this;
        // This opens the login screen but does not return, so the tabs below are still built
        // either way.
        if(!App.get().isLogined()){
            U_LoginActivity.start(this);
        }
        initTabItemData();
        // This must come after initTabItemData, which assigns mFragmentTabHost. Index 1 is the
        // second tab added there (WorkFragment).
        mFragmentTabHost.setCurrentTab(TAB_FRIEND);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogManager.e("ALiYunReceiver", "New_MainActivity--onResume");

        // This runs on every resume, so the version check repeats each time the screen returns to
        // the front.
        prepareUpgrade();

        freshMessageRedCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        newMainActivity=null;
    }

    /**
     * The permission notice is shown at most once, guarded by KEY_REQUIRING_HAS_NOTIFIED. After
     * that, and below API 23 where there are no runtime permissions, the version check runs
     * whether or not storage access was granted. If the package lookup fails, versionName stays
     * null and is still passed on.
     */
    private void prepareUpgrade() {

        boolean hasText = PreferenceUtil.get().getBoolean("KEY_REQUIRING_HAS_NOTIFIED", false);

        if (!hasText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showReasonForRequestingPermission();
            } else {
                String versionName = null;
                try {
                    versionName = getPackageManager()
                            .getPackageInfo(getPackageName(), 0).versionName;
                } catch (Exception e) {
                    Logger.e(TAG, e);
                    e.printStackTrace();
                }
                new VersionUpdateUtils(this).checkAppVersion(versionName, true);
            }
        } else {
            String versionName = null;
            try {
                versionName = getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                Logger.e(TAG, e);
                e.printStackTrace();
            }
            new VersionUpdateUtils(this).checkAppVersion(versionName, true);
        }
    }

    private void showReasonForRequestingPermission() {
        // The flag is set before the notice is shown, so later resumes skip the notice even if the
        // permission is then denied.
        PreferenceUtil.get().setBoolean("KEY_REQUIRING_HAS_NOTIFIED", true);
        NormalDialogFragment.newInstance(getText(R.string.file_require_notify).toString())
                .show(getFragmentManager(), "notice");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // requestPermissions exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted. Only the first entry is read
        // because a single permission is requested. By now the notice flag is set, so
        // prepareUpgrade goes straight to the version check.
        if(requestCode==REQUEST_PERMISSIONS_CODE && (grantResults!=null&& grantResults.length!=0)&&(grantResults[0]==PackageManager.PERMISSION_GRANTED)){
            prepareUpgrade();
        }
    }

    /**
     * index must be one of the TAB_ constants. This needs initData to have built the list and the
     * tab views.
     */
    public void updateMsgCount(int index, int count) {
        mFragmentList.get(index).setNewMsgCount(count);
    }


    private void initTabItemData() {
        mFragmentList = new ArrayList<TabItem>();
        mFragmentList.add(new TabItem(R.drawable.icon_message, R.drawable.icon_message_selected, getString(R.string.home_message), MessageFragment.class));
        mFragmentList.add(new TabItem(R.drawable.icon_work, R.drawable.icon_work_selected, getString(R.string.home_work), WorkFragment.class));
        mFragmentList.add(new TabItem(R.drawable.icon_people, R.drawable.icon_people_selected, getString(R.string.home_user), MyFragment.class));

        mFragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mFragmentTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);

        for (int i = 0; i < mFragmentList.size(); i++) {
            TabItem tabItem = mFragmentList.get(i);
            // The tab tag is the tab's text, and onTabChanged matches on it, so tab labels must
            // differ. getTabView also fills the view references that setChecked and setNewMsgCount
            // use.
            TabHost.TabSpec spec = mFragmentTabHost.newTabSpec(tabItem.getTabText()).setIndicator(tabItem.getTabView());
            mFragmentTabHost.addTab(spec, tabItem.getFragmentClass(), null);
            mFragmentTabHost.getTabWidget().setBackgroundResource(R.drawable.border);
        }

        mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                for (int i = 0; i < mFragmentList.size(); i++) {
                    TabItem tabItem = mFragmentList.get(i);
                    // A tab is matched by its text, not by its index.
                    if (tabId.equals(tabItem.getTabText())) {
                        tabItem.setChecked(true);
                    } else {
                        tabItem.setChecked(false);
                    }
                }
            }
        });

    }

    /**
     * Returns true only if a running service's class name equals mServiceName exactly. The first
     * loop only logs matches; the second queries the list again and decides.
     */
    private boolean isServiceRunning(String mServiceName) {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(android.content.Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        //判断服务是否开启
        for (int i = 0; i < serviceList.size(); i++) {


            if (mServiceName.equals(serviceList.get(i).service.getClassName())) {

                LogManager.e(TAG, "New_MainActivity--isServiceRunning---获取当前系统中处于活动上报位置Service------>"+serviceList.get(i).service.getClassName());

            }
        }

        serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for(int i=0;i<serviceList.size();i++)
        {
            if(mServiceName.equals(serviceList.get(i).service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }





    class TabItem {
        private int imageNormal;
        private int imageSelected;
        private String tabText;
        private Class<? extends Fragment> fragmentClass;

        private View mTabView;
        private ImageView mIvTab;
        private TextView mTvTab;
        private    ZQImageViewRoundOval mTvNewMsg;

        public TabItem(int imageNormal, int imageSelected, String tabText, Class<? extends Fragment> fragmentClass) {
            this.imageNormal = imageNormal;
            this.imageSelected = imageSelected;
            this.tabText = tabText;
            this.fragmentClass = fragmentClass;
        }

        public Class<? extends Fragment> getFragmentClass() {
            return fragmentClass;
        }

        public String getTabText() {
            return tabText;
        }

        /**
         * getTabView must have run first, because it sets mTvTab and mIvTab.
         */
        public void setChecked(boolean checked) {
            if (checked) {
                mTvTab.setTextColor(getResources().getColor(R.color.tab_selected));
                mIvTab.setImageResource(imageSelected);
            } else {
                mTvTab.setTextColor(getResources().getColor(R.color.tab_normal));
                mIvTab.setImageResource(imageNormal);
            }

        }

        /**
         * Each call inflates a new view and replaces the held references, so call it once per tab.
         */
        public View getTabView() {
            mTabView = View.inflate(NewMainActivity.this, R.layout.view_tab, null);
            mIvTab = (ImageView) mTabView.findViewById(R.id.iv_tab);
            mTvTab = (TextView) mTabView.findViewById(R.id.tv_tab);
            mTvNewMsg = (ZQImageViewRoundOval) mTabView.findViewById(R.id.tv_new_msg);
            mIvTab.setImageResource(imageNormal);
            mTvTab.setText(tabText);
            return mTabView;
        }

        /**
         * 右上角的小圆点 消息数
         * @param newMsgCount
         */
        public void setNewMsgCount(int newMsgCount) {
            // Only shown or hidden; the count itself is never displayed.
            if (newMsgCount> 0) {
                mTvNewMsg.setVisibility(View.VISIBLE);
            } else {
                mTvNewMsg.setVisibility(View.GONE);
            }
        }


    }

    public void freshMessageRedCount(){

        LogManager.e("ALiYunReceiver","首页--刷新小红点-freshMessageRedCount--userGuid---》"+App.get().getUserGuid());

        // With no user guid, the dot keeps its current state.
        if (App.get().getUserGuid()==null) {
            return;
        }

        // Only whether unread messages exist matters, so 1 and 0 act as on and off.
        if (MsgType.unReads(App.get().getUserGuid()).size()>0) {
            updateMsgCount(TAB_MESSAGE,1);
        }else {
            updateMsgCount(TAB_MESSAGE,0);
        }
    }
}
