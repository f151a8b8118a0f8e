/*
 * Exercises the cashier's bill screens, starting from login. BillTaskListActivity swaps building,
 * unit and house lists into its container as the cashier drills down and presses back, and a house
 * opens PayBillListActivity. Chosen bills go on to MergePayBillActivity, and cash or WeChat
 * payment is checked against the server's bills and billPayments records. openCashier stores the
 * list activity in the cashier field, which level and drill then read, so openCashier must run
 * first. rows and expectRows compare shown rows as their texts joined by spaces.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubserver.StubServer.str;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.RepairOrderPayResultActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.SweepCodePayActivity;
import com.melrevel.wuye.baoixu_tianyueheng.views.BaseRefreshListLayout;
import com.silinkeji.wuguan.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillTest extends AppTestBase {

    /**
     * The cashier's login number.
     */
    static final String CASHIER = "13800000002";

    private BillTaskListActivity cashier;

    /** From the app's start: the Work tab's 收银 button. */
    private BillTaskListActivity openCashier() {
        NewMainActivity main = loginAs(CASHIER);
        ((View) withText(root(main), "收银").getParent()).performClick();
        return cashier = startedActivity(BillTaskListActivity.class);
    }

    /** The list the cashier page shows now (building, unit or house level). */
    private BaseRefreshListLayout<?> level() {
        // The level shown now is the first child of the cashier page's container.
        return (BaseRefreshListLayout<?>) ((ViewGroup) cashier.findViewById(R.id.bill_task_container)).getChildAt(0);
    }

    /** From the app's start to the first house's bills (house 101 of 阳光小区 3栋 1单元). */
    private PayBillListActivity firstHouse() {
        openCashier();
        return drill(false);
    }

    /** From the cashier's building list down to the first house's bills. */
    private PayBillListActivity drill(boolean paid) {
        // In paid mode the "已缴账单" tab is switched on before drilling down.
        if (paid) ((View) withText(root(cashier), "已缴账单").getParent()).performClick();
        // Three taps on the first row go from building to unit to house. level() is read again
        // each pass because the shown list changes. Each pass waits for data, since an empty list
        // has no row to tap.
        for (int i = 0; i < 3; i++) {
            BaseRefreshListLayout<?> list = level();
            waitFor("rows", () -> !list.mDataList.isEmpty());
            clickRow(list, 0);
        }
        return startedActivity(PayBillListActivity.class);
    }

    /** Taps the index-th row of a list as the user would. */
    public static void clickRow(BaseRefreshListLayout<?> list, int index) {
        ListView lv = (ListView) list.getRefreshableView();
        // ListView positions count header views first, so the data index is offset by
        // getHeaderViewsCount. The index itself is passed as the id.
        lv.performItemClick(null, index + lv.getHeaderViewsCount(), index);
    }

    /** The texts of each shown view of the type (a list's rows), joined by spaces. */
    public static List<String> rows(View v, Class<? extends View> type) {
        List<String> out = new ArrayList<>();
        // A visible view of the type yields one row, and its own children are not searched
        // further. A visible group is searched child by child, and hidden views are skipped along
        // with everything inside them.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            out.add(String.join(" ", texts(v)).trim());
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(rows(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    /** Waits until the shown rows are the expected ones. */
    public static void expectRows(View root, Class<? extends View> type, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            waitFor("rows " + want, () -> want.equals(rows(root, type)));
        } catch (AssertionError e) {
            assertEquals(want, rows(root, type));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String payStatus(String billNo) {
        return str(server.find("bills", "billNo", billNo), "payStatus");
    }

    @Test
    public void unpaidCountsGoFromBuildingToUnitToHouseAndThePaidModeShowsTheTreeWithout() {
        openCashier();
        View page = root(cashier);
        expectRows(page, BillTaskItemView.class, "栋3 阳光小区 账单：3个", "栋5 阳光小区 账单：0个");
        clickRow(level(), 0);
        expectRows(page, BillTaskItemView.class, "单元1 阳光小区3栋 账单：3个", "单元2 阳光小区3栋 账单：0个");
        clickRow(level(), 0);
        // The unit's 3 bills split into 2 for house 101 and 1 for house 102.
        expectRows(page, BillTaskItemView.class, "房号101 阳光小区3栋1单元 账单：2个", "房号102 阳光小区3栋1单元 账单：1个");
        // Two back presses return from the house level to the building level without leaving the
        // page.
        cashier.onBackPressed();
        cashier.onBackPressed();
        assertTrue(level() instanceof BuildBillTaskListView);

        ((View) withText(page, "已缴账单").getParent()).performClick();
        // Paid mode shows the same buildings without counts. A back press there leaves paid mode
        // and restores the "收银" title instead of finishing.
        assertEquals("已缴账单", cashier.getTitleText());
        expectRows(page, BillTaskItemView.class, "栋3 阳光小区", "栋5 阳光小区");
        cashier.onBackPressed();
        assertEquals("收银", cashier.getTitleText());
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void aHousesBillsAreChosenForATotalAndOneShowsItsDetailsThePaidModeItsPaidBills() {
        PayBillListActivity bills = firstHouse();
        expectRows(root(bills), PayBillItemView.class,
                "物业费 2024-01-01至2024-03-31 120.50元 未支付", "水费 2024-03-01至2024-03-31 35.00元 未支付");
        for (View row : found(root(bills))) row.findViewById(R.id.img_check_icon).performClick();
        // Choosing both rows gives 120.50 + 35.00 = 155.50, and the button shows the count 2.
        assertEquals("合计：￥155.50", text(root(bills), R.id.tv_real_payment));
        assertEquals("结算(2)", text(root(bills), R.id.btn_payId));

        clickRow((BaseRefreshListLayout<?>) bills.findViewById(R.id.pay_bill_list_view), 0);
        PayBillDetailsActivity details = startedActivity(PayBillDetailsActivity.class);
        waitFor("the bill", () -> texts(root(details)).contains("B001"));
        assertTrue(texts(root(details)).containsAll(Arrays.asList("￥120.5", "账单号 :", "计费周期 :", "2024-01-01至2024-03-31",
                "房屋 :", "阳光小区东区3号楼1单元101", "单价 :", "1.30元/㎡·月", "实付：￥120.50")));

        // Two back presses take the cashier's list from the house level back to buildings, so
        // drill can start over in paid mode.
        cashier.onBackPressed();
        cashier.onBackPressed();
        PayBillListActivity paid = drill(true);
        expectRows(root(paid), PayBillItemView.class, "物业费 2023-10-01至2023-12-31 120.50元 已支付");
    }

    private static List<View> found(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        // Collects PayBillItemView instances without looking inside them. Unlike rows, this also
        // searches hidden views.
        if (v instanceof PayBillItemView) out.add(v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void cashPaysTheChosenBillOnTheServerAndTheListsDropIt() {
        PayBillListActivity bills = firstHouse();
        expectRows(root(bills), PayBillItemView.class,
                "物业费 2024-01-01至2024-03-31 120.50元 未支付", "水费 2024-03-01至2024-03-31 35.00元 未支付");
        // Only the first bill is chosen, so the merge screen must list just B001.
        found(root(bills)).get(0).findViewById(R.id.img_check_icon).performClick();
        withText(root(bills), "结算(1)").performClick();
        MergePayBillActivity pay = startedActivity(MergePayBillActivity.class);
        waitFor("the house", () -> "阳光小区东区3号楼1单元101".equals(text(root(pay), R.id.tv_bill_address)));
        assertEquals(Arrays.asList("物业费 2024-01-01至2024-03-31 120.50元 未支付"), rows(root(pay), PayBillItemView.class));

        pay.findViewById(R.id.rel_cash_pay).performClick();
        withText(root(pay), "结算(1)").performClick();
        RepairOrderPayResultActivity result = startedActivity(RepairOrderPayResultActivity.class);
        // Cash must mark only the chosen bill paid and close the merge screen.
        assertEquals("PAID", payStatus("B001"));
        assertEquals("UNPAID", payStatus("B002"));
        assertTrue(pay.isFinishing());
        assertTrue(texts(root(result)).containsAll(Arrays.asList("支付成功", "120.50元", "物业账单缴费", "现金")));

        // Back on the house list, B001 has gone. The building's count also drops from 3 to 2 by
        // the time the cashier page is checked.
        expectRows(root(bills), PayBillItemView.class, "水费 2024-03-01至2024-03-31 35.00元 未支付");
        assertTrue(result.isFinishing());
        expectRows(root(cashier), BillTaskItemView.class, "栋3 阳光小区 账单：2个", "栋5 阳光小区 账单：0个");
    }

    @Test
    public void payingNeedsABillAndAPayTypeAndABillPaidMeanwhileIsRefused() {
        PayBillListActivity bills = firstHouse();
        expectRows(root(bills), PayBillItemView.class,
                "物业费 2024-01-01至2024-03-31 120.50元 未支付", "水费 2024-03-01至2024-03-31 35.00元 未支付");
        // With nothing chosen the button reads a plain "结算". Tapping it only shows a toast and
        // starts nothing.
        withText(root(bills), "结算").performClick();
        assertEquals("请选择要缴费的账单", shownToast());
        assertNull(nextStarted());

        found(root(bills)).get(0).findViewById(R.id.img_check_icon).performClick();
        withText(root(bills), "结算(1)").performClick();
        MergePayBillActivity pay = startedActivity(MergePayBillActivity.class);
        withText(root(pay), "结算(1)").performClick();
        assertEquals("请选择支付方式", shownToast());

        server.find("bills", "billNo", "B001").addProperty("payStatus", "PAID"); // another cashier took it
        pay.findViewById(R.id.rel_cash_pay).performClick();
        withText(root(pay), "结算(1)").performClick();
        // The refusal toast names the bill, and the merge screen stays open.
        waitFor("the refusal", () -> shownToast().contains("账单B001已缴费"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatShowsTheQrCodeOfTheProvidersPrepayAndTheBillsStayUnpaid() {
        PayBillListActivity bills = firstHouse();
        expectRows(root(bills), PayBillItemView.class,
                "物业费 2024-01-01至2024-03-31 120.50元 未支付", "水费 2024-03-01至2024-03-31 35.00元 未支付");
        for (View row : found(root(bills))) row.findViewById(R.id.img_check_icon).performClick();
        withText(root(bills), "结算(2)").performClick();
        MergePayBillActivity pay = startedActivity(MergePayBillActivity.class);
        pay.findViewById(R.id.rel_wx_pay).performClick();
        // Both bills are sent with WeChat chosen, so the code screen must show their total of
        // 155.50.
        withText(root(pay), "结算(2)").performClick();
        SweepCodePayActivity sweep = startedActivity(SweepCodePayActivity.class);
        ImageView qr = sweep.findViewById(R.id.img_sweepImg);
        waitFor("the QR code", () -> qr.getVisibility() == View.VISIBLE);
        assertEquals("155.50元", text(root(sweep), R.id.tv_payedmoney));
        assertEquals("微信支付", text(root(sweep), R.id.btn_paytype1));

        JsonObject order = server.array("billPayments").get(0).getAsJsonObject();
        // The first billPayments record must list both bills in order. It and both bills stay
        // UNPAID, since nothing has been paid yet.
        assertEquals("[\"B001\",\"B002\"]", order.get("bills").toString());
        assertEquals("UNPAID", str(order, "payStatus"));
        assertEquals("UNPAID", payStatus("B001"));
        assertEquals("UNPAID", payStatus("B002"));
    }
}
