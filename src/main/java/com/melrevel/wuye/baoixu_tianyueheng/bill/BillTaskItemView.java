/*
 * A row view for a building, unit or house bill task. It inflates `item_bill_task` into itself and
 * fills three text views from `setData`.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

/**
 * Project: Wuye
 * Description: 账单任务item
 * <p>
 */

public class BillTaskItemView extends FrameLayout {

    private TextView houseName;
    private TextView addressView;
    private TextView billCount;

    public BillTaskItemView(Context context) {
        this(context, null);
    }

    public BillTaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BillTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // `inflate` with `this` as root attaches the layout as a child. That is why the
        // `findViewById` calls below can find the text views.
        inflate(context, R.layout.item_bill_task, this);
        houseName = (TextView) findViewById(R.id.bill_task_house_name);
        addressView = (TextView) findViewById(R.id.bill_task_address);
        billCount = (TextView) findViewById(R.id.bill_task_count);
    }

    /**
     * The title is the label joined directly to the number. For example, count 3 gives "账单：3个". A
     * negative count leaves the count view with whatever text the layout gave it, which is how
     * callers hide the count.
     */
    public void setData(String houseText, String houseNo, String address, int count) {
        houseName.setText(houseText + houseNo);
        addressView.setText(address);

        if (count >= 0) {
            billCount.setText("账单：" + count + "个");
        }
    }
}
