/*
 * Sends every business request of the app (repair lists, billing tasks, bills, payments, the
 * project/area/building/unit/house lookups, patrol lists and work-order close and hang-up actions)
 * through one shared instance. Each method builds its URL from a Constant template, attaches
 * App.get().getToken() and calls DataManager.get().requestNewGet or requestNewPost with an
 * anonymous DataListener. That listener's onCompleted routes a null result or null body to its own
 * onFail, parses the body with fastjson, ZDevBeanUtils or org.json, and passes a typed value to
 * the caller's OnDataFetchListener. onFail logs and forwards to the caller's onError. Results come
 * back only through the listener, never as return values, and every callback checks that the
 * listener is non-null. The only shared state is the singleton field and the repair-list cache
 * written to PreferenceUtil.
 */
package com.melrevel.wuye.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.Area;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuData;
import com.melrevel.wuye.baoixu_tianyueheng.data.BillDetails;
import com.melrevel.wuye.baoixu_tianyueheng.data.BuildBill;
import com.melrevel.wuye.baoixu_tianyueheng.data.Building;
import com.melrevel.wuye.baoixu_tianyueheng.data.CloseOrderResult;
import com.melrevel.wuye.baoixu_tianyueheng.data.CommunityData;
import com.melrevel.wuye.baoixu_tianyueheng.data.HangupResult;
import com.melrevel.wuye.baoixu_tianyueheng.data.HouseDetails;
import com.melrevel.wuye.baoixu_tianyueheng.data.NewBillList;
import com.melrevel.wuye.baoixu_tianyueheng.data.PreBay;
import com.melrevel.wuye.baoixu_tianyueheng.data.Unit;
import com.melrevel.wuye.baoixu_tianyueheng.data.UserHouse;
import com.melrevel.wuye.data.BillBuilding;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.melrevel.wuye.xungeng.XunGengList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务数据请求的统一管理类
 */
public class SiLinDataManager<T> {
    /**
     * Log tag for the Log.e calls in most methods. The work-order action methods use their own
     * tags instead.
     */
    private static final String TAG = "SiLinDataManager";

    /**
     * Raw-typed because the class is generic, so get() always hands back the same untyped instance
     * whatever T a caller has in mind.
     */
    private static SiLinDataManager siLinDataManager;

    /**
     * Private so that get() is the only way to obtain an instance.
     */
    private SiLinDataManager() { }

    /**
     * Creates the shared instance lazily on first use and returns the same object on every later
     * call.
     */
    public static SiLinDataManager get() {
        // The unlocked check skips synchronization once the instance exists, so only the first
        // calls pay for the lock.
        if (siLinDataManager == null) {
            synchronized (SiLinDataManager.class) {
                // Checked again inside the lock so that two threads that both saw null before
                // locking do not each build an instance.
                if (siLinDataManager == null) {
                    siLinDataManager = new SiLinDataManager();
                }
            }
        }
        return siLinDataManager;
    }

    //每页请求10条数据
    public static final int PAGE_SIZE = 10;

