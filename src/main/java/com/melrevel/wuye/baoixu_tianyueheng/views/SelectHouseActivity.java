/*
 * A two-stage screen for choosing a house and opening its unpaid bills. It first shows the
 * building list; tapping a building switches to a panel where a unit and then a house are picked
 * from a bottom picker dialog. Picking a building clears the unit and house, and picking a unit
 * clears the house, so the choices must be made in that order. The check methods enforce this
 * order and show a toast on the first missing step. Unit and house lists are fetched again each
 * time their picker opens. One PickHouseLayout and one Dialog are built lazily and reused.
 */
package com.melrevel.wuye.baoixu_tianyueheng.views;

import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevel.wuye.baoixu_tianyueheng.PickHouseLayout;
import com.melrevel.wuye.baoixu_tianyueheng.base.BasePageActivity;
import com.melrevel.wuye.baoixu_tianyueheng.bill.BuildingListView;
import com.melrevel.wuye.baoixu_tianyueheng.data.Unit;
import com.melrevel.wuye.baoixu_tianyueheng.data.UserHouse;
import com.melrevel.wuye.baoixu_tianyueheng.search.OnKeyboardListener;
import com.melrevel.wuye.data.BillBuilding;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.utils.DialogUtil;
import com.melrevel.wuye.views.PickerView;
import com.silinkeji.wuguan.R;

import java.util.List;

public class SelectHouseActivity<T> extends BasePageActivity implements View.OnClickListener, OnKeyboardListener {

    private View layoutContainer;
    private BuildingListView buildingListView; //楼栋列表
    private RelativeLayout houseSearchContainer;
    private PickHouseLayout pickHouseLayout;

    /**
     * The current choices; each one is reset whenever a choice above it changes.
     */
    private BillBuilding.ProjectUserBean.BuildingDescBean selectBuilding;//数据
    private Unit selectUnit;
    private UserHouse selectHouse;
    private TextView unitView;//单元文本
    private TextView houseView;//房号文本
    /**
     * Built on the first showDialogData call and reused afterwards.
     */
    private Dialog dialog;


    @Override
    protected void onViewInflateFished() {
        // Loads the building list once the page content is in place.
        buildingListView.fetchDataSync(0);
    }

