/*
 * Lists the units of one building and filters them by search key. fetchDataSync requests units for
 * buildingGuid and caches them in unitList as a full listing. A non-empty key runs searchUnit,
 * which filters that cache locally and reports matches as a keyed result. setBuildingGuid only
 * stores the guid, so a new building is loaded on the next fetch.
 */
package com.melrevel.wuye.baoixu_tianyueheng.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melrevel.wuye.baoixu_tianyueheng.data.Unit;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.ui.UIUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

public class UnitSearchView extends BaseSearchLayout<Unit> {
    /**
     * Null until a response with a unit list arrives, and searches before then do nothing.
     */
    private List<Unit> unitList;
    private String buildingGuid;

    public UnitSearchView(Context context) {
        this(context, null);
    }

    public UnitSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected String getHintText() {
        return getContext().getString(R.string.search_unit);
    }

    @Override protected String getNoDataTip() {
        return UIUtil.getString(R.string.no_matched_unit);
    }

    @Override
    public void fetchDataSync() {
        SiLinDataManager.get().getUnitList(buildingGuid, new OnDataFetchListener<Unit>() {
            @Override
            public void onCompleted(Unit dataResult) {
                Log.d("BuildingSearchView", "onCompleted--dataResult:" + dataResult);
                // A null response or unit list changes neither the cache nor the view.
                if (dataResult != null && dataResult.getUnits() != null) {
                    unitList = SiLinDataManager.get().checkNullData(dataResult.getUnits());
                    fetchDataDone(false, unitList);
                }
            }

            @Override
            public void onError(DataResult dataResult) {
                Log.d("BuildingSearchView", "onError--dataResult:" + dataResult);
                // An error empties the view while unitList keeps the last good list.
                fetchDataDone(false, null);
            }
        });
    }

    @Override protected void onInputChange(String inputKey) {
        searchUnit(inputKey);
    }

    @Override protected View getListItemView(Unit data) {
        return getDefaultItemView(data.getUnitName());
    }

    public void setBuildingGuid(String buildingGuid) {
        this.buildingGuid = buildingGuid;
    }

    /**
     * A unit matches if its name or pinyin contains the key, case-sensitively. Example: key "A"
     * matches name "Unit A" but not pinyin "unita", so the unit is added once, through its name.
     */
    private void searchUnit(String inputKey) {
        if (unitList == null) return;

        final List<Unit> resultList = new ArrayList<>();

        for (int i = 0; i < unitList.size(); i++) {
            Unit unit = unitList.get(i);
            if (unit == null) continue;
            if (!TextUtils.isEmpty(unit.getUnitName())) {
                if (unit.getUnitName().contains(inputKey)) addSearchResult(resultList, unit);
            }

            if (!TextUtils.isEmpty(unit.getUnitPinYin())) {
                if (unit.getUnitPinYin().contains(inputKey)) addSearchResult(resultList, unit);
            }
        }

        // An empty result is still sent as keyed, so old matches are cleared.
        if (resultList.size() > 0) {
            fetchDataDone(true, resultList);
        } else {
            fetchDataDone(true, null);
        }
    }

    /**
     * Avoids adding a unit twice when both fields match.
     */
    private void addSearchResult(List<Unit> resultList, Unit data) {
        if (!resultList.contains(data)) resultList.add(data);
    }
}
