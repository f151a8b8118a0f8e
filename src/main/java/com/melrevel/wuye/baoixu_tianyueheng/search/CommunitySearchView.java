/*
 * Lists the communities returned by getBillCommunityList and filters them by search key. Unlike
 * the other search views it needs no parent guid. fetchDataSync refills the communityList cache in
 * place and always shows it as a full listing, even when the response is empty. A non-empty key
 * runs searchCommunity, which filters that cache locally.
 */
package com.melrevel.wuye.baoixu_tianyueheng.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melrevel.wuye.baoixu_tianyueheng.data.CommunityData;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.ui.UIUtil;
import com.melrevel.wuye.utils.MainUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

public class CommunitySearchView extends BaseSearchLayout<CommunityData> {
    /**
     * Reused across fetches: it is cleared and refilled rather than replaced.
     */
    private List<CommunityData> communityList;

    public CommunitySearchView(Context context) {
        this(context, null);
    }

    public CommunitySearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunitySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected String getHintText() {
        return getContext().getString(R.string.search_community);
    }

    @Override protected String getNoDataTip() {
        return UIUtil.getString(R.string.no_matched_community);
    }

    @Override
    public void fetchDataSync() {
        SiLinDataManager.get().getBillCommunityList(new OnDataFetchListener<List<CommunityData>>() {
            @Override
            public void onCompleted(List<CommunityData> communityDataList) {
                Log.e("CommunitySearchView", "--onCompleted-" + communityDataList);
                // Clearing first means a null or empty response empties both the cache and the
                // view.
                if (communityList == null) communityList = new ArrayList<>();
                communityList.clear();
                if (communityDataList != null && communityDataList.isEmpty() == false) {
                    communityList.addAll(SiLinDataManager.get().checkNullData(communityDataList));
                }
                fetchDataDone(false, communityList);
            }

            @Override
            public void onError(DataResult dataResult) {
                Log.e("CommunitySearchView", "--onError-" + dataResult);
                // On error the view empties and a toast is shown, while communityList keeps its
                // entries for later searches.
                fetchDataDone(false, null);
                MainUtil.showTipToast(getContext(), UIUtil.getString(R.string.fetch_community_error));
            }
        });
    }

    @Override protected void onInputChange(String inputKey) {
        Log.e("CommunitySearchView", "--onInputChange-inputKey:" + inputKey);
        searchCommunity(inputKey);
    }

    @Override protected View getListItemView(CommunityData data) {
        return getDefaultItemView(data.getCommunityName());
    }

    /**
     * Matching is a case-sensitive substring test on name or pinyin. For example, key "park"
     * misses a name "Park" but still matches when the pinyin field contains "park".
     */
    private void searchCommunity(String inputKey) {
        if (communityList == null) return;

        final List<CommunityData> resultList = new ArrayList<>();

        for (int i = 0; i < communityList.size(); i++) {
            CommunityData data = communityList.get(i);
            if (data == null) continue;
            if (!TextUtils.isEmpty(data.getCommunityName())) {
                if (data.getCommunityName().contains(inputKey)) addSearchResult(resultList, data);
            }

            if (!TextUtils.isEmpty(data.getCommunityPinYin())) {
                if (data.getCommunityPinYin().contains(inputKey)) addSearchResult(resultList, data);
            }
        }

        // An empty match list is sent as a keyed request so older results are cleared.
        if (resultList.size() > 0) {
            fetchDataDone(true, resultList);
        } else {
            fetchDataDone(true, null);
        }
    }

    /**
     * Adds each community once even when both fields match.
     */
    private void addSearchResult(List<CommunityData> resultList, CommunityData data) {
        if (!resultList.contains(data)) resultList.add(data);
    }
}
