/*
 * Shows one status-filtered list of repair orders. The list is filled from JSON cached in
 * preferences under "baoxiuJson_" plus the "status" argument, or, when nothing is cached, by
 * asking the list view to fetch page 0. onCreateView builds the view and hands the status to the
 * list; onActivityCreated then registers a broadcast receiver and loads data, so the list view
 * must exist before initData runs. A "freshBaoXiuList" broadcast clears the shared cache data and
 * refetches page 0. Tapping a row opens the detail activity for that order.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.melrevel.wuye.baoixu_tianyueheng.activity.BaoXiuInfoActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuData;
import com.melrevel.wuye.baoixu_tianyueheng.views.baoxiu.BaoXiuOrderListView;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.melrevel.wuye.utils.MainUtil;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.util.List;

public class BaoXiuListFragment extends Fragment implements OnListItemClickListener<BaoXiuData> {
	private BaoXiuOrderListView baoXiuListView;
	private String status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_baoxiulist, null);
        initViews(rootView);
        return rootView;
    }

	private void initViews(View view) {
		// The fragment must be created with arguments holding "status"; calling getString on null
		// arguments would throw.
		status = this.getArguments().getString("status");
		baoXiuListView = view.findViewById(R.id.bao_xiu_list_view);
		baoXiuListView.setStatus(status);
		baoXiuListView.setOnItemClickListener(this);
		Log.d("BaoXiuListFragment", "initViews--status:" + status);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		init();
		status = this.getArguments().getString("status");
		baoXiuListView.setStatus(status);
		// The cache key is per status, so status "1" reads "baoxiuJson_1"; a missing entry returns
		// null and sends the list to the network for page 0 instead.
		String baoxiuJson = PreferenceUtil.get().getString("baoxiuJson_" + status, null);
		Log.d("BaoXiuListFragment", "initData--status:" + status + "--baoxiuJson:" + baoxiuJson);
		if (baoxiuJson == null) {
			baoXiuListView.fetchDataSync(0);
		} else {
			initDataWidthCache(baoxiuJson);
		}
	}
	
	private void initDataWidthCache(String baoxiuJson) {
		if (baoxiuJson != null) {
			try {
				// A parse failure or bad JSON lands in the catch below and only prints the trace,
				// leaving the list as it was.
				BaoXiuData baoXiuData = ZDevBeanUtils.json2Bean(baoxiuJson, BaoXiuData.class);
				if (baoXiuData.getContent() != null) {
					final List<BaoXiuData> baoXiuDataContent = baoXiuData.getContent();
					// When the list is still on page 0, the cached rows go to setDataList; on any
					// other page they go to setPageData.
					if (baoXiuListView.mCurPage == 0) {
						baoXiuListView.setDataList(baoXiuDataContent);
					} else {
						baoXiuListView.setPageData(baoXiuDataContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private UpWeiXiuReceiver receiver;
	private void init() {
		// 通过registerReceiver方法把广播接收者注册到系统
		this.receiver = new UpWeiXiuReceiver();
		// Listens through the host activity; the receiver kept in this field is the one onDestroy
		// unregisters.
		getActivity().registerReceiver(receiver, new IntentFilter("freshBaoXiuList"));
	}

	class UpWeiXiuReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("BaoXiuListFragment", "onReceive");
			MainUtil.clearShareCacheData();
			if (baoXiuListView != null) {
				baoXiuListView.fetchDataSync(0);
			}			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("BaoXiuListFragment", "onResume--status:" + status);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 销毁广播
	 */ 
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, BaoXiuData data) {
		Intent intent = new Intent(getActivity(), BaoXiuInfoActivity.class);
		// The detail screen receives only the tapped order's task guid, under the "taskGuid"
		// extra.
		intent.putExtra("taskGuid", data.getTaskGuid());
		startActivity(intent);
	}

}
