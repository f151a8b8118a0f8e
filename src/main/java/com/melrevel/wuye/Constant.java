/*
 * Holds app-wide configuration and a per-install client id. When the class loads, a static block
 * reads keys, ids and base addresses from string resources through App.get(), sets isTest and
 * LOG.DEBUG, and then builds every endpoint by appending a fixed path to one of those bases. Many
 * endpoints contain %s slots meant for String.format-style arguments, filled in the order they
 * appear. getClint_id derives an id from a random UUID plus the device description that
 * getPhoneInfo saves in preferences, caching it in memory and in preferences.
 */
package com.melrevel.wuye;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.StringUtil;
import com.silinkeji.wuguan.R;

import java.util.UUID;

/**
 * All state is static and filled during class initialization, so the first access to any member
 * triggers the resource reads below.
 */
public class Constant {
    /**
     * Preference key under which getPhoneInfo saves the device description string and from which
     * getClint_id reads it.
     */
    private static final String PHONE_INFO = "PHONE_INFO";

    /**
     * These keys and base addresses are assigned once in the static block; they are public and
     * non-final, so any code can still overwrite them later.
     */
    public static String xg_access_key;
    public static String app_id;
    public static String url_sso;
    public static String url;
    public static String chartUrl;
    public static String accountUrl;
    public static String mapUrl;
    public static String aliyunAppKey;
    public static String aliyunAppSecret;
    public static String qrCodeBaseUrl;
    public static String app_key;
    public static String bm_ak;
    /**
     * Parsed as a long from a resource string; a non-numeric value makes class initialization
     * fail.
     */
    public static long yy_serviceId;
    public static String newBaoXiuUrl;

    public static final String X_App_Id = "wuguan";
    public static long xg_access_id;
    /**
     * Lazily built cache for getClint_id; private so it is only read and set through that method.
     */
    private static String client_id;
    /**
     * The initial true is replaced in the static block: only a resource value of exactly "1" keeps
     * it true.
     */
    public static boolean isTest = true;

    public static String orderUrl;
    public static String combinedPayUrl;
    public static String tyhPcmApp = "";

    /**
     * Query templates with three %s slots in the order token, userguid, organizationguid; the
     * second adds the closePage flag.
     */
    private static final String newPermissionAuth = "token=%s&userguid=%s&organizationguid=%s";
    private static final String newPermissionAuthAndClosePage = "token=%s&userguid=%s&organizationguid=%s&closePage=closePage";


    /**
     * Holds the equipmentUrl resource and serves as the base that equipmentUrl is built on.
     */
    public static String devcommunity;
    /**
     * List and detail suffixes are appended directly without a slash, so any separator has to be
     * part of the resource value.
     */
    public static String newPermissonDetailBaseUrl;
    /**
     * Each of the four oneTask addresses becomes its resource value plus a query with two %s
     * slots, token first and userguid second.
     */
    public static String oneTaskUrl = "";
    public static String oneTaskTGUrl = "";
    public static String oneTaskCloseUrl = "";
    public static String oneTaskChartUrl = "";

    /**
     * Patrol, cleaning and bank endpoints are relative to url and appended without a leading
     * slash, unlike the url_sso and newBaoXiuUrl paths, which start with "/".
     */
    public static String xunGengDayWorkUrl;
    public static String deleteXunGengPicUrl;
    public static String upXunGengPicUrl;
    public static String commitXunGengResultUrl;
    public static String pauseXunGengTaskUrl;
    public static String xunGengDetailsUrl;
    public static String xunGengTaskUrl;
    public static String reStartXunGengUrl;
    public static String startXunGengUrl;
    public static String xunGengListUrl;
    public static String xunGengNodeDetailsUrl;
    public static String xunGengCheckNodeProcessUrl;

    public static String unReadRepairCountUrl;
    public static String unReadBankCountUrl;
    public static String baoJie_locationInfoUrl;
    public static String baoJieListUrl;
    public static String commitBaoJieResultUrl;
    public static String upBaoJiePicUrl;
    public static String cleanBaoJiePicUrl;
    public static String baoJieDetailsUrl;
    public static String bankDetailsUrl;
    public static String bankUpUrl;
    public static String bankListUrl;


