/*
 * Renders a detail page for one TO_Bank record. At the top is a header strip with the logo, the
 * expected-revenue figure split into large and small parts, and the period split into number and
 * unit. Below it is a white block of label/value rows, followed by a tail that depends on status.
 * setTO is the entry point: it clears all children and rebuilds in a fixed order, because later
 * sections anchor to tlayout and dlayout and reuse padding set by earlier ones. Status decides the
 * content: up to 2 shows the full product rows, exactly 2 adds an action button, 3 and 4 add a
 * comment block, and 4 also adds a rating and remark.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.activity.B_Bank_UpActivity;
import com.melrevel.wuye.data.TO_Bank;
import com.melrevel.wuye.utils.Util;
import com.silinkeji.wuguan.R;

public class B_Bank_Detail extends BaseRelativeLayout {
    TO_Bank to;

    public B_Bank_Detail(Context context) {
        super(context);
    }

    /**
     * Every call discards the previous views, so passing another record replaces the page rather
     * than appending to it.
     */
    public void setTO(TO_Bank to) {
        removeAllViews();
        this.to = to;
        init();
    }

    private void init() {
        initTitle();
        initDetail();
        initButton();
    }

    /**
     * These fields are shared across the init steps. initTitle sets padding and tlayout, and
     * initDetail positions dlayout below tlayout, so the order in init must stay title, then
     * detail, then button.
     */
    LinearLayout tlayout;
    int padding;
    LinearLayout dlayout;
    TextView button;

    private void initTitle() {
        padding = SIZE_PADDING;
        tlayout = new LinearLayout(getContext());
        tlayout.setBackgroundColor(COLOR_BG);
        tlayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(this, tlayout, -1, -2);
        tlayout.setPadding(padding, padding, padding, padding);

        // The colored strip is a sibling in this RelativeLayout, bottom-aligned with tlayout, so
        // it lies over the header's lower edge instead of sitting inside it.
        View vDevide = new View(getContext());
        vDevide.setBackgroundColor(COLOR_MAIN);
        setBottomAlign(tlayout, vDevide);
        addView(this, vDevide, -1, i(6));

        ImageView image = new ImageView(getContext());
        int wh = i(135);
        addView(tlayout, image, wh, wh);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        App.loadImage(to.bank_logo, image);

        LinearLayout layoutPro = new LinearLayout(getContext());
        setVertical(layoutPro);
        layoutPro.setGravity(Gravity.CENTER);
        setLeftMarginL(layoutPro, padding * 2);
        addView(tlayout, layoutPro, -2, -2);
        LinearLayout layoutPro2 = new LinearLayout(getContext());
        layoutPro2.setGravity(Gravity.BOTTOM);
        addView(layoutPro, layoutPro2, -2, -2);
        // expect_revenue is split for a two-size display. With a dot after the first character,
        // "4.35" becomes "4" and ".35". Otherwise the last character is split off, so "5%" becomes
        // "5" and "%", and ".5" becomes "." and "5". An empty string reaches substring(0, -1),
        // which throws StringIndexOutOfBoundsException.
        String num = to.expect_revenue;
        int i = num.indexOf('.');
        String s1, s2;
        if (i > 0) {
            s1 = num.substring(0, i);
            s2 = num.substring(i, num.length());
        } else {
            s1 = num.substring(0, num.length() - 1);
            s2 = num.substring(num.length() - 1, num.length());
        }
        TextView tvPrecent = new TextView(getContext());
        tvPrecent.setText(s1);
        tc(tvPrecent, COLOR_MAIN);
        ts(tvPrecent, SIZE_TEXT_BIG);
        addView(layoutPro2, tvPrecent);
        tvPrecent = new TextView(getContext());
        tvPrecent.setText(s2);
        tc(tvPrecent, COLOR_MAIN);
        ts(tvPrecent, SIZE_TEXT_SMALL);
        addView(layoutPro2, tvPrecent);
        tvPrecent = new TextView(getContext());
        tvPrecent.setText("\u9884\u671f\u5e74\u5316");
        tc(tvPrecent, COLOR_TEXT_LIGHT);
        ts(tvPrecent, SIZE_TEXT_SMALL);
        addView(layoutPro, tvPrecent);

        layoutPro = new LinearLayout(getContext());
        setVertical(layoutPro);
        layoutPro.setGravity(Gravity.CENTER);
        setLeftMarginL(layoutPro, padding * 6);
        addView(tlayout, layoutPro, -2, -2);
        layoutPro2 = new LinearLayout(getContext());
        layoutPro2.setGravity(Gravity.BOTTOM);
        addView(layoutPro, layoutPro2, -2, -2);
        // After this check the period always ends with one of the two unit characters, because the
        // first of them is appended when neither is present. The last character is then shown
        // small as the unit and the rest large as the number. For example, "30" gets the unit
        // appended and splits back into "30" plus the unit, while an empty period shows an empty
        // number.
        String p = to.period;
        if(!p.endsWith("\u5929") && !p.endsWith("\u6708")){
            p+="\u5929";
        }
        tvPrecent = new TextView(getContext());
        tvPrecent.setText(p.substring(0, p.length() - 1));
        tc(tvPrecent, COLOR_TEXT);
        ts(tvPrecent, SIZE_TEXT_BIG);
        addView(layoutPro2, tvPrecent);
        tvPrecent = new TextView(getContext());
        tvPrecent.setText(p.substring(p.length() - 1, p.length()));
        tc(tvPrecent, COLOR_TEXT_DEEP);
        ts(tvPrecent, SIZE_TEXT_SMALL);
        addView(layoutPro2, tvPrecent);
        tvPrecent = new TextView(getContext());
        tvPrecent.setText("\u7406\u8d22\u671f\u9650");
        tc(tvPrecent, COLOR_TEXT_LIGHT);
        ts(tvPrecent, SIZE_TEXT_SMALL);
        addView(layoutPro, tvPrecent);
    }

    private void initDetail() {
        dlayout = new LinearLayout(getContext());
        setVertical(dlayout);
        setBelow(tlayout, dlayout);
        setTopMarginR(dlayout, padding);
        dlayout.setBackgroundColor(COLOR_BG);
        addView(this, dlayout, -1, -2);
        dlayout.setPadding(0, 0, 0, padding);

        TextView tv = new TextView(getContext());
        setPadding(tv, padding / 2);
        tv.setText("\u4ea7\u54c1\u8be6\u60c5");
        tc(tv, COLOR_TEXT_DEEP);
        ts(tv, SIZE_TEXT);
        addView(dlayout, tv, -1, -2);
        // Each section heading is followed by createLine and then an empty View of half-padding
        // height, which serves only as vertical spacing.
        createLine(dlayout);
        View line = new View(getContext());
        addView(dlayout, line, -1, padding / 2);
        createItem("\u4ea7\u54c1\u540d\u79f0\uff1a", to.product_name, dlayout);
        // The product rows beyond the name appear only for status 2 or lower, so higher statuses
        // show just the product name before the applicant section.
        if (to.status <= 2) {
            createItem("\u8d77\u6295\u91d1\u989d\uff1a", to.investment_amount, dlayout);
            createItem("\u53d1\u884c\u94f6\u884c\uff1a", to.issue_bank, dlayout);
            createItem("\u6536\u76ca\u7c7b\u578b\uff1a", to.revenue_type, dlayout);
            createItem("\u8ba4\u8d2d\u5e01\u79cd\uff1a", to.overwrite_currency, dlayout);
            createItem("\u9012\u589e\u5355\u4f4d\uff1a", to.increase_unit, dlayout);
            createItem("    \u53d1\u884c\u65e5\uff1a", to.issue_date, dlayout);
            createItem("    \u5230\u671f\u65e5\uff1a", to.due_date, dlayout);
        }

        tv = new TextView(getContext());
        tv.setPadding(padding / 2, 0, padding / 2, padding / 2);
        tv.setText("\u7533\u8bf7\u4eba");
        tc(tv, COLOR_TEXT_DEEP);
        ts(tv, SIZE_TEXT);
        setTopMarginL(tv, padding);
        addView(dlayout, tv, -1, -2);
        createLine(dlayout);
        line = new View(getContext());
        addView(dlayout, line, -1, padding / 2);

        createItem("        \u59d3\u540d\uff1a", to.order_username, dlayout);
        // Only the phone row passes isTel as true, which makes it the single tappable row.
        createItem("\u8054\u7cfb\u7535\u8bdd\uff1a", to.order_tel, dlayout, true);
        createItem("\u7533\u8bf7\u65f6\u95f4\uff1a", to.order_date, dlayout);
        // Status 3 adds the comment block. Status 4 adds it and then the rating block, so the
        // rating lands below the comment.
        if (to.status == 3 || to.status == 4) {
            initRemark();
        }
        if (to.status == 4) {
            initComment();
        }
    }

    private void initRemark() {
        TextView tv = new TextView(getContext());
        setPadding(tv, padding / 2);
        tv.setText("\u8bb0\u5f55");
        tc(tv, COLOR_TEXT_DEEP);
        ts(tv, SIZE_TEXT);
        setTopMarginL(tv, padding);
        addView(dlayout, tv, -1, -2);
        createLine(dlayout);
        View line = new View(getContext());
        addView(dlayout, line, -1, padding / 2);
        TextView tvRemark = new TextView(getContext());
        tc(tvRemark, COLOR_TEXT);
        ts(tvRemark, SIZE_TEXT);
        setTopMarginL(tvRemark, padding / 2);
        setRightMarginL(tvRemark, padding / 2);
        setLeftMarginL(tvRemark, padding / 2);
        setPadding(tvRemark, padding / 2);
        tvRemark.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners);
        // Concatenating with an empty string turns a null comment into the text "null" instead of
        // throwing.
        tvRemark.setText("" + to.comment);
        addView(dlayout, tvRemark, -1, -2);
    }

    private void initComment() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        setTopMarginL(layout, padding / 2);
        setPadding(layout, padding / 2);
        addView(dlayout, layout, -1, -2);

        TextView tv = new TextView(getContext());
        tv.setText("\u8bc4\u4ef7  ");
        tc(tv, COLOR_TEXT_DEEP);
        ts(tv, SIZE_TEXT);
        addView(layout, tv, -2, -2);

        // The rating bar is inflated from a layout resource and cast. setIsIndicator(true) makes
        // it display-only, so the user cannot change the stored star_rate.
        RatingBar ratingBar = (RatingBar) inflate(R.layout.labrary_ratingbar);
        ratingBar.setRating(to.star_rate);
        addView(layout, ratingBar, -2, i(80));
        ratingBar.setIsIndicator(true);

        createLine(dlayout);
        View line = new View(getContext());
        addView(dlayout, line, -1, padding / 2);

        // When remark is null or empty the bordered box is skipped entirely, which leaves only the
        // rating and its separator.
        if (!TextUtils.isEmpty(to.remark)) {
            TextView tvRemark = new TextView(getContext());
            tc(tvRemark, COLOR_TEXT);
            ts(tvRemark, SIZE_TEXT);
            setTopMarginL(tvRemark, padding / 2);
            setRightMarginL(tvRemark, padding / 2);
            setLeftMarginL(tvRemark, padding / 2);
            setPadding(tvRemark, padding / 2);
            tvRemark.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners);
            tvRemark.setText("" + to.remark);
            addView(dlayout, tvRemark, -1, -2);
        }
    }

    private void createItem(String label, String value, LinearLayout layout) {
        createItem(label, value, layout, false);
    }

    /**
     * Builds a row holding a light label and a value that fills the rest of the width. value is
     * final so the nested listeners can capture it. For phone rows, a tap opens a confirmation
     * dialog whose left button starts an activity with the action from Util.callAction and a tel:
     * URI built from the value.
     */
    private void createItem(String label, final String value, LinearLayout layout, boolean isTel) {
        LinearLayout lr = new LinearLayout(getContext());
        lr.setGravity(Gravity.CENTER_VERTICAL);
        setPadding(lr, padding / 3);
        setLeftMarginL(lr, padding);
        addView(layout, lr, -1, -2);
        TextView tv = new TextView(getContext());
        tv.setText(label);
        tc(tv, COLOR_TEXT_LIGHT);
        ts(tv, SIZE_TEXT);
        addView(lr, tv, -2, -2);
        tv = new TextView(getContext());
        tv.setText(value);
        tc(tv, COLOR_TEXT);
        ts(tv, SIZE_TEXT);
        addView(lr, tv, -1, -2);
        if (isTel) {
            // setFlags replaces every paint flag with underline alone, which clears anti-aliasing,
            // so setAntiAlias(true) has to follow it.
            tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv.getPaint().setAntiAlias(true);
            tc(tv, COLOR_TEXT_LINK);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("\u63d0\u793a")
                            .setMessage("\u662f\u5426\u62e8\u6253\u62a5\u4fee\u7535\u8bdd\uff1a" + value).setLeftButton("\u62e8\u6253", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Util.callAction(getContext()));
                            intent.setData(Uri.parse("tel:" + value));
                            getContext().startActivity(intent);
                        }
                    }).setRigthButton("\u53d6\u6d88", null).create().show();
                }
            });
        }
    }

    /**
     * Only status 2 gets the button, and otherwise the button field is not assigned here. The
     * button sits below dlayout with a large bottom margin, and its click passes the order id,
     * turned into a string by concatenation, to B_Bank_UpActivity.start.
     */
    private void initButton() {
        if (to.status == 2) {
            button = createButton("\u586b\u5199\u5904\u7406\u7ed3\u679c");
            setLeftMarginR(button, SIZE_PADDING);
            setRightMarginR(button, SIZE_PADDING);
            setTopMarginR(button, SIZE_PADDING);
            setBelow(dlayout, button);
            setBottomMarginR(button, i(200));
            addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    B_Bank_UpActivity.start(getContext(),to.order_id+"");
                }
            });
        }
    }
}
