/*
 * A list row for one bill that shows its title, date range, fee and paid state, plus a check icon
 * that toggles the bill's isSelect flag. setData stores the BillContent as the icon's tag. A tap
 * reads that tag back, flips isSelect, updates the icon and notifies the registered
 * OnItemCheckedListener. Because the flag lives on the BillContent itself, a row rebuilt from the
 * same object shows the same selection.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevel.wuye.BaseView;
import com.melrevel.wuye.baoixu_tianyueheng.data.BillContent;
import com.melrevel.wuye.interfaces.OnItemCheckedListener;
import com.melrevel.wuye.utils.MainUtil;
import com.silinkeji.wuguan.R;

/**
 * 可以合并支付订单的itemView
 *
 */
public class PayBillItemView extends LinearLayout implements BaseView<BillContent> {

    private ImageView checkIconView;

    private TextView billNameView;

    private TextView billTimeView;

    private TextView billMoneyView;

    private TextView billPayStatusView;

    private OnItemCheckedListener onItemCheckedListener;

    public PayBillItemView(Context context) {
        this(context, null);
    }

    public PayBillItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayBillItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        inflate(context, R.layout.item_pay_bill, this);

        checkIconView = (ImageView) findViewById(R.id.img_check_icon);
        billNameView = (TextView) findViewById(R.id.tv_pay_bill_name);
        billTimeView = (TextView) findViewById(R.id.tv_pay_bill_time);
        billMoneyView = (TextView) findViewById(R.id.tv_pay_bill_money);
        billPayStatusView = (TextView) findViewById(R.id.tv_pay_bill_pay_status);

        // The bill is taken from the tag rather than a field, so a tap before setData has run (no
        // tag yet) does nothing.
        checkIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PayBillItemView", "onClick:");
                Object tag = v.getTag();
                if (null == tag) {
                    return;
                }
                checkSelect((BillContent) tag);
            }
        });
    }


    @Override
    public void setData(BillContent data) {
        if (null == data) {
            return;
        }
        Log.d("PayBillItemView", "setData:" + data.toString());
        billNameView.setText(data.getTitle());
        // Both times must be non-empty, or the time text is left unchanged. The first 10
        // characters of each are joined by the time_area text, so each string needs at least 10
        // characters.
        if (!TextUtils.isEmpty(data.getGmtBegin()) && !TextUtils.isEmpty(data.getGmtEnd())) {
            String billTime = data.getGmtBegin().substring(0, 10) + getContext().getString(R.string.time_area) + data.getGmtEnd().substring(0, 10);
            billTimeView.setText(billTime);
        }
        billMoneyView.setText(String.format(getContext().getString(R.string.yuan),MainUtil.formatDouble(data.getTotalFee())));

        // A status other than UNPAID or PAID shows empty text.
        String payStatus = "";
        if ("UNPAID".equals(data.getPayStatus())) {
            payStatus = "未支付";
        } else if ("PAID".equals(data.getPayStatus())) {
            payStatus = "已支付";
        }
        billPayStatusView.setText(payStatus);

        checkIconView.setTag(data);
        // The icon state is restored from the bill's own flag, so a recycled or rebuilt row keeps
        // the earlier tick.
        checkIconView.setSelected(data.isSelect);
    }


    private void checkSelect(BillContent billContent) {
        Log.d("PayBillItemView", "checkSelect:" + billContent.toString() + "--onItemCheckedListener:" + onItemCheckedListener);
        // The flag is flipped on the shared BillContent before the listener runs, so the listener
        // receives the new state.
        billContent.isSelect = !billContent.isSelect;
        checkIconView.setSelected(billContent.isSelect);
        // Without a listener, only the flag and the icon change.
        if (null == onItemCheckedListener) {
            return;
        }
        onItemCheckedListener.onItemChecked(billContent.isSelect, billContent);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    /**
     * Expects a View visibility constant such as View.GONE.
     */
    public void showCheckIconView(int visual) {
        checkIconView.setVisibility(visual);
    }

}
