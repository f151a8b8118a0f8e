/*
 * Builds the work screen's three grids of function buttons: daily work, business management and a
 * join section. Each resume clears the daily and business lists in place and rebuilds them from
 * the current user's permissions, then sorts them and notifies their adapters. Every button is
 * always added; permission only decides its icon, text colour, sort key and whether a click opens
 * a screen or shows a no-permission toast. The join grid is driven separately through
 * freshJoinButton, which shows or hides its section and builds its single button at most once
 * while its list stays non-empty. The lists, adapters and the permission field are shared state
 * that every rebuild reads and rewrites.
 */
package com.melrevel.wuye.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.adapter.WorkButtonAdapter;
import com.melrevel.wuye.baoixu_tianyueheng.activity.AccountWebViewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.BaoXiuListActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.ChartActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.CommunityActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.RepairTaskAssignActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.RepairTaskHangupActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.SimpleWebViewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.TaskActivity;
import com.melrevel.wuye.baoixu_tianyueheng.bill.BillTaskListActivity;
import com.melrevel.wuye.baoixu_tianyueheng.utils.CommonCheckCacheDataUtils;
import com.melrevel.wuye.baoixu_tianyueheng.utils.ListUtils;
import com.melrevel.wuye.baoixu_tianyueheng.utils.LogManager;
import com.melrevel.wuye.baoixu_tianyueheng.views.MyGridView;
import com.melrevel.wuye.baojie.BaoJieRecordActivity;
import com.melrevel.wuye.data.FunctionButton;
import com.melrevel.wuye.data.OrganizationPermissionEntity;
import com.melrevel.wuye.data.TO_Permission;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.receiver.MsgType;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.xungeng.XunGengTaskListActivity;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作窗口
 */
public class WorkFragment extends BaseFragment {
    /**
     * Grid for the daily-work buttons; it is fed from dailyworkButtonList through
     * adapterDailyWork.
     */
    @BindID(id = R.id.gridView_daily_work)
    private MyGridView gridView_daily_work;

    /**
     * Container of the join section, switched between VISIBLE and GONE by freshJoinButton rather
     * than emptying its grid.
     */
    @BindID(id = R.id.lin_joinId)
    private LinearLayout lin_joinId;
    /**
     * Grid that shows joinButtonList, which holds at most the one join button added by
     * freshJoinButton.
     */
    @BindID(id = R.id.gridView_join_management)
    private MyGridView gridView_join_management;

    /**
     * Grid for the business-management buttons, fed from businessButtonList through
     * adapterBusinessWork.
     */
    @BindID(id = R.id.gridView_business_management)
    private MyGridView gridView_business_management;

    /**
     * Lists handed to the adapters in initData; rebuilds clear and refill these same objects
     * instead of assigning new lists.
     */
    private List<FunctionButton> dailyworkButtonList;
    private List<FunctionButton> businessButtonList;

    /**
     * Unlike the other two lists, this one is not cleared by clearWorkButtonList, so the join
     * button survives work-button refreshes.
     */
    private List<FunctionButton> joinButtonList;

    /**
     * One adapter per grid; clearWorkButtonList and freshJoinButton create any that are still null
     * before they are used.
     */
    private WorkButtonAdapter adapterDailyWork;

    private WorkButtonAdapter adapterBusinessWork;

    private WorkButtonAdapter adapterJoinWork;

