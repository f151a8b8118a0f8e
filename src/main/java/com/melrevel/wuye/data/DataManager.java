/*
 * Builds request parameters and sends HTTP requests through the inherited task queue. Most static
 * helpers return a new list of name-value pairs for one endpoint. They append the user identity
 * fields through addUid and the app key through addAppKey. The request* methods wrap a URL
 * together with either those pairs or a JSON body, a parser and a token into a DataTask. They then
 * call add with a DataListener, which receives the parsed DataResult. The two refresh methods use
 * this path to fetch unread counts and update the home-screen badges.
 */
package com.melrevel.wuye.data;

import android.text.TextUtils;
import android.util.Log;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.U_HomeActivity;
import com.melrevel.wuye.data.task.TaskManager;
import com.melrevel.wuye.java_new.Parser_Java_new;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataManager extends TaskManager {

    /**
     * String keys naming the patrol and admin operations, each described by its trailing note.
     */
    public static final String patrol_task_list = "patrol_task_list";//任务列表
    public static final String patrol_check_task_detail = "patrol_check_task_detail";//任务-详情
    public static final String patrol_check_task_process = "patrol_check_task_process";//任务-流程
    public static final String patrol_node_detail = "patrol_node_detail";//任务节点-详情
    public static final String patrol_save_record = "patrol_save_record";//任务点巡记录
    public static final String patrol_get_daywork = "patrol_get_daywork";//领取一份任务
    public static final String patrol_check_node_process = "patrol_check_node_process";//任务节点的流程列表
    public static final String patrol_start_task = "patrol_start_task";//开始一个任务
    public static final String patrol_pause_task = "patrol_pause_task";//暂停巡查点
    public static final String patrol_restart_task = "patrol_restart_task";//重启巡查点
    public static final String patrol_upload_path = "patrol_upload_path";//上传路径
    public static final String patrol_upload_image = "patrol_upload_image";//上传图片
    public static final String patrol_delete_image = "patrol_delete_image";//删除图片

    public static final String admin_record_list = "admin_record_list";//通道记录列表
    public static final String admin_save_record = "admin_save_record";//上传记录
    public static final String admin_upload_image = "admin_upload_image";//上传图片
    public static final String admin_delete_image = "admin_delete_image";//删除上传的图片
    public static final String admin_get_location = "admin_get_location";//扫码获取巡查点
    public static final String admin_login_user = "admin_login_user";//登录
    public static final String admin_change_pwd = "admin_change_pwd";//修改密码
    public static final String admin_upload_avatar = "admin_upload_avatar";//上传头像
    public static final String admin_findpwd_send = "admin_findpwd_send";
    public static final String admin_findpwd_verify = "admin_findpwd_verify";
    public static final String admin_findpwd_reset = "admin_findpwd_reset";

    /**
     * Returns the instance held by App rather than creating one, so all callers share a single
     * task queue.
     */
    public static DataManager get() {
        return App.getDataManager();
    }

    public static List<NameValuePair> getX_Task(int taskProcessId) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("task_process_id", taskProcessId + ""));
        addUid(pairs);
        addAppKey(pairs);
        return pairs;
    }

    /**
     * Concatenating with "" turns a null auditProcess into the text "null".
     */
    public static List<NameValuePair> getX_TaskList(String auditProcess, String contract) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("task_process_id", auditProcess + ""));
        pairs.add(new BasicNameValuePair("days", contract));
        addUid(pairs);
        addAppKey(pairs);
        return pairs;
    }

    public static List<NameValuePair> getX_NodeDetail(String task_process_id, String node_id) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("task_process_id", task_process_id + ""));
        pairs.add(new BasicNameValuePair("node_id", node_id + ""));
        addUid(pairs);
        addAppKey(pairs);
        return pairs;
    }

    /**
     * image_ids is sent only when it is non-null and non-empty. Every other field is always added,
     * even when its value is null.
     */
    public static List<NameValuePair> getX_Up(String image_ids, String node_id,
                                              String task_process_id, String remark, int offline, String finish_time) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(image_ids))
            pairs.add(new BasicNameValuePair("image_ids", image_ids));
        pairs.add(new BasicNameValuePair("node_id", node_id));
        pairs.add(new BasicNameValuePair("task_process_id", task_process_id));
        pairs.add(new BasicNameValuePair("remark", remark));
        pairs.add(new BasicNameValuePair("offline", offline + ""));
        pairs.add(new BasicNameValuePair("finish_time", finish_time));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getX_RestartTask(int taskProcessId) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("task_process_id", taskProcessId + ""));
        addUid(pairs);
        addAppKey(pairs);
        return pairs;
    }

    public static List<NameValuePair> getX_PauseTask(int taskProcessId) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("task_process_id", taskProcessId + ""));
        addUid(pairs);
        addAppKey(pairs);
        return pairs;
    }

    public static List<NameValuePair> getX_StartTask(int taskId) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("task_id", taskId + ""));
        addUid(pairs);
        addAppKey(pairs);
        return pairs;
    }

    public static List<NameValuePair> getX_TaskProcess(int taskProcessId, int status_code) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("task_process_id", taskProcessId + ""));
        pairs.add(new BasicNameValuePair("status_code", status_code + ""));
        addUid(pairs);
        addAppKey(pairs);
        return pairs;
    }

    public static List<NameValuePair> getX_TaskListToday() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        addUid(pairs);
        addAppKey(pairs);
        return pairs;
    }

    /**
     * Only image_id plus the shared user and key fields end up in the list.
     */
    public static List<NameValuePair> getDelete(String community_guid, String image_id) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("image_id", image_id));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getDetail(String location_id) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("record_id", location_id));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getList(String image_id, String location_id, String days) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("record_id", location_id));
        pairs.add(new BasicNameValuePair("days", days));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getUp(String location_id, String image_ids, String location) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("image_ids", image_ids));
        pairs.add(new BasicNameValuePair("location_id", location));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    /**
     * Login pairs carry the app key but no user identity fields.
     */
    public static List<NameValuePair> getLogin(String x, String name) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("tel", x));
        pairs.add(new BasicNameValuePair("pwd", name));
        addAppKey(pairs);
        return pairs;
    }

    public static List<NameValuePair> getFindSend(String x) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("tel", x));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getFindVerify(String x, String name) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("tel", x));
        pairs.add(new BasicNameValuePair("code", name));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getFindReset(String x, String name, String sid) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("tel", x));
        pairs.add(new BasicNameValuePair("pwd", name));
        pairs.add(new BasicNameValuePair("sid", sid));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getResetPwd(String x, String oldPwd, String newPwd) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("oldpwd", oldPwd));
        pairs.add(new BasicNameValuePair("newpwd", newPwd));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getLocation(String qrcode) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("qrcode", qrcode));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getBankOrder(String orderId) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("order_id", orderId + ""));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    /**
     * order_id is added only when repair_id is non-empty and not "0". For example, (2, "0") sends
     * only status=2, while (2, "15") also sends order_id=15.
     */
    public static List<NameValuePair> getBankOrderList(int status, String repair_id) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("status", status + ""));
        if (!TextUtils.isEmpty(repair_id) && !repair_id.equals("0")) {
            pairs.add(new BasicNameValuePair("order_id", repair_id + ""));
        }
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getBankOrderResult(String comment, String orderId) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("comment", comment));
        pairs.add(new BasicNameValuePair("order_id", orderId + ""));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    /**
     * Same filtering as getBankOrderList, but the id is sent under the name repair_id.
     */
    public static List<NameValuePair> getXiuList(int status, String repair_id) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("status", status + ""));
        if (!TextUtils.isEmpty(repair_id) && !repair_id.equals("0")) {
            pairs.add(new BasicNameValuePair("repair_id", repair_id + ""));
        }
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getXiu(String repair_id) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("repair_id", repair_id + ""));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    public static List<NameValuePair> getXiuUp(String repair_id, String repair_materials, String repair_fee, String repair_remark) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("repair_id", repair_id + ""));
        pairs.add(new BasicNameValuePair("repair_materials", repair_materials + ""));
        pairs.add(new BasicNameValuePair("repair_fee", repair_fee + ""));
        pairs.add(new BasicNameValuePair("repair_remark", repair_remark + ""));
        addAppKey(pairs);
        addUid(pairs);
        return pairs;
    }

    /**
     * Fixed module value "PROPERTY_APP" plus the user identity fields and app key.
     */
    public static List<NameValuePair> getXGParams() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("module", "PROPERTY_APP"));
        addUid(pairs);
        addAppKey(pairs);
        return pairs;
    }

    public static void addAppKey(List<NameValuePair> pairs) {
        pairs.add(new BasicNameValuePair("APPKey", Constant.app_key));
    }

    /**
     * Reads uid and communityGuid from App.get().getUser_2() and the user guid from
     * App.get().getUserGuid(). Any exception is swallowed, and entries added before the throw stay
     * in the list. If getUser_2() returns null, the first add throws and no identity fields are
     * sent; the app key is still added by the caller.
     */
    public static void addUid(List<NameValuePair> pairs) {
        try {
            pairs.add(new BasicNameValuePair("uid", App.get().getUser_2().uid));
            pairs.add(new BasicNameValuePair("user_guid", App.get().getUserGuid()));
            pairs.add(new BasicNameValuePair("community_guid", App.get().getUser_2().communityGuid));
        } catch (Exception e) {
        }
    }

    /**
     * 带用户信息和APPKey的参数
     */
    public static List<NameValuePair> getParams() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        addUid(pairs);
        addAppKey(pairs);
        return pairs;
    }

    /**
     * The count is saved under KEY_TIP_COUNT on every completed response, but the "物业报修" badge is
     * refreshed only when status is 1. refreshBankTipCount writes the same key, so whichever
     * response finishes last leaves its value there.
     */
    public void refreshXiuCount() {
        request(Constant.unReadRepairCountUrl, false, new Parser(), getParams(), new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                //代表图标右上角显示多少个小红点
                Log.e("refreshXiuCount", "---refreshXiuCount------dataResult--property_repair_unread返回结果->" + dataResult);
                PreferenceUtil.get().setInt("KEY_TIP_COUNT", dataResult.count);
                if (dataResult.status == 1) {
                    U_HomeActivity.refreshTip("物业报修", dataResult.count, "repair");
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
            }
        });
    }

    /**
     * Same flow as refreshXiuCount for the "理财预约" badge.
     */
    public void refreshBankTipCount() {
        request(Constant.unReadBankCountUrl, false, new Parser(), getParams(), new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                //代表图标右上角显示多少个小红点
                PreferenceUtil.get().setInt("KEY_TIP_COUNT", dataResult.count);
                if (dataResult.status == 1) {
                    U_HomeActivity.refreshTip("理财预约", dataResult.count, "financialConsultant");
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
            }
        });
    }

    /**
     * The task gets the caller's parser, the pairs and the token from App, and is queued with
     * isPost false. Any exception while building or queuing the task is logged and not rethrown,
     * so the listener never hears of it.
     */
    public void request(String url, boolean getOrPost, DataParser dataParser, List<NameValuePair> pairs,
                        DataListener dataListener) {
        try {
            DataTask task = new DataTask(url, pairs);
            task.setDataParser(dataParser);
            task.setIsPost(false);
            task.token = App.get().getToken();
            add(task, dataListener);
        } catch (Exception e) {
            LOG.test("网络请求异常：" + LOG.getStackTrace(e));
        }
    }

    /**
     * dataParser为空时使用默认解析器
     */
    public void requestNew(String url, boolean getOrPost, List<NameValuePair> pairs, DataParser dataParser,
                           DataListener dataListener) {
        // Falls back to Parser_Java_new when no parser is given. Unlike request, exceptions here
        // reach the caller.
        if (dataParser == null) {
            dataParser = new Parser_Java_new();
        }
        DataTask task = new DataTask(url, pairs);
        task.token = App.get().getToken();
        task.setDataParser(dataParser);
        task.setIsPost(getOrPost);
        add(task, dataListener);
    }

    /**
     * POST请求，json作为请求体
     */
    public void requestNewPost(String url, String json, String token, DataParser dataParser,
                               DataListener dataListener) {
        // The JSON string becomes the request body, and the token comes from the caller rather
        // than from App.
        if (dataParser == null) {
            dataParser = new Parser_Java_new();
        }
        DataTask task = new DataTask(url);
        task.body = json;
        task.token = token;
        task.setDataParser(dataParser);
        task.setIsPost(true);
        add(task, dataListener);
    }

    /**
     * GET请求
     */
    public void requestNewGet(String url, String token, DataParser dataParser,
                              DataListener dataListener) {
        if (dataParser == null) {
            dataParser = new Parser_Java_new();
        }
        // Built from the URL alone, so no parameter pairs are attached; any query must already be
        // in the URL.
        DataTask task = new DataTask(url);
        task.setIsPost(false);
        task.token = token;
        task.setDataParser(dataParser);
        add(task, dataListener);
    }

    /**
     * PUT请求，json作为请求体
     */
    public void requestNewPut(String url, String json, String token, DataParser dataParser,
                              DataListener dataListener) {
        if (dataParser == null) {
            dataParser = new Parser_Java_new();
        }
        // Marked with isPut instead of setIsPost; the JSON goes in the body.
        DataTask task = new DataTask(url);
        task.body = json;
        task.token = token;
        task.setDataParser(dataParser);
        task.isPut = true;
        add(task, dataListener);
    }

}
