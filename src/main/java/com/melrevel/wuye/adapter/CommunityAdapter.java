/*
 * Feeds a ListView with community names: each row is the item_search_order layout, and its
 * tv_orderId text shows the name of the CommunityData at that position. The list is held by
 * reference and handed out through getcList. A caller can change the rows through it and then
 * notify the adapter.
 */
package com.melrevel.wuye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevel.wuye.baoixu_tianyueheng.data.CommunityData;
import com.silinkeji.wuguan.R;

import java.util.List;

/**
 * Community names of the search list (the adapter of the older RepairTaskAssignActivity, lifted
 * out with a Context).
 */
public class CommunityAdapter extends BaseAdapter {
    private Context context;
    private List<CommunityData> cList;

    public CommunityAdapter(Context context, List<CommunityData> cList) {
        this.context = context;
        this.cList = cList;
    }

    public List<CommunityData> getcList() {
        return cList;
    }

    @Override
    public int getCount() {
        return cList.size();
    }

    @Override
    public Object getItem(int position) {
        return cList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids follow list order and shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_search_order, null);
        TextView tv_orderId = (TextView) contentView.findViewById(R.id.tv_orderId);
        tv_orderId.setText(cList.get(position).getCommunityName());
        return contentView;
    }
}
