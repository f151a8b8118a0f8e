/*
 * Lists communities for the user to choose from. Tapping one saves its guid and name to
 * preferences under the _XG keys, then hides the soft keyboard and finishes. When started from
 * WorkFragment, it first opens the patrol task list. Otherwise it returns result code 333 to the
 * caller.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevel.wuye.activity.A_BaseActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.CommunityData;
import com.melrevel.wuye.baoixu_tianyueheng.views.CommunityListView;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.xungeng.XunGengTaskListActivity;
import com.silinkeji.wuguan.R;

/**
 * @title 小区
 */
public class CommunityActivity extends A_BaseActivity {

    /**
     * Launch source read from the "fromePage" extra; decides between opening the task list and
     * returning a result.
     */
    private String fromPage;

    @BindID(id = R.id.tv_main_back)
    private TextView tv_main_back;

    @BindID(id = R.id.tv_main_title)
    private TextView tv_main_title;

    @BindID(id = R.id.community_list_view)
    private CommunityListView pullRefreshId;

    @BindID(id = R.id.head)
    private RelativeLayout head;

    @Override
    public void initData() {

        head.setVisibility(View.VISIBLE);
        tv_main_title.setText(getString(R.string.choice_community));
        fromPage = getIntent().getStringExtra("fromePage");

        pullRefreshId.setOnListItemClickListener(new OnListItemClickListener<CommunityData>() {
            @Override
            public void onListItemClick(AdapterView parent, View view, int position, CommunityData data) {
                String CommunityGuid = data.getCommunityGuid();
                String CommunityName = data.getCommunityName();
                LOG.e("XunGengListFragment-CommunityActivity--communityGuid-->" + CommunityGuid);
                // Saved before branching, so both the task list and the calling screen can read
                // the chosen community from preferences.
                PreferenceUtil.get().setString("CommunityGuid_XG", CommunityGuid);
                PreferenceUtil.get().setString("CommunityName_XG", CommunityName);
                // The extra must equal "WorkFragment" exactly; a missing or other value takes the
                // result path.
                if(fromPage != null && "WorkFragment".equals(fromPage)) {
                    Intent intent1 = new Intent(CommunityActivity.this, XunGengTaskListActivity.class);
                    CommunityActivity.this.startActivity(intent1);
                } else {
                    // Result code 333 tells the caller a community was chosen; the guid and name
                    // are in preferences, not in an Intent.
                    CommunityActivity.this.setResult(333);
                }

                // The keyboard is hidden before finishing so it doesn't stay open over the next
                // screen; peekDecorView returns null if no window view exists yet, in which case
                // this is skipped.
                View v = getWindow().peekDecorView();
                if (v != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                CommunityActivity.this.finish();
            }
        });
    }

    @Override
    public void initViewListener() {
        tv_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityActivity.this.finish();
            }
        });
    }

    @Override
    public int initLayoutView() {
        return R.layout.activity_community;
    }
}