    @Override
    protected View getContentView() {
        // layoutContainer must be assigned before the two init methods, because both look up views
        // inside it.
        layoutContainer = LayoutInflater.from(mContext).inflate(R.layout.layout_select_house, null);
        initBuildingListView();
        initSelectHouseView();
        return layoutContainer;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.building_select);
    }

    @Override
    protected void onPageBack() {
        // Back from the house panel returns to the building list; back from the building list
        // closes the activity.
        if (houseSearchContainer != null && houseSearchContainer.getVisibility() == View.VISIBLE) {
            houseSearchContainer.setVisibility(View.GONE);
            setTitle(getString(R.string.building_select));
            buildingListView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The unit picker needs a building, and the house picker needs a building and a unit. &&
        // stops at the first failed check, so only one toast shows.
        int i = v.getId();
        if (i == R.id.layout_house) {
            if (checkBuildingSelect() && checkUnitSelect()) {
                showHouseView();
            }
        } else if (i == R.id.layout_unit) {
            if (checkBuildingSelect()) {
                showUnitView();
            }
        } else if (i == R.id.btn_payId) {
            if (getSelectParams() != null) {
                // Runs only once building, unit and house are all chosen, passing the chosen house
                // with the "UNPAID" argument.
                gotoPayBillListPage(this, selectHouse, "UNPAID");
            }
        }
    }

    /**
     * 楼栋列表
     */
    private void initBuildingListView() {
        buildingListView = (BuildingListView) layoutContainer.findViewById(R.id.building_list_view);
        buildingListView.setOnListItemClickListener(new OnListItemClickListener<BillBuilding.ProjectUserBean.BuildingDescBean>() {
            @Override
            public void onListItemClick(AdapterView<?> parent, View view, int position,
                                        BillBuilding.ProjectUserBean.BuildingDescBean item) {
                // Stores the tapped building, clears any earlier unit and house, and swaps to the
                // house panel.
                selectBuilding = item;
                onBuildingSelect();
                buildingListView.setVisibility(View.GONE);
                houseSearchContainer.setVisibility(View.VISIBLE);
                setTitle(getString(R.string.house_select));
            }
        });
    }

    /**
     * 初始化选择房间界面
     */
    private void initSelectHouseView() {
        //房号选择
        houseSearchContainer = (RelativeLayout) layoutContainer.findViewById(R.id.house_select_view);
        Button queryBillBtn = (Button) layoutContainer.findViewById(R.id.btn_payId);
        queryBillBtn.setOnClickListener(this);
        queryBillBtn.setText(getString(R.string.bill_query));
        layoutContainer.findViewById(R.id.layout_unit).setOnClickListener(this);
        layoutContainer.findViewById(R.id.layout_house).setOnClickListener(this);

        unitView = (TextView) layoutContainer.findViewById(R.id.tv_unit);
        houseView = (TextView) layoutContainer.findViewById(R.id.tv_house);
    }

    /**
     * 房间列表
     */
    private void showHouseView() {
        // Houses are requested by the selected unit's id, sent as a string.
        SiLinDataManager.get().getHouseList(String.valueOf(selectUnit.getId()), new OnDataFetchListener<UserHouse>() {
            @Override
            public void onCompleted(UserHouse userHouse) {
                Log.d("HouseSearchView", "onCompleted--dataResult:" + userHouse);
                // A null response ends here with no toast, while an empty list goes on to doError
                // and shows the toast.
                if (userHouse == null || userHouse.getHouses() == null) {
                    return;
                }
                List houses = SiLinDataManager.get().checkNullData(userHouse.getHouses());
                // this is the anonymous callback, so doError calls its own onError and the "no
                // matched house" toast is shown.
                if (doError(houses, this)) {
                    return;
                }
                PickerView.OnSelectListener<UserHouse> selectHouseListener = new PickerView.OnSelectListener<UserHouse>() {
                    @Override
                    public void onSelect(UserHouse house) {
                        // Shows the picked house number and closes the picker.
                        selectHouse = house;
                        if (selectHouse != null) {
                            houseView.setText(selectHouse.getHouseNo());
                        }
                        dismissDialog();
                    }
                };
                showDialog(selectHouseListener, houses);
            }

            @Override
            public void onError(DataResult result) {
                Log.d("HouseSearchView", "onError--dataResult:" + result);
                toast(SelectHouseActivity.this, getResources().getString(R.string.no_matched_house));
            }
        });
    }

    /**
     * 单元列表
     */
    private void showUnitView() {
        // Units are requested by the selected building's id, sent as a string.
        SiLinDataManager.get().getUnitList(String.valueOf(selectBuilding.getBuildingId()), new OnDataFetchListener<Unit>() {
            @Override
            public void onCompleted(Unit unit) {
                Log.d("BuildingSearchView", "onCompleted--dataResult:" + unit);
                if (unit == null || unit.getUnits() == null) {
                    return;
                }
                List unitsBeans = SiLinDataManager.get().checkNullData(unit.getUnits());
                // An empty or null list triggers this callback's onError, which shows the "no
                // matched unit" toast.
                if (doError(unitsBeans, this)) {
                    return;
                }
                PickerView.OnSelectListener<Unit> selectUnitListener = new PickerView.OnSelectListener<Unit>() {
                    @Override
                    public void onSelect(Unit unit) {
                        selectUnit = unit;
                        if (selectUnit != null) {
                            // onUnitSelect shows the unit name and clears any house chosen for the
                            // previous unit.
                            onUnitSelect();
                        }
                        dismissDialog();
                    }
                };
                showDialog(selectUnitListener, unitsBeans);
            }

            @Override
            public void onError(DataResult result) {
                Log.d("BuildingSearchView", "onError--dataResult:" + result);
                toast(SelectHouseActivity.this, getResources().getString(R.string.no_matched_unit));
            }
        });
    }

    /**
     * 异常处理
     */
    public boolean doError(List locations, OnDataFetchListener callback) {
        // Treats null or empty as a failure: it calls callback.onError(null) and returns true so
        // the caller stops. The callbacks here only log the null result and show a toast.
        if (locations == null || locations.isEmpty()) {
            callback.onError(null);
            return true;
        }
        return false;
    }

    private void showDialog(PickerView.OnSelectListener listener, List list) {
        // Built once and reused; its data and select listener are replaced each time, so only the
        // latest picker's listener is active.
        if (pickHouseLayout == null) {
            pickHouseLayout = new PickHouseLayout(this);
        }
        pickHouseLayout.setData(list);
        pickHouseLayout.setOnDataSelectListener(listener);
        pickHouseLayout.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        showDialogData(pickHouseLayout);
    }

    private void onUnitSelect() {
        unitView.setText(selectUnit.getUnitName());
        houseView.setText("");
        // The house belonged to the previous unit, so it is dropped.
        selectHouse = null;
    }

    private void onBuildingSelect() {
        unitView.setText("");
        houseView.setText("");
        selectUnit = null;
        selectHouse = null;
    }

    /**
     * Checks building, then unit, then house; the first missing one shows its toast and null is
     * returned.
     */
    private UserHouse getSelectParams() {
        if (!checkBuildingSelect()) {
            return null;
        }
        if (!checkUnitSelect()) {
            return null;
        }
        if (!checkHouseSelect()) {
            return null;
        }
        return selectHouse;
    }

    private boolean checkHouseSelect() {
        if (selectHouse == null) {
            toast(this, getString(R.string.select_house_warring));
            return false;
        }
        return true;
    }

    private boolean checkUnitSelect() {
        if (selectUnit == null) {
            toast(this, getString(R.string.select_unit_warring));
            return false;
        }
        return true;
    }

    private boolean checkBuildingSelect() {
        if (selectBuilding == null) {
            toast(this, getString(R.string.select_building_warring));
            return false;
        }
        return true;
    }

    /**
     * The first call builds a full-screen bottom-style dialog around the view, which can be
     * cancelled by back or an outside touch. Later calls set the content view again and show the
     * same dialog.
     */
    private void showDialogData(View contentView) {
        if (dialog == null) {
            dialog = DialogUtil.getFullScreenDialog(this, contentView, R.style.MyDialogStyleBottom);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setContentView(contentView);
        }
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onKeyboardHide() {
        hideKeyBoard();
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same two-stage rule as the page's back action.
        onPageBack();
    }
}
