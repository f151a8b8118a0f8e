/*
 * Lists the buildings of one area and filters them by search key. fetchDataSync requests buildings
 * for areaGuid and caches them in buildingList as a full listing. A non-empty key runs
 * searchBuilding, which filters that cache locally and reports matches as a keyed result. A change
 * to areaGuid takes effect on the next fetch.
 */
package com.melrevel.wuye.baoixu_tianyueheng.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melrevel.wuye.baoixu_tianyueheng.data.Building;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.ui.UIUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

public class BuildingSearchView extends BaseSearchLayout<Building> {
    /**
     * Stays null until a response with a building list arrives, and searches before then do
     * nothing.
     */
    private List<Building> buildingList;
    private String areaGuid;

    public BuildingSearchView(Context context) {
        this(context, null);
    }

    public BuildingSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuildingSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected String getHintText() {
        return getContext().getString(R.string.search_building);
    }

    @Override protected String getNoDataTip() {
        return UIUtil.getString(R.string.no_matched_building);
    }

    @Override public void fetchDataSync() {
        SiLinDataManager.get().getBuildingList(areaGuid, new OnDataFetchListener<Building>() {
            @Override
            public void onCompleted(Building dataResult) {
                Log.d("BuildingSearchView", "onCompleted--dataResult:" + dataResult);
                // A null response or a null building list leaves the cache and the shown list
                // unchanged.
                if (dataResult != null && dataResult.getBuildings() != null) {
                    buildingList = SiLinDataManager.get().checkNullData(dataResult.getBuildings());
                    fetchDataDone(false, buildingList);
                }
            }

            @Override
            public void onError(DataResult dataResult) {
                Log.d("BuildingSearchView", "onError--dataResult:" + dataResult);
                // An error empties the view but keeps buildingList, so searches still use the last
                // good list.
                fetchDataDone(false, null);
            }
        });
    }

    @Override protected void onInputChange(String inputKey) {
        searchBuilding(inputKey);
    }

    @Override protected View getListItemView(Building data) {
        return getDefaultItemView(data.getBuildingName());
    }

    public void setAreaGuid(String areaGuid) {
        this.areaGuid = areaGuid;
    }

    /**
     * A building matches if its name or pinyin contains the key as a case-sensitive substring.
     * Example: key "2" against name "B2" and pinyin "b2" matches on both fields, and the building
     * is added once.
     */
    private void searchBuilding(String inputKey) {
        if (buildingList == null) return;

        final List<Building> resultList = new ArrayList<>();

        for (int i = 0; i < buildingList.size(); i++) {
            Building building = buildingList.get(i);
            if (building == null) continue;
            if (!TextUtils.isEmpty(building.getBuildingName())) {
                if (building.getBuildingName().contains(inputKey)) addSearchResult(resultList, building);
            }

            if (!TextUtils.isEmpty(building.getBuildingPinYin())) {
                if (building.getBuildingPinYin().contains(inputKey)) addSearchResult(resultList, building);
            }
        }

        // Zero matches still go out as a keyed request, which clears the previous results.
        if (resultList.size() > 0) {
            fetchDataDone(true, resultList);
        } else {
            fetchDataDone(true, null);
        }
    }

    /**
     * Prevents a second copy when name and pinyin both match.
     */
    private void addSearchResult(List<Building> resultList, Building data) {
        if (!resultList.contains(data)) resultList.add(data);
    }
}
