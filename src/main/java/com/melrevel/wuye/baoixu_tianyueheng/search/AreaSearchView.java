/*
 * Lists the areas of one community and filters them as the user types. fetchDataSync requests the
 * areas for communityGuid from SiLinDataManager, caches them in areaList and shows them as a full
 * listing. After that, each non-empty key from the base class runs searchArea, which filters that
 * cache in memory without a new request. The guid sent is whatever setCommunityGuid last stored
 * when the fetch starts.
 */
package com.melrevel.wuye.baoixu_tianyueheng.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melrevel.wuye.baoixu_tianyueheng.data.Area;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.ui.UIUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

public class AreaSearchView extends BaseSearchLayout<Area> {
    /**
     * Cache of the last full list. While it is null, searches do nothing and the view keeps what
     * it shows.
     */
    private List<Area> areaList;
    private String communityGuid;

    public AreaSearchView(Context context) {
        this(context, null);
    }

    public AreaSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected String getHintText() {
        return getContext().getString(R.string.search_area);
    }

    @Override protected String getNoDataTip() {
        return UIUtil.getString(R.string.no_matched_area);
    }

    @Override public void fetchDataSync() {
        SiLinDataManager.get().getAreaList(communityGuid, new OnDataFetchListener<Area>() {
            @Override
            public void onCompleted(Area areaList) {
                Log.d("AreaListView", "onCompleted--dataResult:" + areaList);
                // Only a non-null response with a non-null area list replaces the cache and
                // updates the view; otherwise nothing is shown anew.
                if (areaList != null && areaList.getAreas() != null) {
                    AreaSearchView.this.areaList = SiLinDataManager.get().checkNullData(areaList.getAreas());
                    fetchDataDone(false, AreaSearchView.this.areaList);
                }
            }

            @Override
            public void onError(DataResult dataResult) {
                Log.d("AreaListView", "onError--dataResult:" + dataResult);
                // On error the view empties, but areaList keeps the last good list for later
                // searches.
                fetchDataDone(false, null);
            }
        });
    }

    @Override protected void onInputChange(String inputKey) {
        searchArea(inputKey);
    }

    @Override protected View getListItemView(Area data) {
        return getDefaultItemView(data.getAreaName());
    }

    public void setCommunityGuid(String communityGuid) {
        this.communityGuid = communityGuid;
    }

    /**
     * An area matches if its name or pinyin contains the key, case-sensitively. Example: name
     * "North", pinyin "north" and key "or" match on both fields, yet the area is added once.
     */
    private void searchArea(String inputKey) {
        if (areaList == null) return;

        final List<Area> resultList = new ArrayList<>();

        for (int i = 0; i < areaList.size(); i++) {
            Area area = areaList.get(i);
            if (area == null) continue;
            if (!TextUtils.isEmpty(area.getAreaName())) {
                if (area.getAreaName().contains(inputKey)) addSearchResult(resultList, area);
            }

            if (!TextUtils.isEmpty(area.getAreaPinYin())) {
                if (area.getAreaPinYin().contains(inputKey)) addSearchResult(resultList, area);
            }
        }

        // An empty result is still sent as a keyed request, so older matches are cleared.
        if (resultList.size() > 0) {
            fetchDataDone(true, resultList);
        } else {
            fetchDataDone(true, null);
        }
    }

    private void addSearchResult(List<Area> resultList, Area data) {
        if (!resultList.contains(data)) resultList.add(data);
    }
}
