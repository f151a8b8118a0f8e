/*
 * Lets a worker record how a repair task was handled and submit it to the server. onCreate reads
 * the task id, address and a JSON label list from the launching Intent, shows the address and
 * labels, and wires the cost fields through autoCalculate. The two cost fields keep a running
 * two-decimal total in total_costId and totalCost, and each is reformatted to two decimals when it
 * loses focus. Pressing submit checks that a description was entered, opens a confirmation dialog
 * with the total, and on confirmation posts the result. On success it broadcasts "isWeiXiuUp" and
 * closes.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuDetial;
import com.melrevel.wuye.baoixu_tianyueheng.utils.RefreshBaoXiuCountUtils;
import com.melrevel.wuye.baoixu_tianyueheng.views.MyGridView;
import com.melrevel.wuye.data.DataLinstener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修处理结果提交界面
 */
@NBSInstrumented
public class BaoXiu_UpActivity extends Activity implements View.OnClickListener{
    private TextView tv_main_back;
    private TextView tv_main_title;
    /**
     * Id of the repair task, taken from the "taskguid" Intent extra; it is the path segment of the
     * completion URL built in submitResult.
     */
    private String taskguid;

    private Button btn_commitResultId;
    private EditText edit_cailiaoId;
    private EditText material_costId;
    private EditText artificial_costId;
    private TextView total_costId;
    private EditText edit_resultInfoId;
    private LinearLayout progressId;

    /**
     * Confirmation dialog; a new one is built on every submit press, and both of its buttons
     * dismiss it.
     */
    AlertDialog xiuUpInsure;

