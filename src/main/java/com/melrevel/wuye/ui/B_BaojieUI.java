/*
 * Builds a scrollable gray form in one vertical LinearLayout: a location label with a name text, a
 * three-column image grid backed by a B_ImageAddAdapter created with 9, and a submit button. The
 * grid's height is never computed by the layout here. onChange sets it explicitly from the
 * adapter's item count, so it has to be called whenever that count changes.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

public class B_BaojieUI extends BaseRelativeLayout {
    public TextView button;
    public GridView gridView;
    LinearLayout layout;
    public TextView name;
    public B_ImageAddAdapter adapter;

    public B_BaojieUI(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        setBackgroundColor(COLOR_BG_GRAY);
        ScrollView scrollView = new ScrollView(getContext());
        addView(this, scrollView, -1, -1);
        layout = new LinearLayout(getContext());
        // ViewGroup.addView with -1 and -2 makes the column match the scroll view's width and wrap
        // its content height, so it can grow taller than the screen and scroll.
        scrollView.addView(layout, -1, -2);
        setVertical(layout);
        initAddress();
        initImages();
        initButton();
    }

    private void initAddress() {
        LinearLayout layoutAddr = new LinearLayout(getContext());
        addView(layout, layoutAddr, -1, -2);
        layoutAddr.setPadding(SIZE_PADDING * 2, SIZE_PADDING, SIZE_PADDING * 2, SIZE_PADDING);
        TextView tv = new TextView(getContext());
        ts(tv, SIZE_TEXT);
        tc(tv, COLOR_TEXT_DEEP);
        addView(layoutAddr, tv, -2, -2);
        tv.setText("\u4f4d\u7f6e\uff1a");
        name = new TextView(getContext());
        addView(layoutAddr, name, -2, -2);
        ts(name, SIZE_TEXT);
        tc(name, COLOR_TEXT_DEEP);
    }

    private void initImages() {
        gridView = new GridView(getContext());
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        addView(layout, gridView, -2, -2);
        setLeftMarginL(gridView, SIZE_PADDING);
        // The negative top margin pulls the grid up toward the address row.
        setTopMarginL(gridView, -i(24));
        setCenterHorizontalL(gridView);
        gridView.setNumColumns(3);
        adapter = new B_ImageAddAdapter(getContext(), 9);
        gridView.setAdapter(adapter);
    }

    private void initButton() {
        button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setText("\u63d0\u4ea4");
        button.setTextSize(SIZE_TEXT_BIG);
        button.setTextColor(COLOR_BG);
        button.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_mainblue_corners,
                R.drawable.labrary_solid_mainbluepressed_corners));
        // Unlike the other views, the button gets framework LinearLayout.LayoutParams directly.
        // Its width is -1, matching the parent, and its height comes from UIUtil.i(135), with one
        // padding of margin on each side and 1.5 paddings above.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(-1,UIUtil.i(135));
        lp.leftMargin=SIZE_PADDING;
        lp.rightMargin=SIZE_PADDING;
        lp.topMargin=SIZE_PADDING*3/2;
        layout.addView(button,lp);
    }

    /**
     * The height grows in rows of three cells, each row being a third of nine tenths of the screen
     * width. Counts 1 to 3 give one row, 4 to 6 two rows, and 7 to 9 three rows, so a width of
     * 1080 gives 324, 648 or 972. Any other count, including 0 or more than 9, leaves h at 1.
     */
    public void onChange() {
        int h = 1;
        int count = adapter.getCount();
        switch (count) {
            case 1:
            case 2:
            case 3:
                h = UIUtil.getScreenWidth() * 9 / 10 / 3;
                break;
            case 4:
            case 5:
            case 6:
                h = UIUtil.getScreenWidth() * 9 * 2 / 10 / 3;
                break;
            case 7:
            case 8:
            case 9:
                h = UIUtil.getScreenWidth() * 9 / 10;
                break;
        }
        setWHL(gridView, -2, h);
    }
}