    /**
     * 获取报修列表
     *
     * @param status         列表类型，拼接在请求地址中，也用作缓存key
     * @param page
     * @param onDataFetchListener
     */
    public void getBaoXiuList(final String status, final int page, final OnDataFetchListener<BaoXiuData> onDataFetchListener) {
        // Status is appended unchanged, followed by a fixed page size of 10. For example, status
        // "done" and page 3 give repairListUrl + "done?size=10&page=3".
        String url = Constant.repairListUrl + status + "?size=" + PAGE_SIZE + "&page=" + page;
        Log.e(TAG, "---getDataNet--url-->" + url);

        // GET with the current login token. The two branches below decide whether the caller hears
        // onCompleted or onError.
        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        // A missing result or missing body is treated as a failure, so the
                        // caller's onError is called with whatever result arrived, possibly null.
                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        // 缓存json数据
                        PreferenceUtil.get().setString("baoxiuJson_" + status, result.resultString);
                        // The raw body was stored under "baoxiuJson_" + status before this parse
                        // runs, so each status keeps its own cached copy. A body that later fails
                        // to parse still replaces that copy, and the exception is routed to
                        // onFail.
                        try {
                            BaoXiuData BaoXiuData = ZDevBeanUtils.json2Bean(result.resultString, BaoXiuData.class);
                            if (onDataFetchListener != null) {
                                onDataFetchListener.onCompleted(BaoXiuData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "---获取报修列表失败！---" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                }
        );
    }

    /**
     * 使用fastjson解析
     * 收费员-获取已缴费楼栋任务列表
     */
    public void getPayedBillTaskList(final OnDataFetchListener<List<BuildBill.BillStatisticsVoBean>> onDataFetchListener) {
        // Unlike the unit and house variants, this request takes no parameters. The fixed URL is
        // sent as it is.
        String url = Constant.payedBillListUrl;
        Log.e(TAG, "---getBuildBillTaskList---url:" + url);
        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        try {
                            // fastjson maps the whole body onto BuildBill. Only its
                            // billStatisticsVo list goes on to the caller.
                            BuildBill billListData
                                    = JSON.parseObject(result.resultString, BuildBill.class);
                            if (onDataFetchListener != null) {
                                // The caller receives null instead of a list when parsing produced
                                // no object, so a listener must handle a null list as well as an
                                // empty one.
                                onDataFetchListener.onCompleted(billListData != null ? billListData.getBillStatisticsVo() : null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "---收费员楼栋任务列表失败！---" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                }
        );
    }

    /**
     * 使用fastjson解析
     * 收费员-获取楼栋任务列表
     */
    public void getBuildBillTaskList(final OnDataFetchListener<List<BuildBill.BillStatisticsVoBean>> onDataFetchListener) {
        // Top level of the collector's task drill-down (building, then unit, then house). All
        // three levels parse BuildBill and return the same list type.
        String url = Constant.buildBillListUrl;
        Log.e(TAG, "---getBuildBillTaskList---url:" + url);
        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        try {
                            BuildBill billListData
                                    = JSON.parseObject(result.resultString, BuildBill.class);
                            // If the parsed object is null, the listener receives null. A parse
                            // exception goes to onFail below, so the caller sees onError.
                            if (onDataFetchListener != null) {
                                onDataFetchListener.onCompleted(billListData != null ? billListData.getBillStatisticsVo() : null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "---收费员楼栋任务列表失败！---" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                }
        );
    }

    /**
     * 使用fastjson解析
     * 收费员-获取单元任务列表
     */
    public void getUnitBillTaskList(final String floor, final OnDataFetchListener<List<BuildBill.BillStatisticsVoBean>> onDataFetchListener) {
        // The floor value fills the one format specifier in unitBillListUrl. For example, floor
        // "B2" is substituted wherever the template holds its placeholder.
        String url = String.format(Constant.unitBillListUrl, floor);
        Log.e(TAG, "---getUnitBillTaskList---url:" + url);
        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        try {
                            BuildBill billListData
                                    = JSON.parseObject(result.resultString, BuildBill.class);
                            if (onDataFetchListener != null) {
                                // Same unwrapping as the building level: the caller gets
                                // billStatisticsVo, or null when nothing parsed.
                                onDataFetchListener.onCompleted(billListData != null ? billListData.getBillStatisticsVo() : null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "---收费员单元任务列表失败！---" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                }
        );
    }


    /**
     * 使用fastjson解析
     * 收费员-获取房间任务列表
     */
    public void getHouseBillTaskList(final String unit, final OnDataFetchListener<List<BuildBill.BillStatisticsVoBean>> onDataFetchListener) {
        // The unit identifier fills houseBillListUrl the same way that floor fills the unit-level
        // template.
        String url = String.format(Constant.houseBillListUrl, unit);
        Log.e(TAG, "---getUnitBillTaskList---url:" + url);
        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        try {
                            BuildBill billListData
                                    = JSON.parseObject(result.resultString, BuildBill.class);
                            if (onDataFetchListener != null) {
                                onDataFetchListener.onCompleted(billListData != null ? billListData.getBillStatisticsVo() : null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "---收费员房间任务列表失败！---" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                }
        );
    }

    /**
     * 使用fastjson解析
     * 收费员先获取负责的楼栋
     */
    public void getBillBuildingList(final String projGuid, final OnDataFetchListener<List<BillBuilding.ProjectUserBean.BuildingDescBean>> onDataFetchListener) {
        // projGuid is the only format argument. The response nests the buildings two levels deep,
        // under projectUser and then buildingDesc.
        String url = String.format(Constant.billBuildingUrl, projGuid);
        Log.e(TAG, "---getBillBuildingList---url:" + url);

        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        try {
                            BillBuilding billBuilding = JSON.parseObject(result.resultString, BillBuilding.class);
                            if (onDataFetchListener != null) {
                                // Both levels are checked, so a body without projectUser yields
                                // onCompleted(null) instead of a NullPointerException reaching the
                                // catch block.
                                onDataFetchListener.onCompleted(
                                        billBuilding != null
                                                && billBuilding.getProjectUser() != null ?
                                                billBuilding.getProjectUser().getBuildingDesc() : null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "---获取收费员负责的楼栋列表失败！---" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }

    /**
     * 查询收费历史账单列表
     */
    public void getPayBillList(final String houseGuid, final String payStatus, final int page, final int size, final OnDataFetchListener<NewBillList> onDataFetchListener) {
        // Format arguments are applied in the order houseGuid, page, size, so the placeholders in
        // payBillListUrl must follow that order.
        String url = String.format(Constant.payBillListUrl, houseGuid, page, size);
        JSONObject params = new JSONObject();
        String postParams = null;
        try {
            // org.json's put drops the key when the value is null, so a null payStatus gives the
            // body "{}".
            params.put("payStatus", payStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postParams = params.toString();
        Log.e(TAG, "---getPayBillList---url:" + url + "--postParams:" + postParams);

        // POST with the JSON body and the token. Parsing and error routing match the GET methods
        // above.
        DataManager.get().requestNewPost(url, postParams, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        try {
                            // fastjson maps the body directly onto NewBillList, and the caller
                            // receives the whole object, not an inner list.
                            NewBillList billListData = JSON.parseObject(result.resultString, NewBillList.class);
                            if (onDataFetchListener != null) {
                                onDataFetchListener.onCompleted(billListData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "---支付账单列表失败！---" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }


    /**
     * 查询收费历史账单列表
     */
    public void getPayBillPayedList(String houseGuid, final String payStatus, final int page, final int size, final OnDataFetchListener<NewBillList> onDataFetchListener) {
        // Note the argument order size, page, the reverse of getPayBillList. The template's
        // placeholders must match this order.
        String url = String.format(Constant.payedBillListUrl, size, page);
        String postParams = null;
        // Builds a query of two "eq" conditions, payStatus PAID and houseGuid, with empty sort and
        // params objects. For houseGuid "h1", the second condition's value becomes "h1".
        postParams = String.format("{\n" +
                "    \"conditions\":[\n" +
                "        {\n" +
                "            \"name\":\"payStatus\",\n" +
                "            \"operator\":\"eq\",\n" +
                "            \"value\":\"PAID\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"name\":\"houseGuid\",\n" +
                "            \"operator\":\"eq\",\n" +
                "            \"value\":\"%s\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"sort\":{\n" +
                "\n" +
                "    },\n" +
                "    \"params\":{\n" +
                "\n" +
                "    }\n" +
                "}", houseGuid);
        Log.e(TAG, "---getPayBillPayedList---url:" + url + "--postParams:" + postParams);

        // The response is handled exactly like getPayBillList, so callers can use one NewBillList
        // handler for both.
        DataManager.get().requestNewPost(url, postParams, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        try {
                            NewBillList billListData = JSON.parseObject(result.resultString, NewBillList.class);
                            if (onDataFetchListener != null) {
                                onDataFetchListener.onCompleted(billListData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "---支付账单列表失败！---" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }

    /**
     * 获取账单详情
     */
    public void getBillDetails(final String billGuid, final OnDataFetchListener<BillDetails.BillBean> onDataFetchListener) {
        // billGuid is the only format argument. The detail endpoint is read with GET.
        String url = String.format(Constant.payBillDetailsUrl, billGuid);

        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }
                        try {
                            // Parsed with ZDevBeanUtils instead of fastjson. Any exception thrown
                            // by that helper is caught and routed to onFail.
                            BillDetails billDetails = ZDevBeanUtils.json2Bean(result.resultString, BillDetails.class);
                            // The caller gets only the inner bill object. Its onCompleted is
                            // called only when the wrapper parsed to a non-null object.
                            if (onDataFetchListener != null && billDetails != null) {
                                onDataFetchListener.onCompleted(billDetails.getBill());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "---账单详情失败！---" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }

    /**
     * 预支付
     */
    public void payBillPrepay(String payType, boolean canCash, List<String> billGuids, final OnDataFetchListener<PreBay> onDataFetchListener) {
        // String.format renders the boolean as "true" or "false". For example, payType "WX" and
        // canCash false fill the template with "WX" and "false".
        String url = String.format(Constant.payBillPrepayUrl, payType, canCash);
        JSONObject params = new JSONObject();
        String postParams = null;
        try {
            // The list is sent as its toString form, not as a JSON array. Guids g1 and g2 give
            // {"bills":"[g1, g2]"}. billGuids must be non-null, or the call throws before any
            // request is sent.
            params.put("bills", billGuids.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postParams = params.toString();

        DataManager.get().requestNewPost(url, postParams, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        try {
                            // The raw body is logged after parsing so that the server's prepay
                            // response can be inspected whatever PreBay managed to map.
                            PreBay preBay = JSON.parseObject(result.resultString, PreBay.class);
                            Log.e(TAG, "---预支付 onCompleted---" + result.resultString);
                            // A null parse result ends the callback here, without calling the
                            // listener.
                            if (preBay == null) {
                                return;
                            }

                            if (onDataFetchListener != null) {
                                onDataFetchListener.onCompleted(preBay);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "---预支付失败！---" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }

    /**
     * 获取用户所拥有权限的项目列表
     */
    public void getCommunityList(final OnDataFetchListener<List<CommunityData>> onDataFetchListener) {
        // GET without parameters. The projects returned depend on the permissions behind the
        // token.
        String url = Constant.communitysUrl;

        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        try {

                            // org.json extracts the "communities" array, which is then turned back
                            // into a string for fastjson to map onto CommunityData objects.
                            JSONObject jsonObject = new JSONObject(result.resultString);
                            JSONArray communities = jsonObject.getJSONArray("communities");
                            List<CommunityData> list = JSON.parseArray(communities.toString(), CommunityData.class);
                            // An empty array is reported through onError. A missing "communities"
                            // key throws JSONException, which is also reported through onError.
                            if (list != null && list.size() > 0) {
                                if (onDataFetchListener != null) {
                                    onDataFetchListener.onCompleted(list);
                                }
                            } else {
                                onFail(result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        // Logs through the app's LOG helper rather than Log with TAG.
                        LOG.e("--RepairTaskAssignActivity-getCommunityList--onFail--" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }


    /**
     * 获取用户所拥有权限的收费项目列表
     */
    public void getBillCommunityList(final OnDataFetchListener<List<CommunityData>> onDataFetchListener) {
        // Same two-step parse as getCommunityList, but the array is read from the "communityList"
        // key.
        String url = Constant.projectCommunityUrl;

        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        try {

                            JSONObject jsonObject = new JSONObject(result.resultString);
                            JSONArray communities = jsonObject.getJSONArray("communityList");
                            List<CommunityData> list = JSON.parseArray(communities.toString(), CommunityData.class);
                            // Only a non-empty list reaches the caller's onCompleted.
                            if (list != null && list.size() > 0) {
                                if (onDataFetchListener != null) {
                                    onDataFetchListener.onCompleted(list);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        LOG.e("--RepairTaskAssignActivity-getCommunityList--onFail--" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }

    //获取分区列表
    public void getAreaList(String projectId, final OnDataFetchListener<Area> onDataFetchListener) {
        // Start of the location drill-down: project to area, area to building, building to unit,
        // unit to house. Each step formats one id into its template.
        String url = String.format(Constant.areaListByCommunityUrl, projectId);

        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        // The whole body is mapped onto Area and handed over without unwrapping,
                        // so the caller reads the list out of the wrapper itself.
                        Area areas = JSON.parseObject(result.resultString, Area.class);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onCompleted(areas);
                        }

                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "getAreaList  onFail--->" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }

    //获取楼栋列表
    public void getBuildingList(String areaId, final OnDataFetchListener<Building> onDataFetchListener) {
        // areaId comes from an Area obtained through getAreaList.
        String url = String.format(Constant.buildListByAreaIdUrl, areaId);

        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        // Like getAreaList, the caller receives the Building wrapper as parsed.
                        Building buildings = JSON.parseObject(result.resultString, Building.class);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onCompleted(buildings);
                        }

                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "getBuildingList  onFail--->" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }

    //获取单元列表
    public void getUnitList(String buildId, final OnDataFetchListener<Unit> onDataFetchListener) {
        // buildId comes from a building returned by getBuildingList.
        String url = String.format(Constant.unitListByBuildIdUrl, buildId);

        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        // The Unit wrapper is passed on whole, as at the other drill-down levels.
                        Unit units = JSON.parseObject(result.resultString, Unit.class);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onCompleted(units);
                        }

                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "getUnitList  onFail--->" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }

    //获取房屋列表
    public void getHouseList(String unitId, final OnDataFetchListener<UserHouse> onDataFetchListener) {
        // unitId comes from a unit returned by getUnitList. This is the last level of the
        // drill-down.
        String url = String.format(Constant.houseListByUnitIdUrl, unitId);

        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        // The UserHouse wrapper is passed on whole, the same as the other
                        // drill-down levels.
                        UserHouse userHouses = JSON.parseObject(result.resultString, UserHouse.class);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onCompleted(userHouses);
                        }

                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "getHouseList  onFail--->" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }

    //房屋详情
    public void getHouseDetails(String houseId, final OnDataFetchListener<HouseDetails.HouseBean> onDataFetchListener) {
        // houseId is the only format argument. Unlike the list levels, this method unwraps its
        // result.
        String url = String.format(Constant.houseDetailsUrl, houseId);

        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        HouseDetails houseDetails = JSON.parseObject(result.resultString, HouseDetails.class);
                        // The caller receives the inner house object, and only when the wrapper
                        // parsed to non-null.
                        if (onDataFetchListener != null && houseDetails != null) {
                            onDataFetchListener.onCompleted(houseDetails.getHouse());
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "getHouseDetails  onFail--->" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }


    /**
     * The status string chooses between two endpoints, and only the "all" endpoint uses projGuid
     * and page.
     */
    public void getNightWatchList(final String status, String projGuid, int page
            , final OnDataFetchListener<XunGengList> onDataFetchListener) {
        String url;
        // "all" fills XunGengListUrl with projGuid and then page. For example, status "all" and
        // page 2 put 2 in the second placeholder. Any other status uses the fixed
        // XunGengRecordListUrl, so projGuid and page have no effect.
        if ("all".equals(status)) {
            url = String.format(Constant.XunGengListUrl, projGuid, page);
        } else {
            url = Constant.XunGengRecordListUrl;
        }

        Log.e(TAG, "----getDataNet--status-->" + status + "--url-->" + url);

        DataManager.get().requestNewGet(url, App.get().getToken(), null,
                new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {

                        if (result == null || result.resultString == null) {
                            onFail(result);
                            return;
                        }

                        XunGengList xunGengList = JSON.parseObject(result.resultString, XunGengList.class);
                        // A null parse result is reported through onFail, so the caller sees
                        // onError instead of onCompleted(null).
                        if (onDataFetchListener != null && xunGengList != null) {
                            onDataFetchListener.onCompleted(xunGengList);
                        }else{
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e(TAG, "----getDataNet--onFail-->" + result);
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onError(result);
                        }
                    }
                });
    }

    /**
     * 去除当前集合中值为null的元素
     *
     * @param list 要过滤的集合
     * @return
     */
    public List<T> checkNullData(List<T> list) {
        // A null list is returned as null. Otherwise the same list object is changed in place and
        // returned, so it must support remove.
        if (list == null) {
            return null;
        }
        // Trace for [a, null, null, b]: at i=1 the null is removed, giving [a, null, b], and i
        // goes back to 0. The loop moves to i=1, removes the second null to give [a, b], and then
        // keeps b.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                // 删除后后面的元素前移，需重新检查当前位置
                i--;
            }
        }
        return list;
    }

    /**
     * 获取扫码支付二维码
     * @param payType
     */
    public void getRepairTaskPaySweepQrCode(String taskGuid, final String payType, final OnDataFetchListener<String> onDataFetchListener) {
        // taskGuid and payType fill the template in that order. The POST is sent with a null body.
        String url = String.format(Constant.qrCodePayUrl, taskGuid, payType);

        DataManager.get().requestNewPost(url, null, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {

                if (result == null || result.resultString == null) {
                    onFail(result);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.resultString);
                    // payType decides which response field holds the QR content: WXWEBPAY reads
                    // code_url, ALIPAY reads qr_code, and any other value produces no callback. A
                    // null payType throws here, and the catch below only prints it.
                    if (payType.equals("WXWEBPAY")) {//微信扫码支付
                        if (onDataFetchListener != null)
                            onDataFetchListener.onCompleted(jsonObject.getString("code_url"));
                    } else if (payType.equals("ALIPAY")) {//阿里支付宝扫码支付
                        if (onDataFetchListener != null)
                            onDataFetchListener.onCompleted(jsonObject.getString("qr_code"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(DataResult result) {
                Log.e(TAG, "--getRepairTaskPaySweepQrCode--onFail--->" + result);
                if (onDataFetchListener != null) {
                    // Here onError receives null, not the DataResult, so a caller of this method
                    // cannot read error details from the argument.
                    onDataFetchListener.onError(null);
                }
            }
        });
    }


    /**
     * 现金支付
     */
    public void cashPay(final List<String> billGuids, final OnDataFetchListener<String> onDataFetchListener) {
        // The whole request sits inside the try because put declares a checked JSONException. If
        // that is thrown, no request is sent.
        try {
            JSONObject params = new JSONObject();
            // Same encoding as payBillPrepay: the list's toString form under "bills", for example
            // "[g1, g2]".
            params.put("bills", billGuids.toString());

            String url = Constant.cashPayUrl;
            String postParams = params.toString();
            Log.e(TAG, "---crashPay---url:" + url + "--params:" + postParams);
            DataManager.get().requestNewPost(
                    url,
                    postParams,
                    App.get().getToken(),
                    null,
                    new DataListener() {
                        @Override
                        public void onCompleted(DataResult result) {

                            Log.e(TAG, "---onCompleted--" + result);

                            if (result == null || result.resultString == null) {
                                onFail(result);
                                return;
                            }

                            // Success is signalled only by HTTP code 200, and the caller receives
                            // an empty string as a bare acknowledgement. The body content is not
                            // read.
                            if (onDataFetchListener != null && result.resultCode == 200) {
                                onDataFetchListener.onCompleted("");
                            }
                        }

                        @Override
                        public void onFail(DataResult result) {
                            Log.e(TAG, "---现金支付失败！--" + result);
                            if (onDataFetchListener != null) {
                                onDataFetchListener.onError(result);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //关闭工单
    public void closeOrder(final String reasonId, final String closeDesc, final String workGuid, final String closePics, final OnDataFetchListener<CloseOrderResult> onDataFetchListener) {
        // workGuid fills closeRepairTaskUrl. The reason, text and pictures travel in the POST
        // body.
        String url = String.format(Constant.closeRepairTaskUrl, workGuid);

        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The three fields are added only when reasonId is set. Without it the body is "{}". A
            // null closeDesc or closePics is left out, because org.json's put removes keys with
            // null values.
            if (reasonId != null) {
                jsonObject.put("reasonId", reasonId);
                jsonObject.put("reasonText", closeDesc);
                jsonObject.put("closePics", closePics);
            }
            json = jsonObject.toString();
        } catch (Exception e) {
        }

        DataManager.get().requestNewPost(url, json, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                Log.e("closeOrder", "---关闭工单--onCompleted--" + result.resultString);
                // The response is read in two ways: a "task" object means the order closed,
                // otherwise message_code and message describe the rejection. Both outcomes reach
                // the caller through onCompleted, and onError is used only for transport failures.
                if (result.resultString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.resultString);
                        JSONObject task = jsonObject.optJSONObject("task");
                        if (task != null) {
                            //关闭成功
                            if (onDataFetchListener != null)
                                onDataFetchListener.onCompleted(new CloseOrderResult(true, null));
                        } else {
                            // getLong throws JSONException when message_code is absent, and that
                            // ends in the catch below. The == 400 test unboxes the Long, so it
                            // compares values, not references.
                            Long messageCode = jsonObject.getLong("message_code");
                            // Only code 400 is turned into a failure result that carries the
                            // server's message text.
                            if (messageCode == 400) {
                                //关闭失败，返回错误信息
                                String errMsg = jsonObject.getString("message");
                                if (onDataFetchListener != null)
                                    onDataFetchListener.onCompleted(new CloseOrderResult(false, errMsg));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                // The caller is told before the error text is logged.
                if (onDataFetchListener != null) onDataFetchListener.onError(dataResult);
                Log.e("closeOrder", "---关闭工单--onFail--" + dataResult.errorMsg);
            }
        });
    }

    //申请挂账
    public void requireHangupTask(final String reasonId, final String desc, final String taskGuid, final OnDataFetchListener<HangupResult> onDataFetchListener) {
        // Same request and response pattern as closeOrder, but the body carries reasonId and desc.
        String url = String.format(Constant.requireHangupTaskUrl, taskGuid);

        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Both fields are sent only with a reason. A null desc is dropped from the body by
            // org.json.
            if (reasonId != null) {
                jsonObject.put("reasonId", reasonId);
                jsonObject.put("desc", desc);
            }
            json = jsonObject.toString();
        } catch (Exception e) {
        }

        DataManager.get().requestNewPost(url, json, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                Log.e("requireHangupTask", "---申请工单挂账--onCompleted--" + result.resultString);
                // A "task" object in the response means the hang-up request was accepted.
                // Otherwise a message_code of 400 gives a HangupResult with success false and the
                // server's message.
                if (result.resultString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.resultString);
                        JSONObject task = jsonObject.optJSONObject("task");
                        if (task != null) {
                            //申请挂账成功
                            if (onDataFetchListener != null)
                                onDataFetchListener.onCompleted(new HangupResult(true, null));
                        } else {
                            // A missing message_code makes getLong throw, which lands in the catch
                            // below.
                            Long messageCode = jsonObject.getLong("message_code");
                            if (messageCode == 400) {
                                //申请失败
                                String errMsg = jsonObject.getString("message");
                                if (onDataFetchListener != null)
                                    onDataFetchListener.onCompleted(new HangupResult(false, errMsg));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                if (onDataFetchListener != null) onDataFetchListener.onError(dataResult);
                Log.e("requireHangupTask", "---申请工单挂账--onFail--" + dataResult.errorMsg);
            }
        });
    }

    //工单挂帐
    public void hangupTask(final String reasonId, final String desc, final String taskGuid, final OnDataFetchListener<HangupResult> onDataFetchListener) {
        // Posts to hangupTaskUrl with the same body and response handling as requireHangupTask, so
        // both return HangupResult.
        String url = String.format(Constant.hangupTaskUrl, taskGuid);

        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The body is "{}" unless reasonId is given.
            if (reasonId != null) {
                jsonObject.put("reasonId", reasonId);
                jsonObject.put("desc", desc);
            }
            json = jsonObject.toString();
        } catch (Exception e) {
        }

        DataManager.get().requestNewPost(url, json, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                Log.e("hangupTask", "---工单挂账--onCompleted--" + result.resultString);
                // The response is interpreted like the other task actions: a "task" object means
                // success, and message_code 400 carries the error message.
                if (result.resultString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.resultString);
                        JSONObject task = jsonObject.optJSONObject("task");
                        if (task != null) {
                            //挂帐成功
                            if (onDataFetchListener != null)
                                onDataFetchListener.onCompleted(new HangupResult(true, null));
                        } else {
                            Long messageCode = jsonObject.getLong("message_code");
                            if (messageCode == 400) {
                                //挂账返回的错误
                                String errMsg = jsonObject.getString("message");
                                if (onDataFetchListener != null)
                                    onDataFetchListener.onCompleted(new HangupResult(false, errMsg));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                if (onDataFetchListener != null) onDataFetchListener.onError(dataResult);
                Log.e("hangupTask", "---工单挂账--onFail--" + dataResult.errorMsg);
            }
        });
    }

    //驳回挂账
    public void rejectHangupTask(final String comment, final String taskGuid, final OnDataFetchListener<HangupResult> onDataFetchListener) {
        // Only a comment travels in the body. A null comment sends "{}".
        String url = String.format(Constant.rejectHangupUrl, taskGuid);

        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            if (comment != null) {
                jsonObject.put("comment", comment);
            }
            json = jsonObject.toString();
        } catch (Exception e) {
        }

        DataManager.get().requestNewPost(url, json, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                Log.e("rejectHangupTask", "---驳回工单挂账--onCompleted--" + result.resultString);
                // Both approval and a 400 rejection arrive through onCompleted, as a HangupResult
                // whose flag tells them apart.
                if (result.resultString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.resultString);
                        JSONObject task = jsonObject.optJSONObject("task");
                        if (task != null) {
                            //驳回挂账成功
                            if (onDataFetchListener != null)
                                onDataFetchListener.onCompleted(new HangupResult(true, null));
                        } else {
                            // The Long is unboxed for the comparison with 400, as in the other
                            // task actions.
                            Long messageCode = jsonObject.getLong("message_code");
                            if (messageCode == 400) {
                                //驳回失败
                                String errMsg = jsonObject.getString("message");
                                if (onDataFetchListener != null)
                                    onDataFetchListener.onCompleted(new HangupResult(false, errMsg));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                if (onDataFetchListener != null) onDataFetchListener.onError(dataResult);
                Log.e("rejectHangupTask", "---驳回工单挂账--onFail--" + dataResult.errorMsg);
            }
        });
    }

    //报告挂账进展
    public void reportHangupProgress(final String progress, final String taskGuid, final OnDataFetchListener<HangupResult> onDataFetchListener) {
        // progress is the only body field and is left out when null.
        String url = String.format(Constant.reportHangupProgressUrl, taskGuid);

        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            if (progress != null) {
                jsonObject.put("progress", progress);
            }
            json = jsonObject.toString();
        } catch (Exception e) {
        }

        DataManager.get().requestNewPost(url, json, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                Log.e("reportHangupProgress", "---报告挂账进展--onCompleted--" + result.resultString);
                // The same "task" or message_code 400 interpretation as the other work-order
                // actions. Other message codes produce no callback.
                if (result.resultString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.resultString);
                        JSONObject task = jsonObject.optJSONObject("task");
                        if (task != null) {
                            //进展上报成功
                            if (onDataFetchListener != null)
                                onDataFetchListener.onCompleted(new HangupResult(true, null));
                        } else {
                            Long messageCode = jsonObject.getLong("message_code");
                            if (messageCode == 400) {
                                //上报失败
                                String errMsg = jsonObject.getString("message");
                                if (onDataFetchListener != null)
                                    onDataFetchListener.onCompleted(new HangupResult(false, errMsg));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                if (onDataFetchListener != null) onDataFetchListener.onError(dataResult);
                Log.e("reportHangupProgress", "---报告挂账进展--onFail--" + dataResult.errorMsg);
            }
        });
    }
}