    /**
     * materialsCost and labourCost are only filled when the dialog's OK button is pressed, each
     * falling back to "0.00" when its field is empty.
     */
    String materialsCost;//材料费用
    String labourCost;//人力成本
    /**
     * Written by the two cost TextWatchers, so it stays null until either cost field changes;
     * submitResult treats null or empty as "0.00".
     */
    private String totalCost;//总费用
    /**
     * Trimmed description captured when submit is pressed; the confirmed request sends this value
     * rather than re-reading the field.
     */
    String repairDescription;//维修结果描述


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixiu_result);
        taskguid=getIntent().getStringExtra("taskguid");

        tv_main_back= (TextView) findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);
        tv_main_title= (TextView) findViewById(R.id.tv_main_title);
        tv_main_title.setText("处理结果");

        btn_commitResultId= (Button) findViewById(R.id.btn_commitResultId);
        btn_commitResultId.setOnClickListener(this);
        edit_cailiaoId=(EditText)findViewById(R.id.edit_cailiaoId);
        // Caps the materials text at 30 characters and the result description below at 200.
        edit_cailiaoId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        material_costId=(EditText)findViewById(R.id.material_costId);
        artificial_costId=(EditText)findViewById(R.id.artificial_costId);
        total_costId=(TextView)findViewById(R.id.total_costId);

        edit_resultInfoId=(EditText)findViewById(R.id.edit_resultInfoId);
        edit_resultInfoId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        progressId= (LinearLayout) findViewById(R.id.lodingProgressId);

        TextView addressId= (TextView) findViewById(R.id.addressId);
        MyGridView gridView_labelId= (MyGridView) findViewById(R.id.gridView_labelId);

        String address=getIntent().getStringExtra("address");
        addressId.setText(address);

        // The labels arrive as a JSON string; any parse failure is only printed, and the grid is
        // made visible only when at least one label was read.
        String json=getIntent().getStringExtra("labelList");
        if (json!=null){
            try {
                List<BaoXiuDetial.Label> labels=ZDevBeanUtils.json2Bean(json, BaoXiuDetial.Label.class).getLabel();
                Log.e("Info","接受标签列表222"+labels);
                if (labels!=null&&labels.size()>0){
                    gridView_labelId.setAdapter(new CommonGridViewAdapter(labels));
                    gridView_labelId.setVisibility(View.VISIBLE);
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Listeners are attached after the views are found, because they read both cost fields by
        // reference.
        autoCalculate();
    }

    //控制--自动--计算
    private void autoCalculate() {

        material_costId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Formatting runs only when the field loses focus, so typing is never rewritten
                // mid-entry.
                if (!hasFocus) {
                    EditText view= (EditText) v;
                    Editable s=view.getText();
                    // Empty, blank or lone "." input is left as typed; such text counts as zero in
                    // the total.
                    if (s!=null&&s.toString()!=null && !"".equals(s.toString().trim()) && !s.toString().equals(".")){
                        // Whole numbers just get ".00" appended, for example "12" becomes "12.00".
                        if (!s.toString().contains(".")) {
                            material_costId.setText(s+".00");
                        }else {
                            double f = Double.parseDouble(getTextWatcherResult(s));
                            // Moving the point two places and taking longValue truncates rather
                            // than rounds, for example 12.345 becomes 1234.5, then 1234, and 12.34
                            // is shown.
                            long ss=BigDecimal.valueOf(f).movePointRight(2).longValue();
                            double result=ss/100.0;
                            String str = String.format(Locale.US, "%.2f",result);
                            // setText fires the TextWatcher below, so the total is recomputed from
                            // the reformatted value.
                            material_costId.setText(str);
                        }
                    }
                }
            }
        });

        //材料费用输入框，以及人工成本输入框
        material_costId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Recomputes the total from this field's new text plus the labour field's current
            // text, each read as "0.00" when empty or ".".
            @Override
            public void afterTextChanged(Editable s) {
                double f=Double.parseDouble(getTextWatcherResult(s))+Double.parseDouble(getArtificial_cost());
                // The sum is done in BigDecimal and then truncated to cents, for example 12.5 +
                // 3.456 gives 15.956, then 1595.6, then 1595, and 15.95 is shown.
                long ss=BigDecimal.valueOf(Double.parseDouble(getTextWatcherResult(s))).add(BigDecimal.valueOf(Double.parseDouble(getArtificial_cost()))).movePointRight(2).longValue();
                double result=ss/100.0;
                String str = String.format("%.2f",result);
                total_costId.setText("￥"+str);
                // totalCost keeps the bare number without the currency sign, because submitResult
                // puts it in the dialog text.
                totalCost=str;
            }
        });

        artificial_costId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Mirror of the material watcher: this field's new text plus the material field's
            // current text, truncated to two decimals.
            @Override
            public void afterTextChanged(Editable s) {
                double f=Double.parseDouble(getTextWatcherResult(s))+Double.parseDouble(getMaterial_cost());
                long ss=BigDecimal.valueOf(Double.parseDouble(getTextWatcherResult(s))).add(BigDecimal.valueOf(Double.parseDouble(getMaterial_cost()))).movePointRight(2).longValue();
                double result=ss/100.0;
                String str = String.format("%.2f",result);
                total_costId.setText("￥"+str);
                totalCost=str;
            }
        });

        // Same focus-loss formatting as the material field, applied to the labour cost field.
        artificial_costId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    EditText view= (EditText) v;
                    Editable s=view.getText();
                    if (s!=null&&s.toString()!=null && !"".equals(s.toString().trim()) && !s.toString().equals(".")){
                        if (!s.toString().contains(".")) {
                            artificial_costId.setText(s+".00");
                        }else {
                            double f = Double.parseDouble(getTextWatcherResult(s));
                            long ss=BigDecimal.valueOf(f).movePointRight(2).longValue();
                            double result=ss/100.0;
                            String str = String.format(Locale.US, "%.2f",result);
                            artificial_costId.setText(str);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps the text of a cost field to something Double.parseDouble accepts for the empty and
     * lone-"." cases, returning "0.00" for them and the trimmed text otherwise.
     */
    private String getTextWatcherResult(Editable s){
        if (s!=null&&s.toString()!=null && !"".equals(s.toString().trim())&&!".".equals(s.toString().trim())){
            return s.toString().trim();
        }else {
            return "0.00";
        }
    }

    /**
     * Reads the labour field directly instead of taking the Editable from a watcher, so the
     * material watcher can include it in its sum.
     */
    private String getArtificial_cost() {
        if (artificial_costId.getText()!=null&&artificial_costId.getText().toString()!=null && !"".equals(artificial_costId.getText().toString().trim())&&!".".equals(artificial_costId.getText().toString().trim())){
            return artificial_costId.getText().toString().trim();
        }else {
            return "0.00";
        }
    }
    /**
     * Counterpart used by the labour watcher to include the material cost.
     */
    private String getMaterial_cost() {
        if (material_costId.getText()!=null&&material_costId.getText().toString()!=null && !"".equals(material_costId.getText().toString().trim())&&!".".equals(material_costId.getText().toString().trim())){
            return material_costId.getText().toString().trim();
        }else {
            return "0.00";
        }
    }

    @Override
    public void onClick(View view) {
        // Both branches are wrapped in the tracing engine's enter and exit calls, so exit runs
        // after finish or submitResult returns.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()){
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.btn_commitResultId://提交处理结果
                submitResult();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Shows the repair labels passed in through the Intent, one TextView per label with the
     * label's title as its text.
     */
    class CommonGridViewAdapter extends BaseAdapter {
        private List<BaoXiuDetial.Label> list;

        public CommonGridViewAdapter(List<BaoXiuDetial.Label> list) {
            this.list=list;
        }
        @Override
        public int getCount() {
            return list.size();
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
            // A new view is inflated on every call, and convertView is not reused; the inflated
            // layout's root must be a TextView for this cast to succeed.
            TextView btn_typeNameId = (TextView) LayoutInflater.from(BaoXiu_UpActivity.this).inflate(R.layout.item_gridview,null);
            btn_typeNameId.setText(list.get(position).getTitle());
            return btn_typeNameId;
        }
    }

    /**
     * 提交处理结果
     */
    private void submitResult() {
        // A description is required before anything else happens; without one only a toast is
        // shown and no dialog opens.
        if (edit_resultInfoId.getText().toString().trim()!=null&&!"".equals(edit_resultInfoId.getText().toString().trim())){
            //提交维修结果
            repairDescription=edit_resultInfoId.getText().toString().trim();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payinsure, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialogTheme);
            builder.setView(dialogView);
            xiuUpInsure = builder.create();
            xiuUpInsure.setCanceledOnTouchOutside(true);
            xiuUpInsure.show();
            TextView payAmoutId = (TextView) dialogView.findViewById(R.id.payAmoutId);
            payAmoutId.setTextSize(16);
            // Covers the case where neither cost field was ever edited, so the dialog still shows
            // an amount.
            if (totalCost==null||totalCost.equals("")){
                totalCost="0.00";
            }
            payAmoutId.setText("您提交的维修费用为: ￥" +totalCost);
            Button btn_cancleId = (Button) dialogView.findViewById(R.id.btn_cancleId);
            Button btn_okId = (Button) dialogView.findViewById(R.id.btn_okId);
            btn_cancleId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    xiuUpInsure.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            btn_okId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // The dialog is closed before the request starts, so the progress view is what
                    // shows while the request runs.
                    xiuUpInsure.dismiss();

                    // Disabling the submit button and showing progress blocks a second submission
                    // while this request is in flight.
                    btn_commitResultId.setClickable(false);
                    progressId.setVisibility(View.VISIBLE);


                    // Costs are taken from the fields as they are at confirmation time; the
                    // computed totalCost is not part of the request body.
                    if (material_costId.getText().toString().trim()!=null&&!"".equals(material_costId.getText().toString().trim())){
                        materialsCost=material_costId.getText().toString().trim();
                    }else {
                        materialsCost="0.00";
                    }
                    if (artificial_costId.getText().toString().trim()!=null&&!"".equals(artificial_costId.getText().toString().trim())){
                        labourCost=artificial_costId.getText().toString().trim();
                    }else {
                        labourCost="0.00";
                    }

                    // The task id is part of the path, so the server learns which task is being
                    // completed from the URL alone.
                    String url = Constant.newBaoXiuUrl+"/chime/api/v2/repairTask/"+taskguid+"/complete";
                    String body = null;
                    try {
                        JSONObject json=new JSONObject();

                        // An empty materials field is sent as the fixed placeholder "无" instead of
                        // an empty string.
                        if (edit_cailiaoId.getText().toString().trim()!=null&&!"".equals(edit_cailiaoId.getText().toString().trim())){
                            json.put("materials",edit_cailiaoId.getText().toString().trim());
                        }else {
                            json.put("materials","无");
                        }
                        json.put("materialsCost",materialsCost);
                        json.put("labourCost",labourCost);
                        json.put("repairDescription",repairDescription);

                        // json is always a JSONObject at this point, so the body always comes from
                        // the instrumented toString.
                        if (!(json instanceof JSONObject)){
                            body = json.toString();
                        } else {
                            body = NBSJSONObjectInstrumentation.toString((JSONObject) json);
                        }
                    } catch (Exception e) {

                    }
                    // The POST carries the current login token from App; the result arrives in
                    // onCompleted or onFail.
                    DataManager.get().requestNewPost(url, body, App.get().getToken(), null, new DataLinstener(){
                        @Override
                        public void onCompleted(DataResult dataResult) {

                            Log.e("info","--- 提交维修结果onSuccess--——》"+dataResult.resultString);
                            if (dataResult.resultString != null) {
                                try {
                                    // Success is judged by the response holding a "task" object;
                                    // when that key is missing, getJSONObject throws and the catch
                                    // below leaves the screen open.
                                    JSONObject obj = NBSJSONObjectInstrumentation.init(dataResult.resultString).getJSONObject("task");
                                    if (obj != null && !"".equals(obj)) {
                                        Log.e("info","--- 提交维修结果---提交成功--——》"+obj);
                                        //刷新报修数量
                                        RefreshBaoXiuCountUtils.refreshBaoXiuCount();
                                        //通知刷新列表
                                        sendBroadcast(new Intent("isWeiXiuUp"));
                                        // Finishing after the count refresh and the broadcast
                                        // means the list screen is told to reload before this one
                                        // closes.
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Runs after both the success path and a parse failure, so the
                                // button can be pressed again if the activity stayed open.
                                progressId.setVisibility(View.GONE);
                                btn_commitResultId.setClickable(true);
                            }
                        }

                        @Override
                        public void onFail(DataResult dataResult) {
                            Log.e("info","--- 提交维修结果onError--——》"+dataResult.resultString);

                            progressId.setVisibility(View.GONE);
                            btn_commitResultId.setClickable(true);
                            // With no result string, such as no network, nothing more is shown.
                            if (dataResult.resultString != null) {
                                try {
                                    JSONObject obj = NBSJSONObjectInstrumentation.init(dataResult.resultString);
                                    // A body without an integer "code" throws JSONException and is
                                    // only printed, with no toast shown.
                                    int code=obj.getInt("code");
                                    // Code 412 is the only code for which the server message is
                                    // not shown to the user.
                                    if (code!=412){
                                        String errorMsg = obj.getString("message");
                                        if (errorMsg != null) {
                                            Toast.makeText(BaoXiu_UpActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // For code 420 the message is shown first (420 is not 412),
                                    // then the list is told to refresh and the screen closes as
                                    // after a success.
                                    if (code==420){
                                        sendBroadcast(new Intent("isWeiXiuUp"));
                                        finish();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }else {
            Toast.makeText(BaoXiu_UpActivity.this,"请输入处理结果",Toast.LENGTH_SHORT).show();
        }
    }
}
