/*
 * Lists the houses of one unit, shown by house number, and filters them by search key.
 * fetchDataSync requests houses for unitGuid and caches them in houseList as a full listing. A
 * non-empty key runs searchHouse, which filters that cache locally and reports matches as a keyed
 * result. The unitGuid used is whatever setUnitGuid last stored when the fetch starts.
 */
package com.melrevel.wuye.baoixu_tianyueheng.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melrevel.wuye.baoixu_tianyueheng.data.UserHouse;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.ui.UIUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

public class HouseSearchView extends BaseSearchLayout<UserHouse> {
    /**
     * Null until a response with a house list arrives, and until then searches do nothing.
     */
    private List<UserHouse> houseList;
    private String unitGuid;

    public HouseSearchView(Context context) {
        this(context, null);
    }

    public HouseSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HouseSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected String getHintText() {
        return getContext().getString(R.string.search_house);
    }

    @Override protected String getNoDataTip() {
        return UIUtil.getString(R.string.no_matched_house);
    }

    @Override
    public void fetchDataSync() {
        SiLinDataManager.get().getHouseList(unitGuid, new OnDataFetchListener<UserHouse>() {
            @Override
            public void onCompleted(UserHouse dataResult) {
                Log.d("HouseSearchView", "onCompleted--dataResult:" + dataResult);
                // Without both a response and its house list, neither the cache nor the view
                // changes.
                if (dataResult != null && dataResult.getHouses() != null) {
                    houseList = SiLinDataManager.get().checkNullData(dataResult.getHouses());
                    fetchDataDone(false, houseList);
                }
            }

            @Override
            public void onError(DataResult dataResult) {
                Log.d("HouseSearchView", "onError--dataResult:" + dataResult);
                // An error empties the view but keeps houseList for later searches.
                fetchDataDone(false, null);
            }
        });
    }

    @Override protected void onInputChange(String inputKey) {
        searchHouse(inputKey);
    }

    @Override protected View getListItemView(UserHouse data) {
        return getDefaultItemView(data.getHouseNo());
    }

    public void setUnitGuid(String unitGuid) {
        this.unitGuid = unitGuid;
    }

    /**
     * A house matches when its number or pinyin contains the key. Example: key "10" matches house
     * numbers "101" and "210", and each is added once.
     */
    private void searchHouse(String inputKey) {
        if (houseList == null) return;

        final List<UserHouse> resultList = new ArrayList<>();

        for (int i = 0; i < houseList.size(); i++) {
            UserHouse house = houseList.get(i);
            if (house == null) continue;
            if (!TextUtils.isEmpty(house.getHouseNo())) {
                if (house.getHouseNo().contains(inputKey)) addSearchResult(resultList, house);
            }

            if (!TextUtils.isEmpty(house.getHousePinYin())) {
                if (house.getHousePinYin().contains(inputKey)) addSearchResult(resultList, house);
            }
        }

        // No matches is still a keyed request, which clears the earlier results.
        if (resultList.size() > 0) {
            fetchDataDone(true, resultList);
        } else {
            fetchDataDone(true, null);
        }
    }

    /**
     * Skips a house already added through its number.
     */
    private void addSearchResult(List<UserHouse> resultList, UserHouse data) {
        if (!resultList.contains(data)) resultList.add(data);
    }
}
