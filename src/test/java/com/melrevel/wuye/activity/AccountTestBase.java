package com.melrevel.wuye.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the account tests (login, the My tab, registration). */
public abstract class AccountTestBase extends AppTestBase {

    public static final String REPAIRER = "13800000001", SCHEDULER = "13800000002";

    /** A new process has no main screen yet (the tests' activities are never destroyed). */
    @Before
    public void noMainScreenYet() {
        NewMainActivity.newMainActivity = null;
    }

    /** Opens the My tab and gives the screen's view. */
    public static View myTab(NewMainActivity main) {
        NewMainActivity.mFragmentTabHost.setCurrentTab(NewMainActivity.TAB_MY);
        settle();
        return root(main);
    }

    /** The view of the dialog shown last. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** Taps the row of a list that shows this text. */
    public static void tapRow(View root, String text) {
        View row = withText(root, text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }
}
