/*
 * Full-screen picture slider. The list and start index come from the intent's picList and position
 * extras. When the picListPreview extra is true, both are replaced by a preference JSON holding a
 * urls array and an index. A non-empty list is handed to A_PicImgFlowAdapter inside a ViewFlow
 * with a circle indicator, and every page switch updates the header and title counters.
 */
package com.melrevel.wuye.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.ui.TitleView;
import com.silinkeji.wuguan.R;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_PicHuaDongActivity extends A_BaseActivity {

    @BindID(id = R.id.head_title)
    private TextView head_title;
    @BindID(id = R.id.head_return)
    private ImageButton head_return;
    @BindID(id =R.id.titleview)
    private TitleView titleView;
    private List<String> listPic;
    @BindID(id = R.id.main_viewflow)
    private ViewFlow main_viewflow;
    @BindID(id = R.id.main_viewflowindic)
    private CircleFlowIndicator main_viewflowindic;
    private A_PicImgFlowAdapter adapter = null;
    int position;

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Unchecked cast; the extra must be a serializable List of strings. A missing extra leaves
        // listPic null, which skips the slider unless the preview branch fills it.
        listPic = (List<String>) intent.getSerializableExtra("picList");
        position = intent.getIntExtra("position", 0);

        Intent preview=getIntent();

        boolean picListPreview=preview.getBooleanExtra("picListPreview",false);
        if (picListPreview){
            String picJson=App.getPreferenceUtil().getString("picListPreview","");
            if (!(picJson==null)){
                // Bad JSON, or a missing urls or index key, throws JSONException, which is only
                // logged. listPic and position are assigned only after the whole loop, so a failed
                // parse leaves the intent values in place.
                try {
                    JSONObject object=new JSONObject(picJson);
                    JSONArray array=object.getJSONArray("urls");
                    int index=object.getInt("index");

                    List<String> pics=new ArrayList<>();
                    for (int i=0;i<array.length();i++){
                        // Each entry becomes a string by concatenation, so non-string JSON values
                        // are stored as their text form.
                        pics.add(array.get(i)+"");
                    }
                    listPic=pics;
                    position=index;

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Info","A_PicHuaDongActivity--JSONException--"+e.getMessage());
                }

            }
        }



        // The slider and the title are set up only for a non-empty list.
        if (listPic != null && listPic.size() > 0) {
            doSlide();
            // Shown one-based: start index 0 with 3 pictures reads "1/3".
            titleView.setText((position+1)+"/"+listPic.size());
        }
    }

    @Override
    public void initViewListener() {
        main_viewflow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                // The two counters use different formats. With 5 pictures on page index 1,
                // head_title reads "5  of  2" and titleView reads "2/5". This position parameter
                // shadows the field, which keeps the start index.
                head_title.setText(listPic.size() + "  of  " + (position + 1));
                titleView.setText((position+1)+"/"+listPic.size());
            }
        });
        head_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void doSlide() {
        adapter = new A_PicImgFlowAdapter(this, listPic);
        main_viewflow.setAdapter(adapter);
        main_viewflow.setmSideBuffer(listPic.size());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        main_viewflowindic.setCircleCount(metrics.widthPixels,listPic.size());
        main_viewflow.setFlowIndicator(main_viewflowindic);
        main_viewflow.setTimeSpan(5000);
        // Applied after the adapter and indicator are attached, so both exist when the start page
        // is selected.
        main_viewflow.setSelection(position);
    }

    @Override
    public int initLayoutView() {
        return R.layout.a_activity_pichd;

    }


}