    /**
     * Static handle to the instance that last ran initData, so code outside the fragment can call
     * freshWorkButton or freshJoinButton on it; it keeps pointing at that instance until another
     * one runs initData.
     */
    public static WorkFragment workFragment;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, leaving attachment to the
        // fragment framework.
        View mMainView = inflater.inflate(R.layout.fragment_work, container, false);
        // Sets the shared title view of NewMainActivity to the work title whenever this view is
        // created.
        NewMainActivity.titleView.setText(getString(R.string.work));
        return mMainView;
    }

    @Override
    public void initData() {
        // Records this instance in the static field before any list or adapter is created.
        workFragment = this;
        dailyworkButtonList = new ArrayList<>();
        businessButtonList = new ArrayList<>();
        joinButtonList = new ArrayList<>();
        // Each adapter is bound to its own list object, so later add and clear calls on these
        // lists, followed by notifyDataSetChanged, are what change the grids.
        adapterDailyWork = new WorkButtonAdapter(getActivity(), dailyworkButtonList);
        adapterBusinessWork = new WorkButtonAdapter(getActivity(), businessButtonList);
        adapterJoinWork = new WorkButtonAdapter(getActivity(), joinButtonList);
        gridView_daily_work.setAdapter(adapterDailyWork);
        gridView_business_management.setAdapter(adapterBusinessWork);
        gridView_join_management.setAdapter(adapterJoinWork);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the work buttons on every resume so permission changes made elsewhere appear
        // when the user returns to this screen.
        freshWorkButton();
        // These cache checks run after the rebuild; the permissions used for the buttons are the
        // ones already held by the user object at this point.
        CommonCheckCacheDataUtils.checkPermission();
        CommonCheckCacheDataUtils.checkIsCompany();
        CommonCheckCacheDataUtils.ifAllowJoin();//显示招商加盟
    }

    public void initWorkButton() {
        // The permission data comes from the user held by App; without a user, or without a
        // permission object on it, nothing is built.
        TO_User user = App.get().getUser_2();
        if (user != null && user.permission != null) {
            permission = user.permission;
            Log.e("WorkFragment", "WorkFragment----permission" + permission);
        } else {
            // Returning here leaves both lists as clearWorkButtonList left them and skips the sort
            // and the adapter notifications.
            return;
        }
        // Daily buttons are built before business buttons; both builders read the permission field
        // assigned just above, so that assignment must come first.
        initDayWorkButton();
        initBusinessManagementButton();
        // Each button gets sortId 0 when permitted and 1 when not, so sorting on sortId places the
        // usable buttons and the greyed ones in separate groups before the grid is redrawn.
        ListUtils.sort(dailyworkButtonList, true, "sortId");
        adapterDailyWork.notifyDataSetChanged();
        ListUtils.sort(businessButtonList, true, "sortId");
        adapterBusinessWork.notifyDataSetChanged();
    }

    /**
     * Permission object copied from the user in initWorkButton and read through getType by both
     * builders; it keeps its last value if a later call returns early.
     */
    private TO_Permission permission;
    /**
     * Colour pairs used for every button: light grey (186, 186, 186) for a denied button's text
     * and darker grey (83, 83, 83) for a usable one.
     */
    private int unClickColor = Color.rgb(186, 186, 186);
    private int clickAbleColor = Color.rgb(83, 83, 83);

    private void initBusinessManagementButton() {
        // The no-permission message is read once and captured by every denied button's click
        // listener in this builder.
        final String noPermissionTip = getString(R.string.no_permission_tip);
        // Organization-level permissions are looked up by key on the user and count as granted
        // only when the lookup returns non-null, unlike the getType checks further down, which
        // need a result above zero.
        OrganizationPermissionEntity.Permission permissionSchedule = App.get().getUser_2().findOrganizationPermission("repair-task-schedule");
        FunctionButton taskScheduleButton = new FunctionButton(getString(R.string.task_schedule));
        // These two icon ids are reused for the dispatch-worker button below, so both buttons
        // share the same pair of icons.
        Integer iconid_not_allowed = R.drawable.icon_repair_assgin_gray;
        Integer iconid_allowed = R.drawable.icon_repair_assgin;
        // Every button below follows this pattern: a denied button gets the grey icon, light text,
        // sortId 1 and a toast listener; a granted one gets the normal icon, dark text, sortId 0
        // and a listener that starts a screen.
        if (permissionSchedule == null) {
            taskScheduleButton.setDrawble(iconid_not_allowed);
            taskScheduleButton.setTextColor(unClickColor);
            taskScheduleButton.setSortId(1);
            taskScheduleButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            taskScheduleButton.setDrawble(iconid_allowed);
            taskScheduleButton.setTextColor(clickAbleColor);
            taskScheduleButton.setSortId(0);
            taskScheduleButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    // The page address is built by filling Constant.newPermissionMsgsDetailUrl
                    // with the "schedule" segment, the token, the user guid and the organization
                    // guid, in that order; the format string must take four values in this order.
                    intent.putExtra("url", String.format(Constant.newPermissionMsgsDetailUrl, "schedule", App.get().getToken(), App.get().getUserGuid(), App.get().getOrganizationGuid()));
                    startActivity(intent);
                }
            });
        }
        // Buttons are appended whether or not they are permitted, so this builder always adds
        // eleven buttons, in this order before sorting.
        businessButtonList.add(taskScheduleButton);
        // The key comes from the code of a MsgType constant rather than a literal, so changing
        // that constant changes which permission is checked here.
        OrganizationPermissionEntity.Permission permissionOneTaskList = App.get().getUser_2().findOrganizationPermission(MsgType.ONE_TASK_LIST.code);
        FunctionButton oneTaskListButton = new FunctionButton(getString(R.string.one_task_list));
        if (permissionOneTaskList == null) {
            oneTaskListButton.setDrawble(R.drawable.icon_one_task_gray);
            oneTaskListButton.setTextColor(unClickColor);
            oneTaskListButton.setSortId(1);
            oneTaskListButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            oneTaskListButton.setDrawble(R.drawable.icon_one_task);
            oneTaskListButton.setTextColor(clickAbleColor);
            oneTaskListButton.setSortId(0);
            oneTaskListButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    intent.putExtra("url", String.format(Constant.shkOneTaskListUrl, App.get().getToken(), App.get().getUserGuid(), App.get().getOrganizationGuid()));
                    startActivity(intent);
                }
            });
        }
        businessButtonList.add(oneTaskListButton);

        // This one uses findOrganizationPermissionOr instead of findOrganizationPermission; only a
        // null result is treated as denied, just as in the other organization checks.
        OrganizationPermissionEntity.Permission permissionOneTaskListJob = App.get().getUser_2().findOrganizationPermissionOr(MsgType.ONE_TASK_LIST_JOB.code);
        FunctionButton oneTaskListJobButton = new FunctionButton(getString(R.string.one_task_list_job));
        if (permissionOneTaskListJob == null) {
            oneTaskListJobButton.setDrawble(R.drawable.icon_one_task_close_gray);
            oneTaskListJobButton.setTextColor(unClickColor);
            oneTaskListJobButton.setSortId(1);
            oneTaskListJobButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            oneTaskListJobButton.setDrawble(R.drawable.icon_one_task_close);
            oneTaskListJobButton.setTextColor(clickAbleColor);
            oneTaskListJobButton.setSortId(0);
            oneTaskListJobButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    intent.putExtra("url", String.format(Constant.shkOneTaskListJobUrl, App.get().getToken(), App.get().getUserGuid(), App.get().getOrganizationGuid()));
                    startActivity(intent);
                }
            });
        }
        businessButtonList.add(oneTaskListJobButton);


        // From here on, access is read through permission.getType; any value of zero or below
        // denies the button. For example, getType("task") returning 0 gives a grey, light-text
        // button with sortId 1 that only shows the toast.
        int perTask = permission.getType("task");
        FunctionButton taskButton = new FunctionButton(getString(R.string.task_order));
        // Granted clicks start TaskActivity with no extras.
        if (perTask <= 0) {
            taskButton.setDrawble(R.drawable.icon_task_gray);
            taskButton.setTextColor(unClickColor);
            taskButton.setSortId(1);
            taskButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            taskButton.setDrawble(R.drawable.icon_task);
            taskButton.setTextColor(clickAbleColor);
            taskButton.setSortId(0);
            taskButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TaskActivity.class);
                    startActivity(intent);
                }
            });
        }
        businessButtonList.add(taskButton);






        // The dispatch-worker button is controlled by the "repairTaskAssign" type but shows the
        // icons chosen for the schedule button above.
        int perDispatchWorker = permission.getType("repairTaskAssign");
        FunctionButton dispatchWorkerButton = new FunctionButton(getString(R.string.dispatch_worker));
        if (perDispatchWorker <= 0) {
            // Same icon variable as the denied schedule button, so both buttons look identical
            // when denied.
            dispatchWorkerButton.setDrawble(iconid_not_allowed);
            dispatchWorkerButton.setTextColor(unClickColor);
            dispatchWorkerButton.setSortId(1);
            dispatchWorkerButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            dispatchWorkerButton.setDrawble(iconid_allowed);
            dispatchWorkerButton.setTextColor(clickAbleColor);
            dispatchWorkerButton.setSortId(0);
            dispatchWorkerButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RepairTaskAssignActivity.class);
                    startActivity(intent);
                }
            });
        }
        businessButtonList.add(dispatchWorkerButton);







        // When granted, the hang-up button opens RepairTaskHangupActivity directly, with no URL or
        // other extras.
        int perTaskHangUp = permission.getType("repairTaskHangup");
        FunctionButton taskHangUpButton = new FunctionButton(getString(R.string.task_hang_up));
        if (perTaskHangUp <= 0) {
            taskHangUpButton.setDrawble(R.drawable.icon_task_hangup_gray);
            taskHangUpButton.setTextColor(unClickColor);
            taskHangUpButton.setSortId(1);
            taskHangUpButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            taskHangUpButton.setDrawble(R.drawable.icon_task_hangup);
            taskHangUpButton.setTextColor(clickAbleColor);
            taskHangUpButton.setSortId(0);
            taskHangUpButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RepairTaskHangupActivity.class);
                    startActivity(intent);
                }
            });
        }

        businessButtonList.add(taskHangUpButton);

        // The repair report opens ChartActivity natively, while the other report-style buttons
        // further down open web pages.
        int perRepairReport = permission.getType("repairReport");
        FunctionButton repairReportButton = new FunctionButton(getString(R.string.repair_report));
        if (perRepairReport <= 0) {
            repairReportButton.setDrawble(R.drawable.icon_repair_report_gray);
            repairReportButton.setTextColor(unClickColor);
            repairReportButton.setSortId(1);
            repairReportButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            repairReportButton.setDrawble(R.drawable.icon_repair_report);
            repairReportButton.setTextColor(clickAbleColor);
            repairReportButton.setSortId(0);
            repairReportButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ChartActivity.class);
                    startActivity(intent);
                }
            });
        }
        businessButtonList.add(repairReportButton);


        // The oneTask, oneTaskTG, oneTaskClose and oneTaskChart buttons differ only in permission
        // key, icons, title and URL constant; each URL is formatted with just the token and the
        // user guid.
        int perOneTask = permission.getType("oneTask");
        FunctionButton oneTaskButton = new FunctionButton(getString(R.string.one_task));
        if (perOneTask <= 0) {
            oneTaskButton.setDrawble(R.drawable.icon_one_task_gray);
            oneTaskButton.setTextColor(unClickColor);
            oneTaskButton.setSortId(1);
            oneTaskButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            oneTaskButton.setDrawble(R.drawable.icon_one_task);
            oneTaskButton.setTextColor(clickAbleColor);
            oneTaskButton.setSortId(0);
            oneTaskButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    // Two format arguments are passed here, unlike the four used by the
                    // organization-level buttons above, so Constant.oneTaskUrl has to expect
                    // exactly token then user guid.
                    intent.putExtra("url", String.format(Constant.oneTaskUrl, App.get().getToken(), App.get().getUserGuid()));
                    startActivity(intent);
                }
            });
        }

        businessButtonList.add(oneTaskButton);

        // Checked separately from "oneTask", so a user may be granted one of these buttons and
        // denied the other.
        int perOneTaskTG = permission.getType("oneTaskTG");
        FunctionButton oneTaskTgButton = new FunctionButton(getString(R.string.one_task_tg));
        if (perOneTaskTG <= 0) {
            oneTaskTgButton.setDrawble(R.drawable.icon_one_task_tg_gray);
            oneTaskTgButton.setTextColor(unClickColor);
            oneTaskTgButton.setSortId(1);
            oneTaskTgButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            oneTaskTgButton.setDrawble(R.drawable.icon_one_task_tg);
            oneTaskTgButton.setTextColor(clickAbleColor);
            oneTaskTgButton.setSortId(0);
            oneTaskTgButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    intent.putExtra("url", String.format(Constant.oneTaskTGUrl, App.get().getToken(), App.get().getUserGuid()));
                    startActivity(intent);
                }
            });
        }

        businessButtonList.add(oneTaskTgButton);

        // The close button reuses the icons of the ONE_TASK_LIST_JOB button built earlier, under a
        // different permission key.
        int perOneTaskClose = permission.getType("oneTaskClose");
        FunctionButton oneTaskCloseButton = new FunctionButton(getString(R.string.one_task_close));
        if (perOneTaskClose <= 0) {
            oneTaskCloseButton.setDrawble(R.drawable.icon_one_task_close_gray);
            oneTaskCloseButton.setTextColor(unClickColor);
            oneTaskCloseButton.setSortId(1);
            oneTaskCloseButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            oneTaskCloseButton.setDrawble(R.drawable.icon_one_task_close);
            oneTaskCloseButton.setTextColor(clickAbleColor);
            oneTaskCloseButton.setSortId(0);
            oneTaskCloseButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    intent.putExtra("url", String.format(Constant.oneTaskCloseUrl, App.get().getToken(), App.get().getUserGuid()));
                    startActivity(intent);
                }
            });
        }

        businessButtonList.add(oneTaskCloseButton);


        // Last business button; after it returns, initWorkButton sorts the list and redraws the
        // grid.
        int perOneTaskChart = permission.getType("oneTaskChart");
        FunctionButton oneTaskChartButton = new FunctionButton(getString(R.string.one_task_chart));
        if (perOneTaskChart <= 0) {
            oneTaskChartButton.setDrawble(R.drawable.icon_one_task_chart_gray);
            oneTaskChartButton.setTextColor(unClickColor);
            oneTaskChartButton.setSortId(1);
            oneTaskChartButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            oneTaskChartButton.setDrawble(R.drawable.icon_one_task_chart);
            oneTaskChartButton.setTextColor(clickAbleColor);
            oneTaskChartButton.setSortId(0);
            oneTaskChartButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    intent.putExtra("url", String.format(Constant.oneTaskChartUrl, App.get().getToken(), App.get().getUserGuid()));
                    startActivity(intent);
                }
            });
        }

        businessButtonList.add(oneTaskChartButton);
    }

    /**
     * Builds the seven daily-work buttons in the same granted or denied pattern as the business
     * builder and appends each to dailyworkButtonList.
     */
    private void initDayWorkButton() {
        final String noPermissionTip = getString(R.string.no_permission_tip);
        // Organization-level check: a null result denies the repair button; any non-null result
        // grants it.
        OrganizationPermissionEntity.Permission permissionRepair = App.get().getUser_2().findOrganizationPermission("repair-task-repair");
        FunctionButton repairButton = new FunctionButton(getString(R.string.task_repair));
        // These repair icons are shared with the "repairv2" button below, so two buttons in this
        // grid can show the same icon.
        Integer iconid_not_allowed = R.drawable.icon_repair_gray;
        Integer iconid_allowed = R.drawable.icon_repair;
        if (permissionRepair == null) {
            repairButton.setDrawble(iconid_not_allowed);
            repairButton.setTextColor(unClickColor);
            repairButton.setSortId(1);
            repairButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            repairButton.setDrawble(iconid_allowed);
            repairButton.setTextColor(clickAbleColor);
            repairButton.setSortId(0);
            repairButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    // Same URL template as the schedule button, with the "repair" segment
                    // selecting a different page and the same token, user guid and organization
                    // guid.
                    intent.putExtra("url", String.format(Constant.newPermissionMsgsDetailUrl, "repair", App.get().getToken(), App.get().getUserGuid(), App.get().getOrganizationGuid()));
                    startActivity(intent);
                }
            });
        }
        dailyworkButtonList.add(repairButton);


        // The cleaning permission is read under the key "cleaningv2"; a granted click opens
        // BaoJieRecordActivity.
        int perCleaning = permission.getType("cleaningv2");
        FunctionButton cleaningButton = new FunctionButton(getString(R.string.cleaning));
        if (perCleaning <= 0) {
            cleaningButton.setDrawble(R.drawable.icon_cleaning_gray);
            cleaningButton.setTextColor(unClickColor);
            cleaningButton.setSortId(1);
            cleaningButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            cleaningButton.setDrawble(R.drawable.icon_cleaning);
            cleaningButton.setTextColor(clickAbleColor);
            cleaningButton.setSortId(0);
            cleaningButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaoJieRecordActivity.class);
                    startActivity(intent);
                }
            });
        }
        dailyworkButtonList.add(cleaningButton);



        // Granted clicks open the native BaoXiuListActivity, unlike the first repair button, which
        // opens a web page.
        int perRepairs = permission.getType("repairv2");
        FunctionButton repairsButton = new FunctionButton(getString(R.string.repairs));
        if (perRepairs <= 0) {
            // Reuses the icon variable set for the first repair button in this method.
            repairsButton.setDrawble(iconid_not_allowed);
            repairsButton.setTextColor(unClickColor);
            repairsButton.setSortId(1);
            repairsButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            repairsButton.setDrawble(iconid_allowed);
            repairsButton.setTextColor(clickAbleColor);
            repairsButton.setSortId(0);
            repairsButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaoXiuListActivity.class);
                    startActivity(intent);
                }
            });
        }
        dailyworkButtonList.add(repairsButton);

        // The QR query button is controlled by the "houseQrcode" type.
        int perQrCodeQuery = permission.getType("houseQrcode");
        FunctionButton qrCodeButton = new FunctionButton(getString(R.string.qr_code_query));
        if (perQrCodeQuery <= 0) {
            qrCodeButton.setDrawble(R.drawable.icon_qrcode_gray);
            qrCodeButton.setTextColor(unClickColor);
            qrCodeButton.setSortId(1);
            qrCodeButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            qrCodeButton.setDrawble(R.drawable.icon_qrcode);
            qrCodeButton.setTextColor(clickAbleColor);
            qrCodeButton.setSortId(0);
            qrCodeButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    // This URL is built by plain concatenation rather than String.format, so the
                    // token is appended as a query parameter after Constant.qrCodeBaseUrl.
                    intent.putExtra("url", Constant.qrCodeBaseUrl + "?token=" + App.get().getToken() + "&appid=YOUR_APP_ID");
                    startActivity(intent);
                }
            });
        }
        dailyworkButtonList.add(qrCodeButton);


        // A granted night-watch button decides at click time, not at build time, which screen to
        // open.
        int perNightWatch = permission.getType("nightWatchv2");
        FunctionButton nightWatchButton = new FunctionButton(getString(R.string.night_watch));
        if (perNightWatch <= 0) {
            nightWatchButton.setDrawble(R.drawable.icon_night_watch_gray);
            nightWatchButton.setTextColor(unClickColor);
            nightWatchButton.setSortId(1);
            nightWatchButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            nightWatchButton.setDrawble(R.drawable.icon_night_watch);
            nightWatchButton.setTextColor(clickAbleColor);
            nightWatchButton.setSortId(0);
            nightWatchButton.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The community guid is read from preferences on every click, so a community
                    // chosen after the button was built is still picked up.
                    String CommunityGuid_XG = PreferenceUtil.get().getString("CommunityGuid_XG", null);
                    LOG.e("WorkFragment---CommunityGuid_XG-->" + CommunityGuid_XG);
                    // No community chosen yet: pick one first
                    if (CommunityGuid_XG == null || "".equals(CommunityGuid_XG)) {
                        Intent intent = new Intent(getActivity(), CommunityActivity.class);
                        // The extra tells CommunityActivity which page started it; its key is
                        // spelled "fromePage", and the receiving side must read the same key.
                        intent.putExtra("fromePage", "WorkFragment");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), XunGengTaskListActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
        dailyworkButtonList.add(nightWatchButton);


        //****************************************收银**********************************************************
        int cashierBill = permission.getType("casherBill");
        // The bill button's permission key is the literal "casherBill" read on the line above; a
        // granted click opens BillTaskListActivity.
        FunctionButton billButton = new FunctionButton(getString(R.string.bill));
        if (cashierBill <= 0) {
            billButton.setDrawble(R.drawable.cashier_bill_gary);
            billButton.setTextColor(unClickColor);
            billButton.setSortId(1);
            billButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            billButton.setDrawble(R.drawable.cashier_bill);
            billButton.setTextColor(clickAbleColor);
            billButton.setSortId(0);
            billButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BillTaskListActivity.class);
                    startActivity(intent);
                }
            });
        }
        dailyworkButtonList.add(billButton);

        // The equipment button opens a web page whose URL is formatted with the token and the user
        // guid only.
        int equipmentType = permission.getType("equipment");
        FunctionButton equipmentButton = new FunctionButton(getString(R.string.equipment));
        if (equipmentType <= 0) {
            equipmentButton.setDrawble(R.drawable.equipment_gary);
            equipmentButton.setTextColor(unClickColor);
            equipmentButton.setSortId(1);
            equipmentButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), noPermissionTip, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            equipmentButton.setDrawble(R.drawable.equipment);
            equipmentButton.setTextColor(clickAbleColor);
            equipmentButton.setSortId(0);
            equipmentButton.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    // Constant.equipmentUrl is filled with two values, token then user guid, in
                    // that order.
                    intent.putExtra("url", String.format(Constant.equipmentUrl, App.get().getToken(), App.get().getUserGuid()));
                    startActivity(intent);
                }
            });
        }
        dailyworkButtonList.add(equipmentButton);
    }

    /**
     * Empties the daily and business lists and creates any missing list or adapter, so
     * freshWorkButton still has valid lists even if initData has not prepared them.
     */
    private void clearWorkButtonList() {
        if (dailyworkButtonList == null) {
            dailyworkButtonList = new ArrayList<>();
        }
        // Clearing before the rebuild is what stops each resume from appending a second copy of
        // every button.
        dailyworkButtonList.clear();
        if (businessButtonList == null) {
            businessButtonList = new ArrayList<>();
        }
        businessButtonList.clear();
        // A newly created adapter is attached to its grid at once; an existing adapter is kept,
        // because it already holds the list that was just cleared.
        if (adapterDailyWork == null) {
            adapterDailyWork = new WorkButtonAdapter(getActivity(), dailyworkButtonList);
            gridView_daily_work.setAdapter(adapterDailyWork);
        }
        if (adapterBusinessWork == null) {
            adapterBusinessWork = new WorkButtonAdapter(getActivity(), businessButtonList);
            gridView_business_management.setAdapter(adapterBusinessWork);
        }
    }

    /**
     * Public entry for a full rebuild of the daily and business grids, used on every resume and
     * callable through the static workFragment field.
     */
    public void freshWorkButton() {
        LogManager.e("CommonCheckCache", "--WorkFragment---freshWorkButton--permission-" + permission);
        // Clearing has to happen before initWorkButton, since the builders only append and never
        // remove.
        clearWorkButtonList();
        initWorkButton();
    }

    /**
     * True builds the join button once and shows the join section; false hides it.
     */
    public void freshJoinButton(boolean visible) {
        // Called with true to show the join section and with false to hide it; hiding leaves the
        // list and its button in place for the next show.
        LogManager.e("CommonCheckCache", "--WorkFragment---freshJoinButton-----visible------>" + visible);
        if (visible) {

            // The null guard lets this run even before initData has created the list.
            if (joinButtonList == null) {
                joinButtonList = new ArrayList<>();
            }
            // Because the list is only filled when empty, repeated calls with true add no second
            // join button; for example, three calls in a row leave exactly one.
            if (joinButtonList.size() == 0) {
                FunctionButton joinButton = new FunctionButton(getString(R.string.join),
                        R.drawable.icon_join, clickAbleColor, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AccountWebViewActivity.class);
                        // The join URL is formatted with the token, the user guid and the user's
                        // tel field, all read at click time, so a later change to the user object
                        // is reflected.
                        intent.putExtra("url", String.format(Constant.joinPageUrl, App.get().getToken(), App.get().getUserGuid(), App.get().getUser_2().tel));
                        startActivity(intent);
                    }
                });
                joinButtonList.add(joinButton);
            }

            // A missing adapter is created and attached here; an existing one already holds
            // joinButtonList, so only the notification below is needed.
            if (adapterJoinWork == null) {
                adapterJoinWork = new WorkButtonAdapter(getActivity(), joinButtonList);
                gridView_join_management.setAdapter(adapterJoinWork);
            }
            // The redraw comes before the section is made visible, so the section is shown with
            // its current button.
            adapterJoinWork.notifyDataSetChanged();
            lin_joinId.setVisibility(View.VISIBLE);
        } else {
            // Only the container's visibility changes; the join list and adapter stay as they are.
            lin_joinId.setVisibility(View.GONE);
        }

    }
}
