/*
 * Lets the user type or pick a work order number and returns it to the caller as the activity
 * result. Search history is kept in preferences under "historySerachList" as a JSON array, newest
 * first. getHistory loads all of it into inputList, which saveSearchValue edits and writes back in
 * full, while flushHistory loads at most the first 10 entries into history for the list view.
 * Submitting from the keyboard or tapping a history row saves the value, hides the keyboard, sets
 * result code 345 with the number under "searchOrdreId" and finishes.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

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

import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearOrderActivity extends Activity implements View.OnClickListener {

    private EditText edt_serch;

    /**
     * 历史列表
     */
    private ListView lv_history;
    /**
     * Reads rows from history, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private ListAdapter adapter;
    private String inputValue;
    /**
     * Rows shown in the list; flushHistory refills it with at most 10 entries.
     */
    private List<String> history;
    /**
     * The full stored history, newest first; it is the source of every write back to preferences.
     */
    private List<String> inputList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serch);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);
        findViews();
        history = new ArrayList<>(10);
        inputList = new ArrayList<>();
        adapter = new ListAdapter();
        lv_history.setAdapter(adapter);
        // The adapter must be set before flushHistory, which notifies it. getHistory must run
        // before any save, or the first save would overwrite the stored history with only the new
        // entry.
        flushHistory();
        getHistory();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            default:
                break;
        }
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
                // 当按了搜索之后关闭软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed, so "  A12 " is stored and returned as "A12"; blank
                    // input returns false and leaves the keyboard action to its default handling.
                    inputValue = edt_serch.getText().toString().trim();
                    if (inputValue == null || inputValue.equals(""))
                        return false;
                    saveSearchValue(inputValue);
                    rebackSearchText(inputValue, -1);

                    flushHistory();

                    return true;
                }
                return false;
            }
        });

        lv_history = (ListView)findViewById(R.id.lv_history);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Blanks the stored list, but saveSearchValue right after rewrites it in full from
                // inputList, so storage ends up with the tapped entry moved to the front.
                PreferenceUtil.get().setString("historySerachList", "");
                saveSearchValue(history.get(position));
                rebackSearchText(history.get(position), position);
            }
        });
    }

    private void saveSearchValue(String value) {
        if (value == null) {
            return;
        }
        // Removing an existing copy first keeps each value once: stored [B, A, C] with value A
        // becomes [A, B, C].
        if (inputList.contains(value))
            inputList.remove(value);
        inputList.add(0,value);
        // Stored as JSON array text with each item quoted, so JSONArray reads every item back
        // as one string.
        PreferenceUtil.get().setString("historySerachList", new JSONArray(inputList).toString());
    }

    private void rebackSearchText(String inputText, int position) {
        InputMethodManager imm = (InputMethodManager) edt_serch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        Intent intent=new Intent();
        // Any position other than -1 returns the tapped history row; -1 marks typed input and
        // returns inputText.
        if(position!=-1)
            intent.putExtra("searchOrdreId",history.get(position));
        else
            intent.putExtra("searchOrdreId",inputText);
        // The caller must read the order number from the "searchOrdreId" extra under result code
        // 345.
        setResult(345,intent);
        finish();
    }

    /**
     * 取最近10条历史记录
     *
     */
    private void flushHistory() {
        history.clear();
        String json = PreferenceUtil.get().getString("historySerachList", "");
        if (json != null && !"".equals(json)) {
            try {
                JSONArray ja = new JSONArray(json);
                for (int i = 0; i < ja.length(); i++) {
                    // Only the first 10 stored entries are shown. Because saveSearchValue inserts
                    // at index 0, these are the 10 most recent; the loop still walks the whole
                    // array.
                    if (i < 10)
                    history.add(ja.get(i) + "");
                }
            } catch (JSONException e) {
                // A stored value that is not a JSON array throws in the constructor before
                // anything is added, so history stays empty and the list shows no rows.
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void getHistory() {
        inputList.clear();
        String json = PreferenceUtil.get().getString("historySerachList", "");
        if (json != null && !"".equals(json)) {
            try {
                JSONArray ja = new JSONArray(json);
                for (int i = 0; i < ja.length(); i++) {
                    // Unlike flushHistory there is no limit here, so later saves write back every
                    // older entry as well.
                    inputList.add(ja.get(i) + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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

            // A new row is inflated on every call and convertView is not reused.
            convertView = LayoutInflater.from(SearOrderActivity.this).inflate(R.layout.item_search_order, null);

            TextView tv_orderId = (TextView) convertView.findViewById(R.id.tv_orderId);
            tv_orderId.setText(history.get(position));
            return convertView;
        }
    }
}
