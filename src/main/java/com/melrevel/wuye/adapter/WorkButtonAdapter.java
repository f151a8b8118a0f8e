/*
 * Builds each grid cell in code as a vertical LinearLayout with an ImageView at child 0 and a
 * TextView at child 1, then binds a FunctionButton into it. A recycled view is reused only when it
 * is a LinearLayout, and binding relies on that fixed child order. Each bind sets the icon or
 * hides it, and sets the title, colour, click listener and pressed-state background, so a reused
 * cell keeps nothing from its earlier button.
 */
package com.melrevel.wuye.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevel.wuye.data.FunctionButton;
import com.melrevel.wuye.ui.UIConstants;
import com.melrevel.wuye.ui.UIUtil;

import java.util.List;

/**
 * Cells of the Work tab's grids: the button's icon above its title, in the button's text colour.
 * A tap runs the button's own listener. The list is kept by reference, so the caller refills it
 * and calls notifyDataSetChanged().
 */
public class WorkButtonAdapter extends BaseAdapter implements UIConstants {

    private final Context context;
    private final List<FunctionButton> list;

    public WorkButtonAdapter(Context context, List<FunctionButton> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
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
        LinearLayout cell;
        if (convertView instanceof LinearLayout) {
            cell = (LinearLayout) convertView;
        } else {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // Half of SIZE_PADDING goes above and half below. Integer division drops any
            // remainder, so a padding of 15 gives 7 on each side.
            cell.setPadding(0, SIZE_PADDING / 2, 0, SIZE_PADDING / 2);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the cell fills the column width and
            // is only as tall as its contents.
            cell.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            cell.addView(new ImageView(context), SIZE_ICON_SMALL, SIZE_ICON_SMALL);
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(SIZE_TEXT_SMALL);
            title.setPadding(0, SIZE_PADDING_SMALL, 0, 0);
            cell.addView(title, -2, -2);
        }
        FunctionButton button = list.get(position);
        ImageView icon = (ImageView) cell.getChildAt(0);
        TextView title = (TextView) cell.getChildAt(1);
        if (button.getDrawble() != null) {
            icon.setImageResource(button.getDrawble());
            icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the title sits at the same
            // height as in cells that have an icon.
            icon.setVisibility(View.INVISIBLE);
        }
        title.setText(button.getTitle());
        title.setTextColor(button.getTextColor());
        cell.setOnClickListener(button.getListener());
        cell.setBackgroundDrawable(UIUtil.createSelectorByColor(COLOR_BG, COLOR_BG_PRESSED));
        return cell;
    }
}