    /**
     * Location, push and version endpoints hang off mapUrl; registration, login and password
     * endpoints hang off url_sso.
     */
    public static String upLoadLocationUrl;
    public static String aliyunPushUrl;
    public static String appVersionUrl;
    public static String registUrl;
    public static String loginUrl;
    public static String logOutUrl;
    public static String userAvatarUrl;
    public static String userPermissionUrl;
    public static String resetCodeUrl;
    public static String setPswUrl;
    public static String editPswUrl;
    public static String registVerifyCodeUrl;
    public static String roleCommunityUrl;
    public static String staffPermisson;
    public static String organizationUrl;
    public static String newPermissionUrl;
    public static String BAO_XIU_COUNT_URL;
    public static String repairListUrl;
    public static String uploadPicUrl;
    public static String labelUrl;

    //region 报修详情以及流程
    public static String repairDetails;//报修流程的详情

    public static String receiveRepairTaskUrl;//接单
    public static String dispatcherReceiveRepairTaskUrl;//调度确认维修
    public static String presentRepairTaskUrl;//提交维修凭证
    public static String completeRepairUrl;//提交维修额外
    public static String evaluationRepairTaskUrl;//评价维修
    public static String repairCloseReasonList;//获取关闭原因列表
    public static String closeRepairTaskUrl;//关闭报修

    public static String taskHangupReasonList;//获取挂起原因列表
    public static String requireHangupTaskUrl;//申请挂起报修
    public static String hangupTaskUrl;//挂起报修
    public static String approveHangupUrl;//同意挂起报修
    public static String rejectHangupUrl;//拒绝挂起报修
    public static String cancelHangupUrl;//取消挂起
    public static String reportHangupProgressUrl;//报告挂起报修进度
    public static String underPayUrl;//报修线下支付
    public static String qrCodePayUrl;//报修生成二维码
    //endregion

    //region 派单配置以及操作
    public static String dispatchListUrl;
    public static String communityListUrl;
    public static String communityListInSchduleUrl;
    public static String schduleAndPayTypeUrl;
    public static String dispatchRepairTaskUrl;
    public static String staffListUrl;

    public static String organizeListUrl;
    public static String roleInfoUrl;
    public static String joinCertificationResultUrl;//提交加管理员审核

    public static String isCompanyUrl;//查询报修是否在参与审核或者已认证通过
    public static String joinStaffListUrl;
    public static String transRepairTaskToCompanyUrl;
    public static String transRepairTaskToJoinStaffUrl;
    public static String joinCompanyListUrl;
    public static String companyJoinCertificationResultUrl;//提交加入物业公司
    public static String workStatusUrl;//是否可接单
    public static String changeWorkStatusUrl;//切换接单状态
    public static String allowJoinUrl;//是否允许提交审核

    //消息中心
    public static String messageListUrl;

    //巡更
    public static String xunGengTaskStartUrl;
    public static String xunGengTaskStatusUpdateUrl;
    public static String XunGengTaskDetailsUrl;//巡更任务详情
    public static String XunGengRecordDetailsUrl;//巡更日志详情
    public static String XunGengListUrl;
    public static String XunGengRecordListUrl;
    public static String commitXunGengUrl;
    public static String communitysUrl;

    //保洁
    public static String baojieRecordQueryUrl;
    public static String baojieRecordCommitUrl;
    public static String baojieNodeDetailsUrl;


    /**
     * Filled with three %s slots (token, userguid, mobile), followed by a fragment placed after
     * the query string.
     */
    public static String joinPageUrl;

    /**
     * Owner billing: the list takes house, page and size; the detail takes one %s for the bill.
     */
    public static String payBillListUrl;//业主缴费列表
    public static String payBillDetailsUrl;//账单
    public static String payBillPrepayUrl;//预支付

    public static String billTaskListUrl;//账单报表
    public static String billBuildingUrl;//收费单位

    public static String projectCommunityUrl;//物业项目列表
    public static String areaListByCommunityUrl; //区域列表
    public static String buildListByAreaIdUrl;  //楼栋列表
    public static String unitListByBuildIdUrl;  //单元列表
    public static String houseListByUnitIdUrl;  //房屋列表
    public static String houseDetailsUrl;       //房屋详情

    public static String cashPayUrl;//现金缴费接口

    public static String equipmentUrl;

    /**
     * Empty until the static block appends list or detail queries to newPermissonDetailBaseUrl.
     */
    public static String newPermissionMsgsDetailUrl = "";
    public static String newPermissionMsgDetailUrl = "";

    /**
     * shkOneTask is the shared prefix that the three list and detail addresses below are built on.
     */
    public static String shkOneTask = "";
    public static String shkOneTaskListUrl = "";
    public static String shkOneTaskListJobUrl = "";
    public static String shkOneTaskMsgDetailUrl = "";

