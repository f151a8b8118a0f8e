/*
 * Lets the user search for a work order number, either by typing it and pressing the keyboard's
 * search action or by tapping an earlier search in a history list. The history lives in one
 * preference key as a JSON array of strings, newest first. It is read into two lists: history,
 * which backs the ListView and holds at most ten entries, and inputList, which holds every entry
 * and is the one written back on each save. Choosing or typing an id saves it to the front of the
 * history, hides the keyboard, returns the id as the activity result and finishes.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索工单id
 */
@NBSInstrumented
public class SearOrderActivity extends Activity implements View.OnClickListener {
    private EditText edt_serch;
    private ListView lv_history;
    /**
     * Entries shown in the list, rebuilt from the stored preference by flushHistory.
     */
    private List<String> history;
    private ListAdapter adapter;
    private String inputValue;
    /**
     * Full in-memory copy of the stored history, newest first; saveSearchValue edits it and then
     * writes the whole list back, so it must be loaded before the first save.
     */
    private List<String> inputList;//历史输入记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serch);
        // findViews assigns lv_history, so it must run before setAdapter; the adapter must exist
        // before flushHistory, which calls notifyDataSetChanged on it.
        findViews();
        history = new ArrayList<String>(10);
        inputList = new ArrayList<String>();
        adapter = new ListAdapter();
        lv_history.setAdapter(adapter);
        flushHistory();
        // Without this load inputList would start empty, and the first save would overwrite the
        // stored history with just the new value.
        getHistory();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void findViews() {
        TextView tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setVisibility(View.VISIBLE);
        tv_cancle.setOnClickListener(this);
        edt_serch = (EditText) findViewById(R.id.edt_serch);
        edt_serch.setHint("搜索工单号");
        edt_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //处理事件
                    inputValue = edt_serch.getText().toString().trim();
                    // Input that is empty after trimming falls through with handled false, so the
                    // activity stays open and nothing is saved.
                    if (inputValue != null && !inputValue.equals("")) {
                        saveSearchValue(inputValue);
                        rebackSearchText(inputValue, -1);
                        // rebackSearchText has already called finish(), so this refresh runs while
                        // the activity is closing.
                        flushHistory();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        lv_history = (ListView) findViewById(R.id.lv_history);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                PreferenceUtil.get().setString("historySerachList", "");
                // saveSearchValue rewrites the whole key from inputList, so the stored list ends
                // up as before with the tapped id moved to the front.
                saveSearchValue(history.get(position));//点一下就把当前点到的item 放到最上面
                rebackSearchText(history.get(position), position);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    //把搜索框中的内容保存到本地
    private void saveSearchValue(String seaValue) {
        // Keeps each id once: saving "b" when inputList is ["a","b"] removes "b", giving ["a"],
        // then inserts at index 0, giving ["b","a"].
        if (seaValue == null) return;
        if (inputList.contains(seaValue)) {
            //若包含这个元素，则移除这个元素
            inputList.remove(seaValue);
        }
        inputList.add(0, seaValue);
        // Stored as a JSON array of strings, e.g. ["b","a"], which flushHistory and getHistory read
        // back as a JSON array.
        PreferenceUtil.get().setString("historySerachList", new JSONArray(inputList).toString());
    }

    //隐藏软键盘，回到上一个页面
    private void rebackSearchText(String inputValue, int position) {
        InputMethodManager inputMethodManager = (InputMethodManager) edt_serch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(SearOrderActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        Intent rIntent = new Intent();
        // -1 marks typed text; any other position reads the id from history, which from the item
        // click is the same value as inputValue.
        if (position != -1) {
            rIntent.putExtra("searchOrdreId", history.get(position));
        } else {
            rIntent.putExtra("searchOrdreId", inputValue);
        }
        // Result code 345 with the id under "searchOrdreId" is delivered to the starting activity
        // when it was started for a result.
        setResult(345, rIntent);
        finish();
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return history.size();
        }

        @Override
        public Object getItem(int position) {
            return history.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = LayoutInflater.from(SearOrderActivity.this).inflate(R.layout.item_search_order, null);
            TextView tv_orderId = (TextView) contentView.findViewById(R.id.tv_orderId);
            tv_orderId.setText(history.get(position));
            return contentView;
        }
    }

    /**
     * Rebuilds the displayed list from the preference and refreshes the adapter; a stored empty
     * string leaves the list empty.
     */
    private void flushHistory() {
        history.clear();
        String hisList = PreferenceUtil.get().getString("historySerachList", "");
        if (hisList != null) {
            JSONArray array = null;
            try {
                if (!"".equals(hisList)) {
                    array = NBSJSONArrayInstrumentation.init(hisList);
                    for (int i = 0; i < array.length(); i++) {
                        // Reads the whole array but keeps only the first ten, so the list shows
                        // the ten most recent ids while the preference can hold more.
                        if (i < 10) {
                            history.add(array.get(i) + "");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same parse as flushHistory but with no ten-entry cap and no adapter refresh, since inputList
     * is not displayed.
     */
    private void getHistory() {
        inputList.clear();
        String hisList = PreferenceUtil.get().getString("historySerachList", "");
        if (hisList != null) {
            JSONArray array = null;
            try {
                if (!"".equals(hisList)) {
                    array = NBSJSONArrayInstrumentation.init(hisList);
                    for (int i = 0; i < array.length(); i++) {
                        inputList.add(array.get(i) + "");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
