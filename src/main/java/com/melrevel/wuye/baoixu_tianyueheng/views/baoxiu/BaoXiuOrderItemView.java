/*
 * Renders one repair-order row. BaoXiuOrderListView creates a fresh instance for each item and
 * calls the two-argument setData with its list status. setData fills in the order-number line,
 * which gets a join-type suffix only for non-company staff. It then fills the description and
 * creation time, and picks a label and background for staffStatusTextView from taskStatus, the
 * payment fields and repairTaskStatus. initTaskState and finishOrderStatus both write that same
 * status view, so whichever runs last decides what it shows.
 */
package com.melrevel.wuye.baoixu_tianyueheng.views.baoxiu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevel.wuye.BaseView;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuData;
import com.melrevel.wuye.utils.CheckIsCompanyUtils;
import com.silinkeji.wuguan.R;

public class BaoXiuOrderItemView extends LinearLayout implements BaseView<BaoXiuData> {

    private TextView titleTextView;
    private TextView repairTimeTextView;
    private TextView staffStatusTextView;

    private TextView repairOrderIdTextView;

    public BaoXiuOrderItemView(Context context) {
        this(context, null);
    }

    public BaoXiuOrderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaoXiuOrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_baoxiu_list, this);

        titleTextView = (TextView) findViewById(R.id.title_infoId);
        repairTimeTextView = (TextView) findViewById(R.id.tv_repair_time);
        staffStatusTextView = (TextView) findViewById(R.id.tv_starf_statusId);
        repairOrderIdTextView=(TextView)findViewById(R.id.tv_repair_orderId);
    }

    @Override
    public void setData(BaoXiuData baoXiuData) {

    }

    public void setData(BaoXiuData baoXiuData, String status) {
        // isCompanyStaff yields a string, and only the exact string "false" takes the suffix
        // branch; any other value, null included, falls to the plain number. Example: id 42 with
        // joinType "PERSONAL" gives "报修单号：42 (加盟个人维修)".
        if ("false".equals(CheckIsCompanyUtils.isCompanyStaff())) {//1、判断是否是公司员工 true 是，false不是
            // A joinType other than COMPANY, PERSONAL or SELF gets the plain order number
            // without a suffix.
            if (baoXiuData.getJoinType() != null) { //2、如果字段存在
                if ("COMPANY".equals(baoXiuData.getJoinType())) {//3、加盟员工
                    repairOrderIdTextView.setText("报修单号：" + baoXiuData.getId() + " (" + baoXiuData.getJoinTenantName() + ")");

                } else if ("PERSONAL".equals(baoXiuData.getJoinType())) {//4、个人
                    repairOrderIdTextView.setText("报修单号：" + baoXiuData.getId() + " (加盟个人维修)");

                } else if ("SELF".equals(baoXiuData.getJoinType())) {//5、自主
                    repairOrderIdTextView.setText("报修单号：" + baoXiuData.getId() + " (自主维修)");
                } else {
                    repairOrderIdTextView.setText("报修单号：" + baoXiuData.getId());
                }
            } else {    //6、字段不存在
                repairOrderIdTextView.setText("报修单号：" + baoXiuData.getId());
            }
        } else {    //7、公司员工
            repairOrderIdTextView.setText("报修单号：" + baoXiuData.getId());
        }
        titleTextView.setText(baoXiuData.getDescription());
        repairTimeTextView.setText(baoXiuData.getGmtCreate());
        // CLOSE and EXPIRE share the closed background and differ only in text. A null or unlisted
        // taskStatus skips both branches, so the status view keeps the state the inflated layout
        // gave it.
        if (baoXiuData.getTaskStatus() != null && (baoXiuData.getTaskStatus().equals("CLOSE") || baoXiuData.getTaskStatus().equals("EXPIRE"))) {
            if (baoXiuData.getTaskStatus().equals("CLOSE")) {
                staffStatusTextView.setText(getContext().getString(R.string.order_close_reason));
            } else {
                staffStatusTextView.setText(getContext().getString(R.string.order_expired));
            }
            staffStatusTextView.setBackgroundResource(R.drawable.gradient_box_order_close);
            staffStatusTextView.setVisibility(View.VISIBLE);
        } else if (baoXiuData.getTaskStatus() != null && (baoXiuData.getTaskStatus().equals("CREATE") || baoXiuData.getTaskStatus().equals("CC_ACCEPT") || baoXiuData.getTaskStatus().equals("ASSIGNMENT") || baoXiuData.getTaskStatus().equals("RANK") || baoXiuData.getTaskStatus().equals("DONE") || baoXiuData.getTaskStatus().equals("WAIT_HANG_UP") || baoXiuData.getTaskStatus().equals("HANG_UP"))) {
            // The else with no braces binds the whole if/else below to this test. When status is
            // "done", finishOrderStatus alone sets the label and the payment and repairTaskStatus
            // checks are skipped.
            if (status != null && "done".equals(status))
                finishOrderStatus(baoXiuData, staffStatusTextView);
            else
            
            if ("YES".equals(baoXiuData.getTaskIsPay()) && "UNPAID".equals(baoXiuData.getPayStatus())) {//未付款
                initTaskState(getContext().getString(R.string.order_not_pay), R.drawable.unpayid_back);
            } else {
                String repairTaskStatus = baoXiuData.getRepairTaskStatus();
                if (repairTaskStatus != null) {
                    if (repairTaskStatus.startsWith("0")) { //未接单
                        initTaskState("未接单", R.drawable.gradient_box);
                    } else if (repairTaskStatus.startsWith("1")) { //已接单
                        initTaskState("已接单", R.drawable.gradient_box_get);
                    }
                }

            }
            // This chain runs after either branch above. For CREATE, CC_ACCEPT, ASSIGNMENT, RANK,
            // WAIT_HANG_UP and HANG_UP, its label and background replace whatever was set earlier.
            // DONE has no entry here, so it keeps the earlier result.
            if (baoXiuData.getTaskStatus().equals("CREATE")) {
                initTaskState("未接单", R.drawable.gradient_box_not_recept_state);
            } else if (baoXiuData.getTaskStatus().equals("CC_ACCEPT")) {
                initTaskState("未派工", R.drawable.gradient_box_state);
            } else if (baoXiuData.getTaskStatus().equals("ASSIGNMENT")) {
                initTaskState(getContext().getString(R.string.order_dispatched), R.drawable.gradient_box_get);
            } else if (baoXiuData.getTaskStatus().equals("RANK")) {
                initTaskState(getContext().getString(R.string.order_evaluated), R.drawable.ranked_back);
            } else if (baoXiuData.getTaskStatus().equals("WAIT_HANG_UP")) {
                initTaskState("待挂账", R.drawable.gradient_box_not_recept_state);
            } else if (baoXiuData.getTaskStatus().equals("HANG_UP")) {
                initTaskState("已挂账", R.drawable.gradient_box_state);
            }
        }
    }

    /**
     * Text, background and visibility are set together, so a label set here always appears on a
     * visible view with its matching background.
     */
    private void initTaskState(String dispatched, int gradient_box_get) {
        staffStatusTextView.setText(dispatched);
        staffStatusTextView.setBackgroundResource(gradient_box_get);
        staffStatusTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Only DONE and RANK are handled. For DONE, the sign label shows when payment is settled
     * (taskIsPay "YES" with payStatus "PAID") or not required (taskIsPay "NO"); otherwise the view
     * is hidden. For RANK the view is hidden here, but the chain in setData then shows the
     * evaluated label again.
     */
    private void finishOrderStatus(BaoXiuData bean, TextView quoteBtnId) {
        if (bean.getTaskStatus() != null && "DONE".equals(bean.getTaskStatus())) {
            if (("YES".equals(bean.getTaskIsPay()) && "PAID".equals(bean.getPayStatus())) || "NO".equals(bean.getTaskIsPay())) {
                quoteBtnId.setText(getContext().getString(R.string.un_sign));
                quoteBtnId.setBackgroundResource(R.drawable.issign_box);
                quoteBtnId.setVisibility(View.VISIBLE);
            } else {
                    quoteBtnId.setVisibility(View.GONE);
            }
        } else if (bean.getTaskStatus() != null && "RANK".equals(bean.getTaskStatus())) {

            quoteBtnId.setVisibility(View.GONE);
        }
    }
}