    /**
     * Cashier bill counts drill down from building to unit to house; each lower level takes the
     * parent's %s.
     */
    public static String buildBillListUrl;//楼栋账单
    public static String unitBillListUrl;//单元账单
    public static String houseBillListUrl;//门牌账单
    public static String payedBillListUrl;//已缴费列表

    /**
     * Set to a fixed address in the static block rather than read from resources.
     */
    public static String privacyPolicyPageUrl = "";

    static {
        // App.get() must already return a live application when Constant is first touched; if this
        // block throws, Java raises ExceptionInInitializerError, and every later use of the class
        // fails with NoClassDefFoundError.
        Resources resources = App.get().getResources();
        app_key = resources.getString(R.string.app_key);
        yy_serviceId = Long.parseLong(resources.getString(R.string.bd_yy_serviceId));
        bm_ak = resources.getString(R.string.bd_map_app_key);
        isTest = resources.getString(R.string.is_test).equals("1");
        // Debug logging follows the test flag, so test builds log and other builds do not.
        LOG.DEBUG = isTest;
        xg_access_id = Long.parseLong(resources.getString(R.string.xg_access_id));
        xg_access_key = resources.getString(R.string.xg_access_key);
        app_id = resources.getString(R.string.app_id);
        url_sso = resources.getString(R.string.url_sso);
        url = resources.getString(R.string.url);
        chartUrl = resources.getString(R.string.chartUrl);
        orderUrl = resources.getString(R.string.orderUrl);
        accountUrl = resources.getString(R.string.accountUrl);
        mapUrl = resources.getString(R.string.aliyunPushUrl);
        aliyunAppKey = resources.getString(R.string.aliyunAppKey);
        aliyunAppSecret = resources.getString(R.string.aliyunAppSecret);
        newBaoXiuUrl = resources.getString(R.string.newBaoXiuUrl);
        qrCodeBaseUrl = resources.getString(R.string.qrCodeBaseUrl);
        devcommunity = resources.getString(R.string.equipmentUrl);
        newPermissonDetailBaseUrl = resources.getString(R.string.newPermissonDetailUrl);
        // The appended query fixes appid and leaves token and userguid as %s slots.
        oneTaskUrl = resources.getString(R.string.oneTaskUrl) + "?token=%s&appid=dongya&userguid=%s";
        oneTaskTGUrl = resources.getString(R.string.oneTaskTGUrl) + "?token=%s&appid=dongya&userguid=%s";
        oneTaskCloseUrl = resources.getString(R.string.oneTaskCloseUrl) + "?token=%s&appid=dongya&userguid=%s";
        oneTaskChartUrl = resources.getString(R.string.oneTaskChartUrl) + "?token=%s&appid=dongya&userguid=%s";

        tyhPcmApp = resources.getString(R.string.tyhPcmApp);

        // The assignment order matters: url, url_sso, mapUrl, newBaoXiuUrl and the other bases
        // must be set above before any derived address concatenates them, or the derived address
        // would start with "null".
        xunGengDayWorkUrl = url + "v1/patrol/get_daywork";
        deleteXunGengPicUrl = url + "v1/patrol/delete_image";
        upXunGengPicUrl = url + "v1/patrol/upload_image";
        commitXunGengResultUrl = url + "v1/patrol/save_record";
        pauseXunGengTaskUrl = url + "v1/patrol/pause_task";
        xunGengDetailsUrl = url + "v1/patrol/check_task_detail";
        xunGengTaskUrl = url + "v1/patrol/check_task_process";
        reStartXunGengUrl = url + "v1/patrol/restart_task";
        startXunGengUrl = url + "v1/patrol/start_task";
        xunGengListUrl = url + "v1/patrol/task_list";
        xunGengNodeDetailsUrl = url + "v1/patrol/node_detail";
        xunGengCheckNodeProcessUrl = url + "v1/patrol/check_node_process";

        unReadRepairCountUrl = url + "v1/property/property_repair_unread";
        unReadBankCountUrl = url + "v1/bank/order_unread";
        baoJie_locationInfoUrl = url + "v1/clean/get_location";
        baoJieListUrl = url + "v1/clean/record_list";
        commitBaoJieResultUrl = url + "v1/clean/save_record";
        upBaoJiePicUrl = url + "v1/clean/upload_image";
        cleanBaoJiePicUrl = url + "v1/clean/delete_image";
        baoJieDetailsUrl = url + "v1/clean/record_detail";
        bankDetailsUrl = url + "v1/bank/order_info";
        bankUpUrl = url + "v1/bank/order_report";
        bankListUrl = url + "v1/bank/order_list";


        // mapUrl has no trailing slash handling here; paths start with "/api".
        upLoadLocationUrl = mapUrl + "/api/v1/coordinates";
        aliyunPushUrl = mapUrl + "/api/v1/push/device";
        appVersionUrl = mapUrl + "/api/v1/version";
        registUrl = url_sso + "/v1/user";
        loginUrl = url_sso + "/v1/login/";
        logOutUrl = url_sso + "/v1/logout";
        userAvatarUrl = url_sso + "/v1/user/avatar";
        userPermissionUrl = url_sso + "/v1/user/permission";
        // The %s is the user path segment; the trailing slash is part of the address.
        resetCodeUrl = url_sso + "/v1/user/%s/reset_code/";
        setPswUrl = url_sso + "/v1/user/%s/password/reset";
        editPswUrl = url_sso + "/v1/user/password";
        registVerifyCodeUrl = url_sso + "/v1/user/verify_code/";
        roleCommunityUrl = url_sso + "/v1/role/community/";
        staffPermisson = url_sso + "/v1/staff/permission";
        organizationUrl = url_sso + "/v1/manager/shokai/user/subSystem/chime/organization/role";
        newPermissionUrl = url_sso + "/v1/manager/shokai/permission/subSystem/chime/organization/%s/list";
        BAO_XIU_COUNT_URL = newBaoXiuUrl + "/chime/api/v1/repairTask/repairer/status/assignment/count";
        repairListUrl = newBaoXiuUrl + "/chime/api/v2/repairTask/repairer/status/";
        uploadPicUrl = newBaoXiuUrl + "/chime/api/v1/upload";
        labelUrl = newBaoXiuUrl + "/chime/api/v1/manager/addresslabel/label";
        repairDetails = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s";
        receiveRepairTaskUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/accept";
        dispatcherReceiveRepairTaskUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/ccAccept";
        presentRepairTaskUrl = newBaoXiuUrl + "/chime/api/v1/repairTask/%s/present";
        completeRepairUrl = newBaoXiuUrl + "/chime/api/v2/repairTask/%s/complete";//完成或转保养任务
        // Two slots: the first in the repairTask segment, the second after rank.
        evaluationRepairTaskUrl = newBaoXiuUrl + "/chime/api/v1/repairTask/%s/rank/%s";
        repairCloseReasonList = newBaoXiuUrl + "/chime/api/v1/manager/reason/list";
        closeRepairTaskUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/close";
        taskHangupReasonList = newBaoXiuUrl + "/chime/api/v1/manager/hangupreason/list";
        requireHangupTaskUrl = newBaoXiuUrl + "/chime/api/v1/repairTask/%s/requireHangup";
        hangupTaskUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/hangup";
        approveHangupUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/approveHangup";
        rejectHangupUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/rejectHangup";
        cancelHangupUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/cancelHangup";
        reportHangupProgressUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/progress";
        underPayUrl = newBaoXiuUrl + "/chime/api/v1/repairTask/%s/pay/cash";
        // Two slots: the task in the repairTask segment and the value after pay.
        qrCodePayUrl = newBaoXiuUrl + "/chime/api/v1/repairTask/%s/pay/%s/qrcode/true/prepay";
        // Page comes before size; for example, formatting with 1 and 20 yields
        // "...admin/query?page=1&size=20".
        dispatchListUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/admin/query?page=%s&size=%s";
        communityListUrl = newBaoXiuUrl + "/chime/api/v1/manager/scheduleCenter/community/list";
        communityListInSchduleUrl = newBaoXiuUrl + "/chime/api/v1/manager/scheduleCenter/%s/community/list/all";
        schduleAndPayTypeUrl = newBaoXiuUrl + "/chime/api/v1/repairTask/query/state";
        dispatchRepairTaskUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/staffs";
        staffListUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/assignment/list";
        organizeListUrl = newBaoXiuUrl + "/chime/api/v1/manager/organize/list";
        roleInfoUrl = newBaoXiuUrl + "/chime/api/v1/manager/staff";
        joinCertificationResultUrl = newBaoXiuUrl + "/chime/api/v1/certification/join";


        isCompanyUrl = newBaoXiuUrl + "/chime/api/v1/manager/certification/join/isCompany";
        joinStaffListUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/join/assignment/list";
        // Two slots: the task first, then the company segment.
        transRepairTaskToCompanyUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/company/%s";
        transRepairTaskToJoinStaffUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/%s/join/staffs";
        joinCompanyListUrl = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/company/list";
        companyJoinCertificationResultUrl = newBaoXiuUrl + "/chime/api/v1/certification/join/company";
        workStatusUrl = newBaoXiuUrl + "/chime/api/v1/login/status";
        changeWorkStatusUrl = newBaoXiuUrl + "/chime/api/v1/login/%s";
        allowJoinUrl = newBaoXiuUrl + "/chime/api/v1/certification/join/allowJoin";
        messageListUrl = newBaoXiuUrl + "/chime/api/v1/manager/notify/type/%s/list";

        xunGengTaskStartUrl = newBaoXiuUrl + "/chime/api/v1/manager/xg/%s/start";//开始巡更任务
        // Two slots after log, both filled positionally.
        xunGengTaskStatusUpdateUrl = newBaoXiuUrl + "/chime/api/v1/manager/xg/log/%s/%s";
        XunGengTaskDetailsUrl = newBaoXiuUrl + "/chime/api/v1/manager/xg/%s";
        XunGengRecordDetailsUrl = newBaoXiuUrl + "/chime/api/v1/manager/xg/log/%s";
        // Page size is fixed at 10; slots are community first and page second.
        XunGengListUrl = newBaoXiuUrl + "/chime/api/v1/manager/xg/community/%s/start/list?size=10&page=%s";
        XunGengRecordListUrl = newBaoXiuUrl + "/chime/api/v1/manager/xg/log/list";
        // Two slots: the log segment and the node segment.
        commitXunGengUrl = newBaoXiuUrl + "/chime/api/v1/manager/xg/log/%s/node/%s/check";

        communitysUrl = newBaoXiuUrl + "/chime/api/v1/manager/community/list";

        baojieRecordQueryUrl = newBaoXiuUrl + "/chime/api/v1/manager/cleaning/log/query";
        baojieRecordCommitUrl = newBaoXiuUrl + "/chime/api/v1/manager/cleaning/%s/log";
        baojieNodeDetailsUrl = newBaoXiuUrl + "/chime/api/v1/manager/cleaning/%s";

        joinPageUrl = accountUrl + "?token=%s&appid=dongya&userguid=%s&mobile=%s#/isVerified/certification";

        // Three slots in the order house, page, size.
        payBillListUrl = newBaoXiuUrl + "/chime/api/v1/bill/house/%s/list?page=%s&size=%s";//业主缴费列表
        payBillDetailsUrl = newBaoXiuUrl + "/chime/api/v1/bill/%s";//账单详情
        // Two slots: after pay and after qrcode.
        payBillPrepayUrl = newBaoXiuUrl + "/chime/api/v1/bill/paybill/pay/%s/qrcode/%s/prepay";//预支付
        billTaskListUrl = newBaoXiuUrl + "/chime/api/v1/manager/project/cashier/bill/count";//账单报表tab
        billBuildingUrl = newBaoXiuUrl + "/chime/api/v1/manager/project/user/%s";//账单收费单位

        projectCommunityUrl = newBaoXiuUrl + "/chime/api/v1/manager/project/community";
        areaListByCommunityUrl = newBaoXiuUrl + "/chime/api/v1/manager/community/%s/area/list";
        buildListByAreaIdUrl = newBaoXiuUrl + "/chime/api/v1/manager/community/area/%s/building/list";
        unitListByBuildIdUrl = newBaoXiuUrl + "/chime/api/v1/manager/community/building/%s/unit/list";
        houseListByUnitIdUrl = newBaoXiuUrl + "/chime/api/v1/manager/community/unit/%s/house/query";
        houseDetailsUrl = newBaoXiuUrl + "/chime/api/v1/community/house/%s";
        cashPayUrl = newBaoXiuUrl + "/chime/api/v1/manager/bill/paybill/cashpay";//现金缴费
        // Unlike the oneTask addresses, appid here is "wuguan"; the slots are token then userguid.
        equipmentUrl = devcommunity + "?token=%s&appid=wuguan&userguid=%s";

        // Both addresses take token, userguid and organizationguid; only the detail variant adds
        // closePage.
        newPermissionMsgsDetailUrl = newPermissonDetailBaseUrl + "list?token=%s&userguid=%s&organizationguid=%s";
        newPermissionMsgDetailUrl = newPermissonDetailBaseUrl + "detail?token=%s&userguid=%s&organizationguid=%s&closePage=closePage";

        // tyhPcmApp is followed by the path with no separator check, so the resource value must
        // end with "/" to form a valid path.
        shkOneTask = tyhPcmApp + "shk-one-task/";
        shkOneTaskListUrl = shkOneTask + "list?token=%s&userguid=%s&organizationguid=%s&closePage=closePage";
        shkOneTaskListJobUrl = shkOneTask + "list/job?token=%s&userguid=%s&organizationguid=%s&closePage=closePage";
        // Four slots: the item in the path before detail, then token, userguid and
        // organizationguid.
        shkOneTaskMsgDetailUrl = shkOneTask + "%s/detail?token=%s&userguid=%s&organizationguid=%s&closePage=closePage";

        buildBillListUrl = newBaoXiuUrl + "/chime/api/v1/manager/project/cashier/buildBill/count";
        unitBillListUrl = newBaoXiuUrl + "/chime/api/v1/manager/project/cashier/build/%s/unit/bill/count";
        houseBillListUrl = newBaoXiuUrl + "/chime/api/v1/manager/project/cashier/unit/%s/house/bill/count";
        // The order here is size then page, the reverse of dispatchListUrl, so arguments must be
        // passed in this order.
        payedBillListUrl = newBaoXiuUrl + "/chime/api/v1/manager/bill/query?size=%s&page=%s";

        privacyPolicyPageUrl = "https://policy.example/wuguan-policy.html";
    }

