package com.melrevel.wuye.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.activity.B_BaojieListActivity;
import com.melrevel.wuye.activity.B_Bank_HomeActivity;
import com.melrevel.wuye.activity.B_Xiu_HomeActivity;
import com.melrevel.wuye.activity.X_HomeActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.BaoXiuListActivity;
import com.melrevel.wuye.data.TO_Permission;
import com.melrevel.wuye.data.TO_User;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Content of the older home screen: one tile for each module the user's permissions open
 * (type above 0), with a red unread count on it. A tap opens the module.
 */
public class A_HomeUI extends BaseRelativeLayout {

    // Permission names of the tiles, in the order they are shown.
    private static final String[] TYPES = {"repair", "repairv2", "financialConsultant", "nightWatch", "cleaning"};
    private static final String[] TITLES = {"物业报修", "报修", "理财预约",
            "巡更", "保洁"};
    private static final int[] ICONS = {R.drawable.icon_repair, R.drawable.icon_repair_assgin, R.drawable.wallet,
            R.drawable.icon_night_watch, R.drawable.icon_cleaning};

    // Set in initViews, which runs inside the super constructor, so the fields have no
    // initializers of their own.
    private List<Integer> tiles;
    // Unread count by permission name; kept when the tiles are rebuilt.
    private Map<String, Integer> counts;
    private TileAdapter adapter;

    public A_HomeUI(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        tiles = new ArrayList<Integer>();
        counts = new HashMap<String, Integer>();
        setBackgroundColor(COLOR_BG);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(3);
        grid.setPadding(0, SIZE_PADDING, 0, SIZE_PADDING);
        grid.setVerticalSpacing(SIZE_PADDING);
        adapter = new TileAdapter();
        grid.setAdapter(adapter);
        addView(this, grid, -1, -1);
    }

    /**
     * Rebuilds the tiles from the logged-in user's permissions. No user, or no permissions, shows
     * no tile.
     */
    public void onRefresh() {
        tiles.clear();
        TO_User user = App.get().getUser_2();
        TO_Permission permission = user == null ? null : user.permission;
        if (permission != null) {
            for (int i = 0; i < TYPES.length; i++) {
                if (permission.getType(TYPES[i]) > 0) {
                    tiles.add(i);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the unread count of the tile of the permission type; 0 hides it. The title is the
     * caller's name of the tile.
     */
    public void refreshTip(String title, int count, String type) {
        counts.put(type, count);
        adapter.notifyDataSetChanged();
    }

    // The unread count shown on the tile of type, 0 when none.
    private int getTipCount(String type) {
        Integer n = counts.get(type);
        return n == null ? 0 : n;
    }

    private void open(String type) {
        Context c = getContext();
        if ("repair".equals(type)) {
            B_Xiu_HomeActivity.start(c);
        } else if ("repairv2".equals(type)) {
            c.startActivity(new Intent(c, BaoXiuListActivity.class));
        } else if ("financialConsultant".equals(type)) {
            B_Bank_HomeActivity.start(c);
        } else if ("nightWatch".equals(type)) {
            X_HomeActivity.start(c);
        } else if ("cleaning".equals(type)) {
            B_BaojieListActivity.start(c);
        }
    }

    private class TileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tiles.size();
        }

        @Override
        public Object getItem(int position) {
            return TYPES[tiles.get(position)];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int index = tiles.get(position);
            RelativeLayout tile = new RelativeLayout(getContext());

            LinearLayout body = new LinearLayout(getContext());
            body.setOrientation(LinearLayout.VERTICAL);
            body.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(ICONS[index]);
            body.addView(icon, SIZE_ICON, SIZE_ICON);
            TextView title = new TextView(getContext());
            title.setText(TITLES[index]);
            title.setGravity(Gravity.CENTER);
            ts(title, SIZE_TEXT);
            tc(title, COLOR_TEXT_DEEP);
            body.addView(title, -2, -2);
            RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(-2, -2);
            blp.addRule(CENTER_HORIZONTAL);
            tile.addView(body, blp);

            int count = getTipCount(TYPES[index]);
            if (count > 0) {
                TextView tip = new TextView(getContext());
                tip.setText(count > 99 ? "99+" : String.valueOf(count));
                tip.setGravity(Gravity.CENTER);
                ts(tip, SIZE_TEXT_SMALL);
                tc(tip, Color.WHITE);
                tip.setBackgroundDrawable(UIUtil.getOvalDrawable(Color.RED));
                RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(i(60), i(60));
                tlp.addRule(ALIGN_PARENT_RIGHT);
                tlp.rightMargin = SIZE_PADDING;
                tile.addView(tip, tlp);
            }
            tile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(TYPES[index]);
                }
            });
            return tile;
        }
    }
}
