/*
 * Provides the shared search screen: a back button, a search field and a pull-to-refresh list,
 * with subclasses supplying the data. Typing, or the keyboard search action, trims the text and
 * passes it to onInputTextChange. That method calls the subclass filter onInputChange for a
 * non-empty key, or fetchDataSync to reload the full list for an empty one. Subclasses report
 * results through fetchDataDone, which forwards them to the inner SearchListView, and that list
 * renders items with getListItemView and routes pull-to-refresh back to fetchDataSync.
 */
package com.melrevel.wuye.baoixu_tianyueheng.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrevel.wuye.baoixu_tianyueheng.views.BaseRefreshListLayout;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索列表基类
 */
public abstract class BaseSearchLayout<T> extends LinearLayout {
	private EditText editTextView;
    private SearchListView listView;
    /**
     * Told when the keyboard should be hidden: after a search action and when the no-data view is
     * tapped.
     */
    private OnKeyboardListener onKeyBoardListener;
    private OnListItemClickListener onItemClickListener;
    /**
     * Holds the latest keyed search results; the same instance is cleared and refilled on each
     * search.
     */
    private List<T> mSearchResultList;

	public BaseSearchLayout(Context context) {
		this(context, null);
	}

	public BaseSearchLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout must be inflated before the lookups below. initEditText calls getHintText here,
	 * inside the superclass constructor, so subclass overrides run before subclass fields are set
	 * and must not depend on them.
	 */
	public BaseSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_base_search, this);
		findViewById(R.id.tv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
        initEditText();
        initListView();
	}

    private void initListView() {
        LinearLayout listContainer = (LinearLayout) findViewById(R.id.search_container);
        listView = new SearchListView(getContext());
        listContainer.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initEditText() {
        editTextView = (EditText) findViewById(R.id.edt_search);
        editTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Returning true for the search action consumes it; other actions fall through to
            // default handling.
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String inputKey = editTextView.getText().toString().trim();
                    onInputTextChange(inputKey);
                    if (onKeyBoardListener != null) {
                        onKeyBoardListener.onKeyboardHide();
                    }
                    return true;
                }
                return false;
            }
        });

		editTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Every edit refilters, and text that is empty after trimming reloads the full
				// list instead.
				if (s.toString().trim() == null || "".equals(s.toString().trim())) {
					onInputTextChange("");
				} else {
					onInputTextChange(editTextView.getText().toString().trim());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editTextView.setHint(getHintText());
    }

    /**
     * A blank key never reaches onInputChange, so subclass filters always get a non-empty key,
     * while empty input reloads through fetchDataSync.
     */
    private void onInputTextChange(String inputKey) {
        if (inputKey != null && !TextUtils.isEmpty(inputKey)) {
            onInputChange(inputKey);
        } else {
            fetchDataSync();
        }
    }

    public View getDefaultItemView(String textValue) {
        // With a null parent, the layout params declared on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_order, null);
        ((TextView) view.findViewById(R.id.tv_orderId)).setText(textValue);
        return view;
    }

    protected void onBack() {
    }

    protected void onListItemClicked(AdapterView<?> parent, View view, int position, T data) {
    }

    /**
     * When isHintKeyRequest is true the result is a filtered one, copied into mSearchResultList
     * after that list is cleared, so a null result shows an empty list. When it is false the
     * result is a full listing, copied into a fresh list so the list view never holds the
     * subclass's cached list. Null becomes an empty list in both cases.
     */
    public final void fetchDataDone(boolean isHintKeyRequest, List<T> resultList) {
        List<T> fetchDataList = new ArrayList<>();
        if (isHintKeyRequest) {
            if (mSearchResultList == null) mSearchResultList = new ArrayList<>();
            mSearchResultList.clear();
            if (resultList != null) mSearchResultList.addAll(resultList);
            fetchDataList = mSearchResultList;
        } else {
            if (resultList != null) fetchDataList.addAll(resultList);
        }
        listView.fetchDataDone(fetchDataList);
    }

    public void setOnKeyBoardListener(OnKeyboardListener onKeyBoardListener) {
        this.onKeyBoardListener = onKeyBoardListener;
    }

    public void setOnItemClickListener(OnListItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    protected abstract void fetchDataSync();

    protected abstract View getListItemView(T data);

    protected abstract void onInputChange(String inputKey);

	protected abstract String getHintText();

	protected abstract String getNoDataTip();

    /**
     * Adapts BaseRefreshListLayout to the outer layout, delegating item views, the no-data tip and
     * reloads to it.
     */
    class SearchListView extends BaseRefreshListLayout<T> {

        public SearchListView(Context context) {
            this(context, null);
        }

        public SearchListView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SearchListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected View getItemView(T data) {
            return getListItemView(data);
        }

        /**
         * The page number is ignored, so every refresh reloads the whole list.
         */
        @Override public void fetchDataSync(int page) {
            BaseSearchLayout.this.fetchDataSync();
        }

        @Override
        public PullToRefreshBase.Mode getPullMode() {
            return PullToRefreshBase.Mode.PULL_FROM_START;
        }

        @Override
        protected void onListItemClick(AdapterView<?> parent, View view, int position, T data) {
            // The external listener, when set, replaces the onListItemClicked hook, so only one of
            // them runs.
            if (onItemClickListener != null) {
                onItemClickListener.onListItemClick(parent, view, position, data);
            } else {
                BaseSearchLayout.this.onListItemClicked(parent, view, position, data);
            }
        }

        @Override protected String getNoDataTip() {
            return BaseSearchLayout.this.getNoDataTip();
        }

        @Override protected void onNoDataViewClick(View view) {
            if (onKeyBoardListener != null) {
                onKeyBoardListener.onKeyboardHide();
            }
            // Clearing the text fires the TextWatcher, which reloads the full list through
            // fetchDataSync before the superclass handler runs.
            editTextView.setText("");
            super.onNoDataViewClick(view);
        }

        @Override protected int getNoDataIcon() {
            return R.drawable.no_data;
        }
    }
}