    /**
     * Lookup goes from memory to preferences to a new id. A new id is saved to preferences only
     * when phone info exists; otherwise it lives in memory for this process only.
     */
    public static String getClint_id() {
        // Repeated calls in one process return the same id without touching preferences.
        if (client_id != null) {
            return client_id;
        }

        // An id saved by an earlier run takes precedence, so the id survives restarts once stored.
        client_id = PreferenceUtil.get().getString("X-Client-Id", null);
        if (client_id != null) {
            return client_id;
        }

        // Tries to collect device info first; getPhoneInfo may still store nothing, and the check
        // below handles that case.
        if (StringUtil.isEmpty(PreferenceUtil.get().getString(PHONE_INFO, ""))) {
            Constant.getPhoneInfo(App.get());
        }
        if (StringUtil.isEmpty(PreferenceUtil.get().getString(PHONE_INFO, ""))) {
            // No phone info is available, so the id is kept in memory only, until phone info can
            // be saved.
            client_id = "android." + UUID.randomUUID().toString();
            return client_id;
        } else {
            // The result looks like "android.<uuid>.<model>.<brand>.api<sdk>.android<release>",
            // since the saved info starts with a dot.
            client_id = "android." + UUID.randomUUID().toString() + PreferenceUtil.get().getString(PHONE_INFO, "");
            PreferenceUtil.get().setString("X-Client-Id", client_id);
            return client_id;
        }
    }

