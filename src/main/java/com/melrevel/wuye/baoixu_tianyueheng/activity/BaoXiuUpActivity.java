/*
 * Collects the result of a repair task from the form fields and sends it as a JSON POST request.
 * The materials text, material cost, labour cost and a required description go into the body. The
 * task id, the address and a JSON list of labels come in through the launching Intent. The address
 * is shown, and the labels fill a grid through the inner adapter. Watchers on the two cost fields
 * keep a running total in totalCost, which the confirm dialog shows. On success the screen opens
 * either payment type selection or the signature screen, depending on the returned task.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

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

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuDetial;
import com.melrevel.wuye.baoixu_tianyueheng.utils.RefreshBaoXiuCountUtils;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.baoixu_tianyueheng.views.MyGridView;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//报修上传
public class BaoXiuUpActivity extends Activity implements View.OnClickListener {

    /**
     * Back arrow in the title bar. onClick handles its id by closing the screen.
     */
    private TextView tv_main_back;
    private TextView tv_main_title;
    /**
     * Submit button. While a request is in flight it is made unclickable, and the callbacks make
     * it clickable again when the screen stays open.
     */
    private Button btn_commitResultId;
    private EditText edit_cailiaoId;
    /**
     * Material cost input. Its focus and text listeners are attached in autoCalculate.
     */
    private EditText material_costId;
    private EditText artificial_costId;
    private EditText edit_resultInfoId;
    private String taskguid;
    private LinearLayout progressId;
    /**
     * Sum of material and labour cost with two decimals and no currency sign. The text watchers
     * write it, and submitResult reads it. It stays null until either cost field changes.
     */
    private String totalCost;
    private TextView total_costId;
    /**
     * These three values are filled in just before the request is built, and each is a trimmed
     * string.
     */
    String materialsCost;
    String labourCost;
    String repairDescription;
    /**
     * Confirm dialog. It is kept in a field so its own button listeners can dismiss it.
     */
    AlertDialog xiuUpInsure;


    /**
     * Binds the views, reads the Intent extras and attaches the cost listeners. autoCalculate must
     * run after the cost fields are found, because it uses them directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixiu_result);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);
        // The task id is put into Constant.completeRepairUrl when the request is sent.
        taskguid = getIntent().getStringExtra("taskguid");

        tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_main_title.setText("处理结果");
        btn_commitResultId = (Button) findViewById(R.id.btn_commitResultId);
        btn_commitResultId.setOnClickListener(this);
        edit_cailiaoId = (EditText) findViewById(R.id.edit_cailiaoId);
        // Caps the materials text at 50 characters. The description below is capped at 200.
        edit_cailiaoId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        material_costId = (EditText) findViewById(R.id.material_costId);
        artificial_costId = (EditText) findViewById(R.id.artificial_costId);
        total_costId = (TextView) findViewById(R.id.total_costId);

        edit_resultInfoId = (EditText) findViewById(R.id.edit_resultInfoId);
        edit_resultInfoId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        progressId = (LinearLayout) findViewById(R.id.lodingProgressId);
        TextView addressId = (TextView) findViewById(R.id.addressId);
        MyGridView grid_labelId = (MyGridView) findViewById(R.id.gridView_labelId);

        //接收地址
        String address = getIntent().getStringExtra("address");
        addressId.setText(address);

        //接收标签列表
        String list_json = getIntent().getStringExtra("labelList");
        // With no labels extra the grid keeps the visibility set in the layout.
        if (list_json != null) {

            try {
                // The extra is parsed as a wrapper object whose getLabel holds the list. A parse
                // error is caught below and only printed, so the screen still opens.
                BaoXiuDetial.Label label_List = ZDevBeanUtils.json2Bean(list_json, BaoXiuDetial.Label.class);
                List label = label_List.getLabel();
                Log.e("Info","接受标签列表222"+label);
                // The grid becomes visible only when there is at least one label.
                if (label != null && label.size() > 0) {
                    CommonGridViewAdapter gridViewAdapter = new CommonGridViewAdapter(label);
                    grid_labelId.setAdapter(gridViewAdapter);
                    grid_labelId.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        autoCalculate();

    }

    /**
     * 自动计算费用
     */
    private void autoCalculate() {
        //材料费用改变
        material_costId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Tidies the material cost when the field loses focus. Blank text and a lone "." are
            // left as they are.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Editable text = ((EditText) v).getText();
                    if (text != null && text.toString() != null && !"".equals(text.toString().trim())) {
                        if (!text.toString().equals(".")) {
                            // A whole number gets ".00" appended, so "12" becomes "12.00".
                            if (!text.toString().contains(".")) {
                                String add = text + ".00";
                                material_costId.setText(add);
                            } else {
                                // Text with a decimal point is cut to two places and reformatted,
                                // so "12.5" becomes "12.50".
                                String s = getTextWatcherResult(text);
                                double data = Double.parseDouble(s);
                                // Shifting two places and taking the long value cuts off extra
                                // digits instead of rounding. For example, 12.345 becomes 1234,
                                // then 12.34, then "12.34".
                                long data1 = new BigDecimal(s).movePointRight(2).longValue();
                                double data2 = data1 / 100.0;
                                // Locale.US forces a dot as the decimal separator, so the text set
                                // back into the field can be parsed again by the watchers.
                                String keepDecimals = String.format(Locale.US, "%.2f", data2);
                                material_costId.setText(keepDecimals);
                            }
                        }
                    }
                }
            }
        });

        //材料费用改变
        material_costId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, including the setText calls from the focus listener. It adds the
            // two costs with BigDecimal and cuts the sum to cents. With material "3.456" and
            // labour "1.2", the sum 4.656 becomes 465 cents, so the total is "4.65".
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field or a lone "." counts as "0.00", so clearing the field shows a
                // total equal to the labour cost.
                String data1 = getTextWatcherResult(s);
                double material_price = Double.parseDouble(data1);
                double artificial_price = Double.parseDouble(getArtificial_cost());
                double data2 = (material_price + artificial_price) * 100;
                long data3 = new BigDecimal(data1).add(new BigDecimal(getArtificial_cost())).movePointRight(2).longValue();
                double data4 = data3 / 100.0;
                String keepDecimals = String.format("%.2f", data4);

                // The shown text has the yuan sign, while totalCost keeps the plain number for the
                // confirm dialog.
                total_costId.setText("￥" + keepDecimals);
                totalCost = keepDecimals;

            }

        });

        //人工费改变
        artificial_costId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Mirrors the material watcher, with the labour value taken from the edited text and
            // the material value read from its field.
            @Override
            public void afterTextChanged(Editable s) {
                String data1 = getTextWatcherResult(s);
                double artificial_price = Double.parseDouble(data1);
                double material_price = Double.parseDouble(getMaterial_cost());
                double data2 = (material_price + artificial_price) * 100;
                long data3 = new BigDecimal(getMaterial_cost()).add(new BigDecimal(data1)).movePointRight(2).longValue();
                double data4 = data3 / 100.0;
                String keepDecimals = String.format("%.2f", data4);
                total_costId.setText("￥" + keepDecimals);
                totalCost = keepDecimals;
            }

        });

        //人工费改变
        artificial_costId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same formatting on focus loss as for the material field: whole numbers get
                // ".00", and decimals are cut to two places.
                if (!hasFocus) {
                    Editable text = ((EditText) v).getText();
                    if (text != null && text.toString() != null && !"".equals(text.toString().trim())) {
                        if (!text.toString().equals(".")) {
                            if (!text.toString().contains(".")) {
                                String add = text + ".00";
                                artificial_costId.setText(add);
                            } else {
                                String s = getTextWatcherResult(text);
                                double data = Double.parseDouble(s);
                                long data1 = new BigDecimal(s).movePointRight(2).longValue();
                                double data2 = data1 / 100.0;
                                String keepDecimals = String.format(Locale.US, "%.2f", data2);
                                artificial_costId.setText(keepDecimals);
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the trimmed text. For null, blank or a lone "." it returns "0.00", so BigDecimal and
     * Double parsing never see an empty string or a bare dot.
     */
    private String getTextWatcherResult(Editable s) {
        if (s == null || s.toString() == null || "".equals(s.toString().trim()) || ".".equals(s.toString().trim())) {
            return "0.00";
        }
        return s.toString().trim();
    }

    /**
     * Same rules as getTextWatcherResult, applied to the current labour cost field. The material
     * watcher uses it for the other half of the sum.
     */
    private String getArtificial_cost() {
        if (artificial_costId.getText() == null || artificial_costId.getText().toString() == null || "".equals(artificial_costId.getText().toString().trim()) || ".".equals(artificial_costId.getText().toString().trim())) {
            return "0.00";
        }
        return artificial_costId.getText().toString().trim();
    }

    /**
     * Same rules for the material cost field. The labour watcher uses it.
     */
    private String getMaterial_cost() {
        if (material_costId.getText() == null || material_costId.getText().toString() == null || "".equals(material_costId.getText().toString().trim()) || ".".equals(material_costId.getText().toString().trim())) {
            return "0.00";
        }
        return material_costId.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button and the back arrow register this activity as their listener.
        switch (v.getId()) {
        	case R.id.btn_commitResultId://提交结果
        		submitResult();
        		break;
        	case R.id.tv_main_back:
        		finish();
        		break;
        }

    }


    /**
     * 提交处理结果
     */
    private void submitResult() {
    	
        // A blank description stops the submission with a toast before any dialog opens.
        if (edit_resultInfoId.getText().toString().trim() == null || "".equals(edit_resultInfoId.getText().toString().trim())) {
            Toast.makeText(this, "请输入处理结果", Toast.LENGTH_SHORT).show();
            return;
        }
        repairDescription = edit_resultInfoId.getText().toString().trim();

        // The dialog uses a custom layout that holds the amount text and the two buttons.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_payinsure, null);
        AlertDialog.Builder insureBuidel = new AlertDialog.Builder(BaoXiuUpActivity.this, R.style.myDialogTheme);
        insureBuidel.setView(inflate);
        xiuUpInsure = insureBuidel.create();
        // Tapping outside the dialog closes it without sending anything.
        xiuUpInsure.setCanceledOnTouchOutside(true);
        xiuUpInsure.show();

        TextView insureId = (TextView) inflate.findViewById(R.id.payAmoutId);
        insureId.setTextSize(16);
        // With neither cost field ever edited totalCost is null, so "0.00" is shown instead.
        if (totalCost == null || totalCost.equals("")) {
            totalCost = "0.00";
        }
        insureId.setText("您提交的维修费用为: ￥" + totalCost);

        Button btn_calcelId = (Button) inflate.findViewById(R.id.btn_cancelId);
        Button  btn_okId = (Button) inflate.findViewById(R.id.btn_okId);
        btn_calcelId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xiuUpInsure.dismiss();
            }
        });

        // Only the OK button starts the network request, and the dialog is closed first.
        btn_okId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xiuUpInsure.dismiss();
                // The commit button stays disabled while the request runs. It is re-enabled when
                // the success callback gets no usable task, or on any failure.
                btn_commitResultId.setClickable(false);
                progressId.setVisibility(View.VISIBLE);
                // A blank cost field is sent as "0.00". Otherwise the trimmed text is sent as it
                // stands.
                if (material_costId.getText().toString().trim() == null || "".equals(material_costId.getText().toString().trim())) {
                    materialsCost = "0.00";
                } else {
                    materialsCost = material_costId.getText().toString().trim();
                }
                if (artificial_costId.getText().toString().trim() == null || "".equals(artificial_costId.getText().toString().trim())) {
                    labourCost = "0.00";
                } else {
                    labourCost = artificial_costId.getText().toString().trim();
                }

                // The task id from the Intent fills the placeholder in the completion URL.
                String url = String.format(Constant.completeRepairUrl, taskguid);
                String body = null;
                try {
                    JSONObject object = new JSONObject();
                    // A blank materials field is sent as a fixed placeholder word, so the key is
                    // always present.
                    if (edit_cailiaoId.getText().toString().trim() == null || "".equals(edit_cailiaoId.getText().toString().trim())) {
                        object.put("materials", "无");
                    } else {
                        object.put("materials", edit_cailiaoId.getText().toString().trim());
                    }
                    object.put("materialsCost", materialsCost);

                    object.put("labourCost", labourCost);

                    object.put("repairDescription", repairDescription);


                    // The JSON body holds four keys: materials, materialsCost, labourCost and
                    // repairDescription.
                    body = object.toString();


                } catch (Exception e) {


                }

                // The request is sent with the user token from App and a null fourth argument. The
                // result comes back through the DataListener below.
                DataManager.get().requestNewPost(url, body, App.get().getToken(), null, new DataListener() {

                    @Override
                    public void onCompleted(DataResult result) {
                        Log.e("info", "--- 提交维修结果onSuccess--——》" + result.resultString);
                        // The repair count refresh runs on every completed response, before the
                        // body is checked.
                        RefreshBaoXiuCountUtils.refreshBaoXiuCount();
                        if (result.resultString != null) {
                            try {

                                // The task is read from getTask on the parsed wrapper. A null task
                                // or a parse error counts as a failure.
                                BaoXiuDetial task1 = ZDevBeanUtils.json2Bean(result.resultString, BaoXiuDetial.class);
                                BaoXiuDetial task = task1.getTask();
                                if (task != null) {
                                    Log.e("info", "--- 提交维修结果---提交成功--——》" + task);
                                    //需付费且未支付时跳转到支付方式选择，否则进入签名确认
                                    if ("YES".equals(task.getTaskIsPay()) && task.getPayStatus() != null && "UNPAID".equals(task.getPayStatus())) {
                                        //发送刷新工单的广播
                                        sendBroadcast(new Intent("TaskStatusChanged refresh"));

                                        // These task fields are passed in order to
                                        // PayTypeActivity.start. The id and the amount are turned
                                        // into strings first.
                                        String supportPayType = task.getSupportPayType();
                                        String id = String.valueOf(task.getId());
                                        String taskGuid = task.getTaskGuid();
                                        String amount = String.valueOf(task.getAmount());
                                        String taskSource = task.getTaskSource();
                                        String description = task.getDescription();
                                        PayTypeActivity.start(BaoXiuUpActivity.this, supportPayType, id, taskGuid, amount, taskSource, description);

                                    } else {
                                        //发送刷新工单的广播
                                        sendBroadcast(new Intent("TaskStatusChanged refresh"));
                                        // Tasks that need no payment, or are no longer unpaid, go
                                        // to the signature screen. The amount is passed with the
                                        // yuan sign already added.
                                        Intent intent = new Intent(BaoXiuUpActivity.this, SignatureActivity.class);
                                        intent.putExtra("orderid", task.getId() + "");
                                        intent.putExtra("description", task.getDescription());
                                        intent.putExtra("paytype", task.getPayType());
                                        intent.putExtra("taskGuid", task.getTaskGuid());
                                        intent.putExtra("amount", "￥" + task.getAmount());
                                        startActivity(intent);
                                    }

                                    // The screen closes after either navigation, so returning does
                                    // not show a form that was already submitted.
                                    finish();

                                } else {
                                    // With no task in the response the spinner hides, the button
                                    // works again and a failure toast appears.
                                    progressId.setVisibility(View.GONE);
                                    btn_commitResultId.setClickable(true);
                                    Toast.makeText(BaoXiuUpActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                progressId.setVisibility(View.GONE);
                                btn_commitResultId.setClickable(true);
                                Toast.makeText(BaoXiuUpActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A completed call with a null body only restores the button and the
                            // spinner, without a toast.
                            progressId.setVisibility(View.GONE);
                            btn_commitResultId.setClickable(true);
                        }

                    }

                    @Override
                    public void onFail(DataResult result) {
                        // Any failure restores the button and the spinner first, then reads the
                        // error body if there is one.
                        Log.e("info", "--- 提交维修结果onError--——》" + result.resultString);
                        progressId.setVisibility(View.GONE);
                        btn_commitResultId.setClickable(true);

                        // A failure with no body, such as no network, shows nothing more.
                        if (result.resultString != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.resultString);
                                int code = jsonObject.getInt("code");
                                // The server message is shown for any code except 412.
                                if (code != 412) {
                                    String message = jsonObject.getString("message");
                                    if (message != null) {
                                        Toast.makeText(BaoXiuUpActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Code 420 broadcasts a refresh and closes the screen after the
                                // message shown above.
                                if (code == 420) {
                                    //发送刷新工单和维修数量的广播
                                    sendBroadcast(new Intent("isWeiXiuUp"));
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * 接受标签的适配器
     */
    class CommonGridViewAdapter extends BaseAdapter {

        /**
         * Labels are taken from the parsed Intent extra. The list is non-empty because the adapter
         * is only built after a size check.
         */
        private List<BaoXiuDetial.Label> list;

        public CommonGridViewAdapter(List<BaoXiuDetial.Label> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // One grid cell per label.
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
            // A new cell is inflated on each call, without reusing convertView.
            View view = LayoutInflater.from(BaoXiuUpActivity.this).inflate(R.layout.item_gridview, null);
            // The cast requires the root view of item_gridview to be a TextView.
            TextView tv_labId = (TextView) view;
            tv_labId.setText(list.get(position).getTitle());
            return view;
        }


    }

}
