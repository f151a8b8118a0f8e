/*
 * A picker panel that lists the reasons for hanging up a task. It is built the same way as the
 * close-reason picker, but it requests taskHangupReasonList. Right after construction the request
 * goes out with the app token. The parsed HangupReason wrapper supplies the rows to the
 * DataListView, and tapping a row stores it and forwards it to the select listener.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.melrevel.wuye.App;
import com.melrevel.wuye.BaseView;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.HangupReason;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.melrevel.wuye.views.PickerView;
import com.silinkeji.wuguan.R;

import java.util.List;

public class PickHangupReasonLayout extends LinearLayout implements BaseView<List<HangupReason>> {
    /**
     * Raw DataListView, so the hang-up reason list can be passed in without type arguments.
     */
    private DataListView pickerView;
    /**
     * Holds the most recently tapped row; it is replaced on every tap.
     */
    private Object curSelectData;
    private PickerView.OnSelectListener onDataSelectListener;
    private OnClickListener onBackListener;

    public PickHangupReasonLayout(Context context) {
        this(context, null);
    }

    public PickHangupReasonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickHangupReasonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.dialog_house_picker, this);
        // The layout must be inflated and initView run before the request, since its callback
        // fills pickerView.
        initView();
        getReasonList();
    }

    private void initView() {
        findViewById(R.id.back_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no back listener set, a back tap is silently ignored.
                if (onBackListener != null) {
                    onBackListener.onClick(v);
                }
            }
        });
        pickerView = findViewById(R.id.picker_view);
        pickerView.setOnListItemClickListener(new OnListItemClickListener() {
            @Override
            public void onListItemClick(AdapterView parent, View view, int position, Object data) {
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

    private void getReasonList() {
        DataManager.get().requestNewGet(Constant.taskHangupReasonList, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("HangupReason", "---获取挂账原因列表--onCompleted--" + dataResult.resultString);
                // A null body from the server is skipped entirely.
                if (dataResult.resultString != null) {
                    try {
                        HangupReason reason = JSON.parseObject(dataResult.resultString, HangupReason.class);
                        // A null wrapper yields null data for setData. Errors thrown while parsing
                        // or filling the list are caught and only printed.
                        List<HangupReason> data = reason != null ? reason.getReason() : null;
                        setData(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                // Failures are logged only, and no retry is made.
                Log.e("HangupReason", "---获取挂账原因--onFail--" + dataResult.resultString);
            }
        });
    }

    @Override
    public void setData(List<HangupReason> data) {
        Log.e("HangupReason", "---setData--data:" + data);
        pickerView.setData(data);
    }
}