    /**
     * Builds a dot-separated device description and saves it under PHONE_INFO. It returns without
     * saving anything when there is no TelephonyManager or, on API 23 and later, when
     * READ_PHONE_STATE has not been granted.
     */
    public static void getPhoneInfo(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneMgr == null) {
            return;
        }
        // Runtime permission checks exist from API 23 onward; below that, the manifest grant
        // applies and the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String imeiNo = "";
        // Below API 29 the device and subscriber ids are read; from API 29 on, ordinary apps
        // cannot read them, so random UUIDs take their place. Either way, these two values reach
        // only the log line, not the saved string.
        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
            imeiNo = phoneMgr.getDeviceId();
        } else {
            imeiNo = UUID.randomUUID().toString();
        }
        String imsi = "";
        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
            imsi = phoneMgr.getSubscriberId();
        } else {
            imsi = UUID.randomUUID().toString();
        }
        String phoneModel = Build.MODEL;
        String phoneBrand = Build.BRAND;
        // Build.VERSION.SDK is the string form of the SDK level, so it is concatenated without
        // conversion.
        String buildSdkLevel = Build.VERSION.SDK;
        String phoneVersion = Build.VERSION.RELEASE;
        Log.d("LoginActivity", "手机IMEI号：" + imeiNo + "--手机型号：" + phoneModel + "--手机品牌：" + phoneBrand
                + "--Android版本号:" + buildSdkLevel + "--设备的系统版本:" + phoneVersion);
        // The leading dot lets getClint_id append this string directly after the UUID.
        PreferenceUtil.get().setString(PHONE_INFO, "." + phoneModel + "." + phoneBrand + ".api" + buildSdkLevel + ".android" + phoneVersion);
    }
}
