/*
 * Subclasses supply the content view, the page title and the back handling. onCreate stacks a
 * TitleView above that content in a vertical LinearLayout and calls onViewInflateFished last.
 * setTitle keeps the text in titleText and pushes it to the bar once the bar exists. The goto
 * methods open the bill list, bill details, merge-pay, scan-to-pay and pay-result pages with the
 * extras those pages read. The first three are started for a result, so this page hears when they
 * close.
 */
package com.melrevel.wuye.baoixu_tianyueheng.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.melrevel.wuye.App;
import com.melrevel.wuye.baoixu_tianyueheng.activity.RepairOrderPayResultActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.SweepCodePayActivity;
import com.melrevel.wuye.baoixu_tianyueheng.bill.MergePayBillActivity;
import com.melrevel.wuye.baoixu_tianyueheng.bill.PayBillDetailsActivity;
import com.melrevel.wuye.baoixu_tianyueheng.bill.PayBillListActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.PrePayBill;
import com.melrevel.wuye.baoixu_tianyueheng.data.SweepCodeIntentParams;
import com.melrevel.wuye.baoixu_tianyueheng.data.UserHouse;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.utils.MainUtil;
import com.silinkeji.wuguan.R;

/**
 * Base of the bill and payment pages: a title bar (back button, title, right action) above the
 * page's own content, and the moves between the pages with the extras they read.
 */
public abstract class BasePageActivity extends Activity {

    // Request code of the merge-pay page; the details page reloads when it returns 200.
    public static final int REQUEST_MERGE_PAY = 777;

    /**
     * Set to this in onCreate; it is null before then.
     */
    protected Context mContext;

    private TitleView titleView;
    private String titleText;

    /**
     * Called once in onCreate, and the view it returns gets all the height under the title bar.
     */
    protected abstract View getContentView();

    // Called once, after the content view is set.
    protected abstract void onViewInflateFished();

    /**
     * Read once in onCreate; a page can change the title later through setTitle.
     */
    protected abstract String getPageTitle();

    // Called by the title bar's back button.
    protected abstract void onPageBack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which comes later in this method,
        // or Android throws an error.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TitleView(this);
        titleView.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPageBack();
            }
        });
        // -1 by -2 makes the bar full width and only as tall as its contents.
        root.addView(titleView, -1, -2);
        // The title is set first, so the page may change it while it builds its content.
        setTitle(getPageTitle());
        // Height 0 with weight 1 gives the content all the height left under the title bar.
        root.addView(getContentView(), new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);
        // Runs after setContentView, so subclasses can look up their views here.
        onViewInflateFished();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the page is put again each time it returns
        // to the front.
        App.get().putActivity(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null title stays null and does not become the text "null".
        titleText = title == null ? null : title.toString();
        // The check covers calls made before onCreate has built titleView.
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    public String getTitleText() {
        return titleText;
    }

    // A null text hides the right action.
    public void setRightActionView(String text, View.OnClickListener l) {
        // Needs onCreate to have run, because titleView is null before then.
        if (text == null) {
            titleView.hideRightButton();
        } else {
            titleView.setRightButton(text, l);
        }
    }

    public void toast(Context context, String msg) {
        MainUtil.showTipToast(context, msg);
    }

    public void hideKeyBoard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void gotoPayBillListPage(Context context, UserHouse house, String payStatus) {
        Intent intent = new Intent(context, PayBillListActivity.class);
        intent.putExtra("details", house);
        intent.putExtra("PAY_STATUS", payStatus);
        // The list and details pages share request code 0, and only the merge-pay page has its own
        // code.
        startActivityForResult(intent, 0);
    }

    public void gotoBillDetailsPage(Context context, PrePayBill bill) {
        Intent intent = new Intent(context, PayBillDetailsActivity.class);
        intent.putExtra("details", bill);
        startActivityForResult(intent, 0);
    }

    public void gotoMergePayBillPage(Context context, PrePayBill bill) {
        Intent intent = new Intent(context, MergePayBillActivity.class);
        intent.putExtra("details", bill);
        startActivityForResult(intent, REQUEST_MERGE_PAY);
    }

    public void gotoSweepCodePayPage(Context context, SweepCodeIntentParams params) {
        Intent intent = new Intent(context, SweepCodePayActivity.class);
        intent.putExtra("payInfo", params);
        // Started without a result, so this page gets no callback when the pay page closes.
        startActivity(intent);
    }

    public void gotoPayResultActivity(Context context, SweepCodeIntentParams params) {
        Intent intent = new Intent(context, RepairOrderPayResultActivity.class);
        intent.putExtra("payInfo", params);
        startActivity(intent);
    }
}
