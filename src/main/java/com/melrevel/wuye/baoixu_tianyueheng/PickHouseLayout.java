/*
 * A generic picker panel with the same layout and wiring as the reason pickers, but it makes no
 * request. The caller fills it through setData, and a tapped row is stored and forwarded to the
 * select listener. The back button calls the back listener if one is set.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melrevel.wuye.BaseView;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.melrevel.wuye.views.PickerView;
import com.silinkeji.wuguan.R;

import java.util.List;

public class PickHouseLayout<T> extends LinearLayout implements BaseView<List<T>> {
    /**
     * Raw DataListView, so a List of any T can be passed on unchanged.
     */
    private DataListView pickerView;
    private Object curSelectData;
    private PickerView.OnSelectListener onDataSelectListener;
    private OnClickListener onBackListener;

    public PickHouseLayout(Context context) {
        this(context, null);
    }

    public PickHouseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickHouseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.dialog_house_picker, this);
        // Unlike the reason pickers, nothing is fetched here; the list stays empty until setData
        // is called.
        initView();
    }

    private void initView() {
        findViewById(R.id.back_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackListener != null) {
                    onBackListener.onClick(v);
                }
            }
        });
        pickerView = findViewById(R.id.picker_view);
        pickerView.setOnListItemClickListener(new OnListItemClickListener() {
            @Override
            public void onListItemClick(AdapterView parent, View view, int position, Object data) {
                // Each tap replaces the stored selection before the listener is told.
                curSelectData = data;
                if (onDataSelectListener != null) {
                    onDataSelectListener.onSelect(curSelectData);
                }
            }
        });
    }

    public void setOnDataSelectListener(PickerView.OnSelectListener onDataSelectListener) {
        this.onDataSelectListener = onDataSelectListener;
    }

    public void setOnBackListener(OnClickListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    @Override
    public void setData(List<T> data) {
        // T is not checked. Rows render through DataListView.getItemView, so only BaseBean items
        // show a label and others appear blank.
        pickerView.setData(data);
    }
}
