/*
 * Shows three payment rows (wx, ali, cash) as a single-choice picker. A tapped row gets the
 * checked drawable, the other two get the unchecked one, and the matching fixed code goes to the
 * registered listener. The view keeps no selected value of its own, so callers must store the code
 * they receive.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrevel.wuye.interfaces.OnItemCheckedListener;
import com.silinkeji.wuguan.R;

public class PayTypeRadioGroupLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Check icons for the rows, looked up once after inflation and re-imaged on each click.
     */
    private ImageView wxPayImageView;
    private ImageView aliPayImageView;
    private ImageView cashPayImageView;

    private OnItemCheckedListener onItemCheckedListener;

    public PayTypeRadioGroupLayout(Context context) {
        this(context, null);
    }

    public PayTypeRadioGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayTypeRadioGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before the findViewById calls, since the rows and icons only exist
        // as children once the layout is attached to this view.
        inflate(context, R.layout.layout_pay_type_radio_group, this);
        findViewById(R.id.rel_wx_pay).setOnClickListener(this);
        findViewById(R.id.rel_ali_pay).setOnClickListener(this);
        findViewById(R.id.rel_cash_pay).setOnClickListener(this);

        wxPayImageView = findViewById(R.id.img_wx_pay);
        aliPayImageView = findViewById(R.id.img_ali_pay);
        cashPayImageView = findViewById(R.id.img_cash_pay);
    }

    @Override
    public void onClick(View v) {
        // Stays empty if the clicked view matches none of the three rows, in which case no icon
        // changes but the listener is still called.
        String pid = "";
        switch (v.getId()) {
            case R.id.rel_wx_pay:
                updateUI(wxPayImageView, R.drawable.pay_checked);
                updateUI(aliPayImageView, R.drawable.repair_staff_normal);
                updateUI(cashPayImageView, R.drawable.repair_staff_normal);
                pid = "WXWEBPAY";
                break;
            case R.id.rel_ali_pay:
                updateUI(wxPayImageView, R.drawable.repair_staff_normal);
                updateUI(aliPayImageView, R.drawable.pay_checked);
                updateUI(cashPayImageView, R.drawable.repair_staff_normal);
                pid = "ALIPAY";
                break;
            case R.id.rel_cash_pay:
                updateUI(wxPayImageView, R.drawable.repair_staff_normal);
                updateUI(aliPayImageView, R.drawable.repair_staff_normal);
                updateUI(cashPayImageView, R.drawable.pay_checked);
                pid = "CASH";
                break;
        }
        // The first argument is always true, so the listener learns only which code was picked,
        // never a deselection.
        if(onItemCheckedListener != null) {
            onItemCheckedListener.onItemChecked(true, pid);
        }
    }

    private void updateUI(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Replaces any earlier listener; with null, clicks still swap icons but report nothing.
     */
    public void setOnItemCheckedListener(OnItemCheckedListener checkedListener) {
        onItemCheckedListener = checkedListener;
    }
}
