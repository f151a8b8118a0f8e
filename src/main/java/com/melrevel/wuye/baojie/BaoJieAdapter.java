/*
 * Binds cleaning records to B_BaojieItem rows of a list view. getCount treats a null list as
 * empty, while getItem and getView index the list directly, so they rely on being asked only for
 * positions below getCount.
 */
package com.melrevel.wuye.baojie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrevel.wuye.ui.B_BaojieItem;

import java.util.List;

/**
 * Rows of my cleaning records: place and community, then the time of the record. The list is
 * kept by reference.
 */
public class BaoJieAdapter extends BaseAdapter {

    private final Context context;
    private final List<BaoJieBeans> list;

    public BaoJieAdapter(Context context, List<BaoJieBeans> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a B_BaojieItem; any other view is replaced by
        // a new row.
        B_BaojieItem item = convertView instanceof B_BaojieItem ? (B_BaojieItem) convertView
                : new B_BaojieItem(context);
        item.showTiltle(false);
        BaoJieBeans bean = list.get(position);
        // A present community name is followed by two spaces, and a null title adds nothing. A
        // record with neither value therefore shows an empty label.
        String community = bean.getCommunityName() == null ? "" : bean.getCommunityName() + "  ";
        item.tleft.setText(community + (bean.getTitle() == null ? "" : bean.getTitle()));
        item.time.setText(bean.getGmtCreate());
        return item;
    }
}
