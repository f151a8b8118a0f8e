/*
 * Lets a user close a repair work order by picking one reason from a server-supplied list and
 * confirming in a dialog. onCreate reads the order's identifiers from the Intent, builds the
 * views, then fetches the reasons into reasonList, which ReasonAdapter renders. A row tap stores
 * the chosen reason's id in reasonId and redraws the check icons. The close button needs a chosen
 * reason, opens the confirm dialog, and its OK button posts the close request. On success a
 * broadcast is sent and the screen finishes.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.CloseOrderReason;
import com.melrevel.wuye.data.DataLinstener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关闭工单
 */
public class CloseOrderActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView pullRefreshId;
    private LinearLayout lin_lodingProgressId;
    private RelativeLayout rel_contener;
    private ReasonAdapter adapter;
    /**
     * Filled only by getReasonList's success callback; both the adapter and the row-click handler
     * index into it.
     */
    private List<CloseOrderReason> reasonList;
    /**
     * Check icons indexed by reason row, so the click handler can repaint every visible row
     * without rebinding the list.
     */
    private List<ImageView> imgList;
    /**
     * Id of the tapped reason as a string; stays null until a row is tapped, which keeps the close
     * button from opening the dialog.
     */
    private String reasonId;
    /**
     * Task key put into the close request's URL path.
     */
    private String taskGuid;
    /**
     * Shown only as the order number in the confirmation dialog text.
     */
    private String orderid;

    private AlertDialog dialogPayInsure;//确认关闭工单dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_order);
        // Must run before getReasonList, because that request's callback uses the adapter, list
        // and views created here.
        findViews();

        taskGuid = getIntent().getStringExtra("taskGuid");
        orderid = getIntent().getStringExtra("orderid");
        getReasonList();
    }

    /**
     * 初始化UI
     */
    private void findViews() {
        //返回
        TextView tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);
        //标题
        TextView tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_main_title.setText("关闭工单");

        //刷新控件
        pullRefreshId = (PullToRefreshListView) findViewById(R.id.pullRefreshId);
        // Pull gestures are turned off; the widget is used here only as a plain list.
        pullRefreshId.setMode(PullToRefreshBase.Mode.DISABLED);
        //提交
        Button btn_closeOrderId = (Button) findViewById(R.id.btn_closeOrderId);
        btn_closeOrderId.setOnClickListener(this);
        //进度条
        lin_lodingProgressId = (LinearLayout) findViewById(R.id.lin_lodingProgressId);
        //内容
        rel_contener = (RelativeLayout) findViewById(R.id.rel_contener);
        //关闭原因选择
        imgList = new ArrayList<>();

        reasonList = new ArrayList<>();
        adapter = new ReasonAdapter();
        pullRefreshId.setAdapter(adapter);
        pullRefreshId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one because the wrapped ListView's first row is the
                // pull-to-refresh header: tapping the third reason gives position 3 and reads
                // reasonList index 2.
                reasonId = reasonList.get(position - 1).getId() + "";
                // imgList index i is the icon last bound for reason row i.
                for (int i = 0; i < imgList.size(); i++) {
                    if (i == position - 1) {
                        imgList.get(i).setImageResource(R.drawable.pay_checked);
                    } else {
                        imgList.get(i).setImageResource(R.drawable.pay_check);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.btn_closeOrderId:
                if (reasonId != null) {
                    //显示是否确认关闭工单dialog
                    showPayInsureDialog();
                } else {
                    Toast.makeText(this, "请选择关闭理由！", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交关闭工单
     */
    private void closeOrder() {
        // The close endpoint is keyed by taskGuid, for example .../repairTask/{taskGuid}/close.
        String url = Constant.newBaoXiuUrl + "/chime/api/v1/manager/repairTask/" + taskGuid + "/close";
        String data = null;
        try {
            JSONObject json = new JSONObject();
            // Always true here, since the dialog that calls this can only be opened once a reason
            // is set.
            if (reasonId != null) {
                json.put("reasonId", reasonId);
            }
            data = json.toString();
        } catch (Exception e) {}
        lin_lodingProgressId.setVisibility(View.VISIBLE);

        DataManager.get().requestNewPost(url, data, App.get().getToken(), null,
                new DataLinstener() {
                    @Override
                    public void onCompleted(DataResult dataResult) {
                        lin_lodingProgressId.setVisibility(View.GONE);
                        // closeOrder is reached only from the dialog's OK button, so the dialog
                        // already exists when either callback runs.
                        dialogPayInsure.dismiss();
                        Log.e("closeOrder", "---关闭工单--onCompleted--" + dataResult.resultString);
                        if (dataResult.resultString != null) {
                            try {
                                JSONObject obj = new JSONObject(dataResult.resultString);
                                // Success is judged by a "task" object in the reply, not by a
                                // status field.
                                if (obj.optJSONObject("task") != null) {
                                    Toast.makeText(CloseOrderActivity.this, "工单已关闭成功！", Toast.LENGTH_SHORT)
                                            .show();
                                    // Lets other screens listening for this action reload their
                                    // task lists before this screen closes.
                                    sendBroadcast(new Intent("TaskStatusChanged refresh"));
                                    finish();
                                } else {
                                    // A 400 reply shows the server message; any other reply
                                    // shows a generic failure notice.
                                    if (obj.optLong("message_code") == 400) {
                                        String message = obj.getString("message");
                                        Toast.makeText(CloseOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(CloseOrderActivity.this, "工单关闭失败！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(DataResult dataResult) {
                        lin_lodingProgressId.setVisibility(View.GONE);
                        dialogPayInsure.dismiss();
                        Toast.makeText(CloseOrderActivity.this, dataResult.errorMsg, Toast.LENGTH_SHORT)
                                .show();
                        Log.e("closeOrder", "---关闭工单--onFail--" + dataResult.errorMsg);
                    }
                });
    }

/******************** 是否确认关闭工单 ********************/
    private void showPayInsureDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payinsure, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialogTheme);
        builder.setView(dialogView);
        // A new dialog is built on each open and replaces the field, so the request callbacks
        // dismiss the latest one.
        dialogPayInsure = builder.create();
        dialogPayInsure.setCancelable(true);
        dialogPayInsure.setCanceledOnTouchOutside(true);
        dialogPayInsure.show();

        TextView payAmoutId = (TextView) dialogView.findViewById(R.id.payAmoutId);
        payAmoutId.setText("是否确认关闭工单: #" + orderid);

        Button btn_cancleId = (Button) dialogView.findViewById(R.id.btn_cancleId);
        Button btn_okId = (Button) dialogView.findViewById(R.id.btn_okId);
        btn_cancleId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPayInsure.dismiss();
            }
        });

        btn_okId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does not dismiss the dialog; the request callbacks dismiss it when the reply
                // arrives.
                closeOrder();
            }
        });
    }

    //获取原因列表
    private void getReasonList() {
        DataManager.get().requestNewGet(Constant.CLOSE_REASON_LIST_URL, App.get().getToken(), null,
                new DataLinstener() {
                    @Override
                    public void onCompleted(DataResult dataResult) {
                        // The progress view is hidden before parsing, so it stays hidden even if
                        // the reply turns out empty or cannot be parsed.
                        lin_lodingProgressId.setVisibility(View.GONE);
                        Log.e("closeOrder", "---获取关闭原因--onCompleted--" + dataResult.resultString);
                        if (dataResult.resultString != null) {
                            try {
                                CloseOrderReason resArray = (CloseOrderReason) ZDevBeanUtils.json2Bean(
                                        dataResult.resultString, CloseOrderReason.class);

                                // Cleared before the null checks, so a reply with no reasons
                                // leaves the list empty.
                                reasonList.clear();
                                if (resArray != null && resArray.getReason() != null) {
                                    reasonList.addAll(Arrays.asList(resArray.getReason()));
                                    // The list and its container become visible only when at least
                                    // one reason came back; otherwise they stay as the layout set
                                    // them.
                                    if (reasonList != null && reasonList.size() > 0) {
                                        adapter.notifyDataSetChanged();

                                        pullRefreshId.setVisibility(View.VISIBLE);
                                        rel_contener.setVisibility(View.VISIBLE);
                                        lin_lodingProgressId.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(DataResult dataResult) {
                        lin_lodingProgressId.setVisibility(View.GONE);
                        Toast.makeText(CloseOrderActivity.this, "关闭原因获取失败！", Toast.LENGTH_SHORT)
                                .show();
                        Log.e("closeOrder", "---获取关闭原因--onFail--" + dataResult.resultString);
                    }
                });

    }


    class ReasonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reasonList.size();
        }

        @Override
        public Object getItem(int position) {
            return reasonList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; reasons are looked up by index, not by this
            // value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing convertView, so each bind
            // produces a new icon for imgList.
            View view = LayoutInflater.from(CloseOrderActivity.this).inflate(R.layout.item_close_reason, null);
            TextView tv_reasonId = (TextView) view.findViewById(R.id.tv_reasonId);
            tv_reasonId.setText(reasonList.get(position).getRemark());

            TextView tv_lineId = (TextView) view.findViewById(R.id.tv_lineId);
            // Hides the divider under the last reason only: with 4 reasons, the row at position 3
            // has none.
            if (reasonList.size() > 0 && position == reasonList.size() - 1) {
                tv_lineId.setVisibility(View.GONE);
            }

            ImageView imgSelectId = (ImageView) view.findViewById(R.id.imgSelectId);
            // Each bind replaces the icon kept at this row's index and restores its checked state.
            while (imgList.size() <= position) {
                imgList.add(imgSelectId);
            }
            imgList.set(position, imgSelectId);
            // Ids are compared as strings, matching how reasonId is stored, so a selected row
            // stays checked after it scrolls off and is bound again.
            imgSelectId.setImageResource((reasonList.get(position).getId() + "").equals(reasonId)
                    ? R.drawable.pay_checked : R.drawable.pay_check);
            return view;
        }
    }

}
