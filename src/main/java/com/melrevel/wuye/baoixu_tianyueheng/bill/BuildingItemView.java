/*
 * A row view for one building in a bill building list. It shows the community full name and, in
 * the address field, the building full name.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrevel.wuye.BaseView;
import com.melrevel.wuye.data.BillBuilding;
import com.silinkeji.wuguan.R;

/**
 * Project: Wuye
 * Description: 单个楼栋item
 * <p>
 */

public class BuildingItemView extends FrameLayout implements BaseView<BillBuilding.ProjectUserBean.BuildingDescBean> {

    private TextView communityNameView;
    private TextView addressView;

    public BuildingItemView(Context context) {
        this(context, null);
    }

    public BuildingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuildingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with `this` as root attaches the layout, so both `findViewById` calls can
        // resolve the text views.
        inflate(context, R.layout.item_bill_building, this);

        communityNameView = (TextView) findViewById(R.id.community_name);
        addressView = (TextView) findViewById(R.id.address);
    }

    @Override
    public void setData(BillBuilding.ProjectUserBean.BuildingDescBean building) {
        // 小区名 地址
        communityNameView.setText(building.getCommunityFullName());
        // The address field shows the building's full name, not a street address.
        addressView.setText(building.getBuildingFullName());
    }
}
