/*
 * A LinearLayout that hosts a pull-to-refresh list, a first-load progress view and a no-data
 * panel, and fills the list page by page from a subclass. The constructor inflates the layout and
 * wires the labels, item clicks and refresh callbacks. Pulling down sets mCurPage to 0 and pulling
 * up increments it, then either an outside OnRefreshListener2 or the subclass's fetchDataSync
 * loads that page. Results come back through fetchDataDone, setDataList or setPageData, which
 * update mDataList, notify the shared adapter and call refreshUI to choose between list, progress
 * and no-data views. getPullMode, getNoDataIcon and getNoDataTip run inside the super constructor,
 * so overrides must not rely on subclass fields.
 */
package com.melrevel.wuye.baoixu_tianyueheng.views;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrevel.wuye.interfaces.OnDataChangeListener;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRefreshListLayout<T> extends LinearLayout {

    /**
     * Adapter that reads mDataList directly; it is created once in initRefreshListView.
     */
    protected BaseRefreshListLayout<T>.ListAdapter mAdapter;

    public int mPageSize = 10;// 每页数据量
    /**
     * Page number handed to fetchDataSync. At 0, fetchDataDone replaces the list instead of
     * appending. Pull-down, setDataList and a tap on the no-data panel all reset it.
     */
    public int mCurPage = 0;// 当前页码
    /**
     * Created once in initView and never reassigned; only its contents change, so the adapter
     * keeps reading the same list.
     */
    public List<T> mDataList;
    private PullToRefreshListView pullRefreshView;// 下拉刷新
    private LinearLayout progressLoadingView;// 初始等待进度
    private FrameLayout noDataLayout; // 无数据布局
    private TextView noDataTipView;// 无数据提示
    private ImageView noDataImageView;
    /**
     * Label proxies for the pull-down header (startLabels) and the pull-up footer (endLabels).
     */
    private ILoadingLayout startLabels;
    private ILoadingLayout endLabels;

    private OnListItemClickListener onListItemClickListener;
    private OnDataChangeListener onDataChangeListener;
    /**
     * When set, it replaces fetchDataSync for both pull directions, but mCurPage is still updated
     * before it is called.
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener;
    private View.OnClickListener onNoDataClickListener;

    public BaseRefreshListLayout(Context context) {
        this(context, null);
    }

    public BaseRefreshListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRefreshListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this attaches the children, so every findViewById below can find them.
        inflate(context, R.layout.layout_refresh_list, this);
        mDataList = new ArrayList<>();
        this.progressLoadingView = findViewById(R.id.progressHint);
        initNoDataView();
        initRefreshListView(context);
        // The progress view stays visible until the first refreshUI call hides it.
        progressLoadingView.setVisibility(VISIBLE);
    }

    private void initRefreshListView(Context context) {
        this.pullRefreshView = (PullToRefreshListView) findViewById(R.id.pullRefreshId);
        pullRefreshView.setMode(getPullMode());
        startLabels = pullRefreshView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.drop_down_refresh));
        startLabels.setRefreshingLabel(getString(R.string.loading));
        startLabels.setReleaseLabel(getString(R.string.release_to_refresh));

        endLabels = pullRefreshView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.load_more));
        endLabels.setRefreshingLabel(getString(R.string.loading));
        endLabels.setReleaseLabel(getString(R.string.release_to_load));
        String time = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        startLabels.setLastUpdatedLabel(time);
        pullRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("RefreshListLayout", "setOnItemClickListener--position:" + position);
                if (onListItemClickListener != null) {
                    // The list position is one ahead of the data index: a tap on position 3 reads
                    // mDataList.get(2). An outside listener takes the place of onListItemClick.
                    onListItemClickListener.onListItemClick(parent, view, position, mDataList.get(position - 1));
                } else {
                    onListItemClick(parent, view, position, mDataList.get(position - 1));
                }
            }
        });
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 makes fetchDataDone clear the old rows before it adds the new ones.
                mCurPage = 0;
                if (onRefreshListener != null) {
                    onRefreshListener.onPullDownToRefresh(refreshView);
                } else {
                    fetchDataSync(mCurPage);
                }
                // The "last updated" time is set when the refresh starts, not when its data
                // arrives.
                updateCurRefreshTime(startLabels);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the fetch, so after the first page (0) the first pull-up asks
                // for page 1.
                mCurPage++;
                if (onRefreshListener != null) {
                    onRefreshListener.onPullUpToRefresh(refreshView);
                } else {
                    fetchDataSync(mCurPage);
                }
                updateCurRefreshTime(endLabels);
            }
        });
        mAdapter = new ListAdapter();
        pullRefreshView.setAdapter(mAdapter);
    }

    public void setAdapter() {
        pullRefreshView.setAdapter(mAdapter);
    }

    private void initNoDataView() {
        noDataImageView = findViewById(R.id.img);
        noDataImageView.setImageResource(getNoDataIcon());

        noDataTipView = findViewById(R.id.tv_no_data_tip);
        noDataTipView.setText(getNoDataTip());

        noDataLayout = findViewById(R.id.rel_no_data);
        noDataLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoDataViewClick(v);
            }
        });
    }

    /**
     * Puts the view back into its first-load state and reloads from page 0, through the outside
     * click listener if one is set.
     */
    protected void onNoDataViewClick(View v) {
        noDataLayout.setVisibility(GONE);
        progressLoadingView.setVisibility(VISIBLE);
        mCurPage = 0;
        if (onNoDataClickListener != null) {
            onNoDataClickListener.onClick(v);
        } else {
            fetchDataSync(0);
        }
    }

    protected String getNoDataTip() {
        return getString(R.string.no_repair_order);
    }

    /**
     * The parameter is named startLabels, but both the header and footer proxies are passed in.
     */
    private void updateCurRefreshTime(ILoadingLayout startLabels) {
        String time = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        startLabels.setLastUpdatedLabel(time);
    }

    /**
     * Replaces all rows and resets paging. A null list leaves the list empty, so the no-data panel
     * shows.
     */
    public final void setDataList(List<T> dataList) {
        mCurPage = 0;
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mAdapter.notifyDataSetChanged();
        refreshUI();
    }

    /**
     * Appends without resetting mCurPage. A null list returns early, so refreshUI is not called
     * and any running refresh animation keeps going.
     */
    public void setPageData(List<T> dataList) {
        if (dataList == null) {
            return;
        }
        mDataList.addAll(dataList);
        mAdapter.notifyDataSetChanged();
        refreshUI();
    }

    /**
     * Ends the refresh animation and hides the progress view. It then shows the no-data panel in
     * place of the list when mDataList is empty, and the list otherwise.
     */
    public void refreshUI() {
        if (pullRefreshView.isRefreshing()) {
            pullRefreshView.onRefreshComplete();
        }
        progressLoadingView.setVisibility(GONE);
        if (mDataList != null && mDataList.size() == 0) {
            noDataLayout.setVisibility(VISIBLE);
            pullRefreshView.setVisibility(GONE);
        } else {
            noDataLayout.setVisibility(GONE);
            pullRefreshView.setVisibility(VISIBLE);
        }
    }

    private String getString(int id) {
        return getContext().getString(id);
    }

    protected int getNoDataIcon() {
        return R.drawable.no_xiu;
    }

    public void setNoDataTip(String noDataTip) {
        noDataTipView.setText(noDataTip);
    }

    public abstract PullToRefreshBase.Mode getPullMode();

    /**
     * Must load page pageNo and report back through fetchDataDone, which ends the refresh.
     */
    public abstract void fetchDataSync(int pageNo);

    public AbsListView getRefreshableView() {
        return pullRefreshView.getRefreshableView();
    }

    public void onRefreshComplete() {
        pullRefreshView.onRefreshComplete();
    }

    /**
     * Shared completion path for a fetch. On page 0 the old rows are cleared, so a null or empty
     * first page shows the no-data panel. A null result on a later page keeps the existing rows
     * but still ends the refresh. The listener receives the live mDataList, not a copy.
     */
    public final void fetchDataDone(List<T> result) {
        if (mCurPage == 0) {
            mDataList.clear();
        }
        if (result != null) {
            mDataList.addAll(result);
        }
        mAdapter.notifyDataSetChanged();
        refreshUI();
        if (onDataChangeListener != null) {
            onDataChangeListener.onDataChang(mDataList);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.pullRefreshView.setOnScrollListener(onScrollListener);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 listener) {
        this.onRefreshListener = listener;
    }

    public LinearLayout getProgressHint() {
        return progressLoadingView;
    }

    public View getNoDataView() {
        return noDataLayout;
    }


    /**
     * Row count follows mDataList. Item ids are just positions. getView ignores convertView and
     * builds a new row through getItemView every time.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(mDataList.get(position));
        }
    }

    /**
     * Called on every getView, without view recycling, so it must return a fresh view for the
     * item.
     */
    protected abstract View getItemView(T item);

    protected void onListItemClick(AdapterView<?> parent, View view, int position, T item) {
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        pullRefreshView.setMode(mode);
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    public void setOnNoDataClickListener(OnClickListener onNoDataClickListener) {
        this.onNoDataClickListener = onNoDataClickListener;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * true limits the list to pull-down refresh; false turns on both pull-down and pull-up paging.
     */
    public void refreshMode(boolean showStart) {
        if (showStart) {
            pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }
}
