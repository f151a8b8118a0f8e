/*
 * Shows the details of one cleaning record in an activity, passed in as a serialized BaoJieBeans
 * under the "baojieDetails" extra. initData fills the text views from the record. It also splits
 * the record's comma-separated picture string into the list behind the grid adapter. Tapping a
 * grid cell opens A_PicHuaDongActivity with the whole picture list and the tapped position. The
 * back button finishes the activity.
 */
package com.melrevel.wuye.baojie;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.CercleRadusImageView;
import com.melrevel.wuye.activity.A_BaseActivity;
import com.melrevel.wuye.activity.A_PicHuaDongActivity;
import com.melrevel.wuye.baoixu_tianyueheng.views.MyGridView;
import com.silinkeji.wuguan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 保洁详情
 *
 */
public class BaoJieRecordDetails extends A_BaseActivity implements View.OnClickListener {

    @BindID(id = R.id.tv_main_back)
    private TextView tv_main_back;

    @BindID(id = R.id.tv_main_title)
    private TextView tv_main_title;
    @BindID(id = R.id.memo)
    private TextView memo;
    @BindID(id = R.id.info)
    private TextView info;
    @BindID(id = R.id.time)
    private TextView time;
    @BindID(id = R.id.title)
    private TextView title;
    @BindID(id = R.id.community)
    private TextView community;

    @BindID(id = R.id.gridView)
    private MyGridView gridView;
    /**
     * Picture URLs shown in the grid. The adapter and the click listener both read this field when
     * they run, so replacing the list later in initData is seen by both.
     */
    private List<String> picList;

    private MyAdapter adapter;

    @Override
    public int initLayoutView() {
        return R.layout.activity_baojie_record_details;
    }

    @Override
    public void initData() {
        tv_main_title.setText("保洁详情");
        Intent intent = getIntent();
        // Null when the extra is absent; every text field below is then left as the layout defines
        // it, and the grid stays empty.
        BaoJieBeans object = (BaoJieBeans) intent.getSerializableExtra("baojieDetails");
        // Starts as an empty list so getCount returns 0 while the adapter is attached, before any
        // pictures are known.
        picList = new ArrayList<>();
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), A_PicHuaDongActivity.class);
                // Both ArrayList and the list returned by Arrays.asList implement Serializable, so
                // the cast holds whichever list is current at click time.
                intent.putExtra("picList", (Serializable) picList);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        if (object != null) {
            if (object.getPics() != null && !object.getPics().isEmpty()) {
                // For example "a.jpg,b.jpg" yields two entries. Trailing empty strings are dropped
                // by String.split, so "a.jpg," yields one.
                String[] split = object.getPics().split(",");
                // The list from Arrays.asList has a fixed size and is backed by the split array;
                // adding to or removing from picList later would throw.
                picList = Arrays.asList(split);
                adapter.notifyDataSetChanged();
            }
            community.setText("社区名称：" + object.getCommunityName());
            title.setText("保洁位置：" + object.getTitle());
            // The memo row is only made visible when there is memo text; otherwise it keeps the
            // visibility set in the layout.
            if (object.getMemo() != null && !"".equals(object.getMemo())) {
                memo.setText("备注：" + object.getMemo());
                memo.setVisibility(View.VISIBLE);
            }
            // The log memo falls back to "无" when it is null or empty, so this view always gets
            // some text.
            if (object.getLogMemo() != null && !"".equals(object.getLogMemo())) {
                info.setText(object.getLogMemo());
            } else {
                info.setText("无");
            }
            time.setText("保洁时间：" + object.getGmtCreate());
        }

    }

    @Override
    public void initViewListener() {
        tv_main_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_back: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Inner grid adapter over the activity's picList. Each position maps to one URL, and the item
     * id is simply the position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            return picList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh item_pic view is inflated for each call. The URL at this position is handed
            // to App.loadImage to fill the round image view.
            View item = LayoutInflater.from(BaoJieRecordDetails.this).inflate(R.layout.item_pic, null);
            CercleRadusImageView im = (CercleRadusImageView) item.findViewById(R.id.cercleRadusImg1Id);
            App.loadImage(picList.get(position), im);
            return item;
        }
    }

}
