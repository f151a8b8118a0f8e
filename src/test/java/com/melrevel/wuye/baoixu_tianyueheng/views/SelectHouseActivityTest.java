/*
 * Drives the house selection screen as a logged-in user: the user's buildings are listed, then a
 * unit and then a house number must each be chosen from a picker dialog before the pay button
 * opens that house's unpaid bills. The pick helper waits for the dialog's list and reuses
 * BillTest's row check and row click, so an index refers to the same order the expected texts
 * list. Every gate is tried before its choice is made, so the test checks both the toast and the
 * unit-before-house order.
 */
package com.melrevel.wuye.baoixu_tianyueheng.views;

import static com.melrevel.wuye.baoixu_tianyueheng.bill.BillTest.clickRow;
import static com.melrevel.wuye.baoixu_tianyueheng.bill.BillTest.expectRows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.baoixu_tianyueheng.DataListView;
import com.melrevel.wuye.baoixu_tianyueheng.bill.BuildingItemView;
import com.melrevel.wuye.baoixu_tianyueheng.bill.BuildingListView;
import com.melrevel.wuye.baoixu_tianyueheng.bill.PayBillItemView;
import com.melrevel.wuye.baoixu_tianyueheng.bill.PayBillListActivity;
import com.silinkeji.wuguan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SelectHouseActivityTest extends AppTestBase {

    /** Waits for the picker dialog the screen opens and picks its index-th entry. */
    private static void pick(int index, String... expected) {
        // Polls until the latest dialog exists, is showing and holds the picker view; checking
        // only for a dialog would accept one that has not yet inflated the picker.
        waitFor("the picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.picker_view) != null);
        DataListView<?> picker = ShadowDialog.getLatestDialog().findViewById(R.id.picker_view);
        // The picker's TextView rows are compared with expected before the index-th row is
        // clicked.
        expectRows(picker, TextView.class, expected);
        clickRow(picker, index);
    }

    @Test
    public void aHouseIsPickedByBuildingUnitAndNumberAndItsUnpaidBillsOpen() {
        loginAs("13800000002");
        // nothing in the app starts this screen
        SelectHouseActivity<?> select = launch(SelectHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectHouseActivity.class));
        // Choosing the first building switches the screen to house selection, which the new title
        // confirms.
        expectRows(root(select), BuildingItemView.class, "阳光小区东区 3号楼", "阳光小区东区 5号楼");
        clickRow((BuildingListView) select.findViewById(R.id.building_list_view), 0);
        assertEquals("选择房号", select.getTitleText());

        // Before a unit is chosen, the pay button and the house field give the same refusal.
        select.findViewById(R.id.btn_payId).performClick();
        assertEquals("请先选择单元", shownToast());
        select.findViewById(R.id.layout_house).performClick();
        assertEquals("请先选择单元", shownToast());

        select.findViewById(R.id.layout_unit).performClick();
        pick(0, "1", "2");
        assertEquals("1", ((TextView) select.findViewById(R.id.tv_unit)).getText().toString());
        select.findViewById(R.id.btn_payId).performClick();
        assertEquals("请先选择房号", shownToast());
        select.findViewById(R.id.layout_house).performClick();
        // Index 1 picks the second of the two numbers, so tv_house then shows 102.
        pick(1, "101", "102");
        assertEquals("102", ((TextView) select.findViewById(R.id.tv_house)).getText().toString());

        select.findViewById(R.id.btn_payId).performClick();
        // With building, unit and house all set, paying starts the bill list, and that list holds
        // a single unpaid bill.
        PayBillListActivity bills = startedActivity(PayBillListActivity.class);
        expectRows(root(bills), PayBillItemView.class, "物业费 2024-01-01至2024-03-31 98.00元 未支付");
    }
}
