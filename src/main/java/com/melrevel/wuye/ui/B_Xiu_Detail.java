/*
 * Builds a repair-order detail screen in code from a TO_Xiu: reporter fields, the repair title and
 * thumbnails, a four-per-row grid of repairers, and then either the rating and comment or a button
 * to file the result. setTO must be called to fill it; it clears all children and rebuilds, so a
 * second call replaces the content. Tapping a repairer opens a popup card that is created once in
 * B_XiuDetailActivity.clayout and refilled on each tap. Tapping a thumbnail opens
 * A_PicHuaDongActivity with every thumbnail and the tapped index. Phone fields open a confirm
 * dialog that starts a call intent.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.CercleRadusImageView;
import com.melrevel.wuye.activity.A_PicHuaDongActivity;
import com.melrevel.wuye.activity.B_XiuDetailActivity;
import com.melrevel.wuye.activity.B_Xiu_UpActivity;
import com.melrevel.wuye.data.TO_Xiu;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.Util;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;

public class B_Xiu_Detail extends BaseRelativeLayout
{
	/**
	 * Read only when init decides whether to add the result button, so it must be set before setTO
	 * to have any effect.
	 */
	public boolean			isFinished	= false;
	LinearLayout			dlayout;
	int						padding;
	TextView				button;
	TO_Xiu					to;
	private LinearLayout	ilayout;

	public B_Xiu_Detail(Context context)
	{
		super(context);
	}


	public void setTO(TO_Xiu to)
	{
		// Only this view's children are cleared; the repairer popup lives in the activity's
		// clayout, so it and its cached fields survive a rebuild.
		removeAllViews();
		this.to = to;
		init();
	}


	private void init()
	{
		padding = SIZE_PADDING;

		setVertical(dlayout = new LinearLayout(getContext()));
		dlayout.setBackgroundColor(COLOR_BG);
		setTopMarginR(dlayout, padding);
		addView(this, dlayout, -1, -2);

		dlayout.setPadding(0, 0, 0, padding);

		TextView titleTextView = new TextView(getContext());
		setPadding(titleTextView, padding / 2);
		titleTextView.setText("报修人");
		setTextColor(titleTextView, COLOR_TEXT_DEEP);
		setTextSize(titleTextView, SIZE_TEXT);
		addView(dlayout, titleTextView, -1, -2);

		createLine(dlayout);
		View p = new View(getContext());
		addView(dlayout, p, -1, padding / 2);

		createItem("        姓名：", to.contact, dlayout);
		createLine(dlayout);
		createItem("        地址：", to.address, dlayout);
		createLine(dlayout);
		// The only item built with canCall true, which turns the phone number into a tappable
		// link.
		createItem("联系电话：", to.contact_phone, dlayout, true);
		createLine(dlayout);
		createItem("报修时间：", to.accept_date, dlayout);
		createLine(dlayout);

		createHighLine(dlayout);

		createLine(dlayout);
		TextView titleTextView1 = new TextView(getContext());
		setPadding(titleTextView1, padding / 2);
		titleTextView1.setText("报修详情");
		setTextColor(titleTextView1, COLOR_TEXT_DEEP);
		setTextSize(titleTextView1, SIZE_TEXT);
		setTopMarginL(titleTextView1, padding);
		addView(dlayout, titleTextView1, -1, -2);

		View p3 = new View(getContext());
		addView(dlayout, p3, -1, padding / 2);

		createLine(dlayout);

		View p4 = new View(getContext());
		addView(dlayout, p4, -1, padding / 2);

		// The repair title goes in the key column with an empty value beside it.
		createItem(to.title, "", dlayout);

		if (to.thumbs != null && !to.thumbs.isEmpty())
		{// 添加图片
			// Each thumbnail is windowWidth / 5 square; a width of 1080 gives 216 px tiles with 27
			// px side margins. If "windowWidth" was never stored, the default 0 is used.
			int windowWidth = PreferenceUtil.get().getInt("windowWidth", 0);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ilayout = new LinearLayout(getContext());
			// The row stays hidden until the end of init, when the whole screen has been built.
			ilayout.setVisibility(View.GONE);
			layoutParams.bottomMargin = 20;
			layoutParams.topMargin = padding;

			dlayout.addView(ilayout, layoutParams);
			for (int i = 0; i < to.thumbs.size(); i++)
			{
				final String url = to.thumbs.get(i);
				final int position = i;
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						windowWidth / 5, windowWidth / 5);
				param.rightMargin = param.leftMargin = windowWidth / 5 / 8;
				CercleRadusImageView imageview = new CercleRadusImageView(
						getContext());
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview.setVisibility(View.GONE);
				ilayout.addView(imageview, param);
				// Appends a size suffix to the image URL; with width 1080 this requests url +
				// "@216w_216h_1e_1c".
				App.loadImage(url + "@" + windowWidth / 5 + "w_" + windowWidth / 5 + "h_1e_1c", imageview);
				imageview.setVisibility(View.VISIBLE);
				imageview.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.setClass(getContext(), A_PicHuaDongActivity.class);
						// Copies thumbs into a new ArrayList because putStringArrayListExtra takes
						// that type.
						ArrayList<String> items = new ArrayList<String>();
						items.addAll(to.thumbs);
						intent.putStringArrayListExtra("picList", items);
						// position is captured per loop pass, so each tile opens the viewer at its
						// own index.
						intent.putExtra("position", position);
						getContext().startActivity(intent);
					}
				});
			}
		}
		View p5 = new View(getContext());
		addView(dlayout, p5, -1, padding);

		if (to.repairers != null && !to.repairers.isEmpty())
		{

			createLine(dlayout);
			createHighLine(dlayout);
			createLine(dlayout);

			initRepairers();
		}

		// A rate_total above 0 counts as already rated, which shows the rating section instead of
		// the result button.
		if (to.rate_total > 0) // 已评价
		{
			createLine(dlayout);
			createHighLine(dlayout);
			createLine(dlayout);
			initComment();
		}
		else
		{
			// The button is built only when the order is unrated and isFinished is false.
			if (!isFinished)
			{
				button = createButton("填写维修结果");
				setLeftMarginR(button, SIZE_PADDING);
				setRightMarginR(button, SIZE_PADDING);
				setTopMarginR(button, SIZE_PADDING * 3 / 2);
				setBottomMarginR(button, SIZE_PADDING * 2);
				// Placed below dlayout in this RelativeLayout, outside the column, so it sits
				// under all the detail content.
				setBelow(dlayout, button);
				addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
				button.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The id is turned into a string by concatenating it with an empty string
						// before it is passed on.
						B_Xiu_UpActivity.start(getContext(), to.repair_id + "");
					}
				});
			}
		}

		// Reveals the thumbnail row once every other section has been added.
		if (ilayout != null)
		{
			ilayout.setVisibility(View.VISIBLE);
		}
	}


	private void createTitle(String title)
	{
		TextView titleTextView = new TextView(getContext());
		setTextColor(titleTextView, COLOR_TEXT_DEEP);
		setTextSize(titleTextView, SIZE_TEXT);
		setPadding(titleTextView, padding);
		addView(dlayout, titleTextView, -1, -2);
		titleTextView.setText(title);
	}


	private void initRepairers()
	{
		createTitle("维修人员");
		createLine(dlayout);
		LinearLayout nlayout = new LinearLayout(getContext());
		setVertical(nlayout);
		addView(dlayout, nlayout, -1, -2);
		setLRMarginL(nlayout, padding);

		// Rounds the count up to a multiple of four so the last row is padded with empty cells: 5
		// repairers give 8 cells in two rows, while 4 stay 4.
		int size = to.repairers.size();
		if (size % 4 != 0)
		{
			size = (size / 4 + 1) * 4;
		}

		LinearLayout hlayout = null;
		for (int i = 0; i < size; i++)
		{
			// Every fourth cell starts a new horizontal row inside nlayout.
			if (i % 4 == 0)
			{
				hlayout = new LinearLayout(getContext());
				addView(nlayout, hlayout, -1, -2);
				setTopMarginL(hlayout, padding);
			}
			LinearLayout nnlayout = new LinearLayout(getContext());
			setVertical(nnlayout);
			// Weight 1 splits each row into four equal columns, with the padding cells taking
			// space too.
			addView(hlayout, nnlayout, -2, -2, 1);
			nnlayout.setGravity(Gravity.CENTER);
			RoundImageView ricon = new RoundImageView(getContext(), null, 0);
			ricon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(nnlayout, ricon, scaleSize(200), scaleSize(200));

			TextView rtv = new TextView(getContext());
			setTextColor(rtv, COLOR_TEXT);
			setTextSize(rtv, SIZE_TEXT);
			addView(nnlayout, rtv, -2, -2);
			setTopMarginL(rtv, padding);
			/* 设置内容 */
			if (i < to.repairers.size())
			{
				String iconUrl = to.repairers.get(i).avatar;
				if (iconUrl != null)
				{
					App.loadImage(iconUrl, ricon);
				}
				else
				{
					ricon.setImageResource(R.drawable.activity_myinformation_headimg);
				}
				rtv.setText(to.repairers.get(i).name);

				final int position = i;
				nnlayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showRepairer(position);
					}
				});
			}
		}
	}


	/**
	 * Views of the repairer popup, created on the first showRepairer call and reused by every
	 * later call.
	 */
	RelativeLayout	rlayout;
	RoundImageView	ricon;
	TextView		rtv;
	LinearLayout	ri_tlayout;
	TextView		rtv_tel;
	RatingBar		ratingBar;
	TextView		rtv_count;


	private void showRepairer(int position)
	{
		// Builds the popup only on first use; later calls skip to the refresh below and refill the
		// same views.
		if (rlayout == null)
		{
			rlayout = new RelativeLayout(getContext());
			// Added to the activity's static clayout at full size so it covers the screen, which
			// needs clayout to be set before any repairer is tapped.
			addView(B_XiuDetailActivity.clayout, rlayout, -1, -1);
			rlayout.setBackgroundColor(COLOR_BG_TB);
			setPadding(rlayout, padding * 3 / 2);
			rlayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping the backdrop hides the popup without removing it, so the next tap
					// can show it again.
					hide(rlayout);
				}
			});

			RelativeLayout prlayout = new RelativeLayout(getContext());
			addView(rlayout, prlayout, -1, -2);
			setPadding(prlayout, padding * 2);
			setCenterR(prlayout);
			prlayout.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners);

			ricon = new RoundImageView(getContext(), null, 0);
			ricon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(prlayout, ricon, scaleSize(240), scaleSize(240));

			rtv = new TextView(getContext());
			setTextColor(rtv, COLOR_TEXT_DEEP);
			setTextSize(rtv, SIZE_TEXT_BIG);
			setLeftMarginR(rtv);
			setTopMarginR(rtv, 0);
			setRight(ricon, rtv);
			addView(prlayout, rtv, -1, -2);
			rtv.setGravity(Gravity.CENTER);

			ri_tlayout = new LinearLayout(getContext());
			addView(prlayout, ri_tlayout, -1, -2);
			setRight(ricon, ri_tlayout);
			setBelow(rtv, ri_tlayout);
			ri_tlayout.setGravity(Gravity.CENTER);
			setPadding(ri_tlayout, padding);
			ImageView telImg = new ImageView(getContext());
			telImg.setScaleType(ImageView.ScaleType.FIT_XY);
			telImg.setImageResource(R.drawable.img_about_tel);
			addView(ri_tlayout, telImg, scaleSize(72), scaleSize(72));

			rtv_tel = new TextView(getContext());
			setTextColor(rtv_tel, COLOR_TEXT);
			setTextSize(rtv_tel, SIZE_TEXT);
			setLRMarginL(rtv_tel, padding);
			addView(ri_tlayout, rtv_tel, -2, -2);
			rtv_tel.setGravity(Gravity.CENTER);

			RelativeLayout ratingLayout = new RelativeLayout(getContext());
			addView(prlayout, ratingLayout, -1, -2);
			setBelow(ricon, ratingLayout);
			setTopMarginR(ratingLayout, padding * 3);

			ratingBar = (RatingBar) inflate(R.layout.labrary_ratingbar);
			addView(ratingLayout, ratingBar, -2, scaleSize(80));
			setRightAlignParentR(ratingBar);
			setCenterVerticalR(ratingBar);
			ratingBar.setIsIndicator(true);

			rtv_count = new TextView(getContext());
			setTextColor(rtv_count, COLOR_TEXT);
			setTextSize(rtv_count, SIZE_TEXT);
			setRightMarginR(rtv_count, padding);
			addView(ratingLayout, rtv_count, -1, -2);
			setCenterVerticalR(rtv_count);
			setLeft(ratingBar, rtv_count);
		}
		/* 刷新 */
		final TO_Xiu.Repairer rto = to.repairers.get(position);
		if (rto.avatar != null)
		{
			App.loadImage(rto.avatar, ricon);
		}
		else
		{
			ricon.setImageResource(R.drawable.activity_myinformation_headimg);
		}
		rtv.setText(rto.name);
		// A step of 0.5 lets a rate such as 3.5 show as three and a half stars.
		ratingBar.setStepSize(0.5f);
		ratingBar.setRating(rto.rate);
		rtv_tel.setText(rto.mobile);
		// A null or empty repair_times shows a count of 0.
		if (rto.repair_times != null && !"".equals(rto.repair_times)) {
			rtv_count.setText("已维修：" + rto.repair_times);
		} else {
			rtv_count.setText("已维修： " + 0);
		}
		// The listener is replaced on every call so the dialog dials the repairer shown now, not
		// the one shown first.
		ri_tlayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new DialogBuildUtils(getContext(),
						DialogBuildUtils.DialogStyle.HintBtnDialog)
						.setTitle("提示")
						.setMessage("是否拨打电话：" + rto.mobile)
						.setLeftButton("拨打", new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(Util.callAction(getContext()), Uri.parse("tel:" + rto.mobile));
								getContext().startActivity(intent);
							}
						})
						.setRigthButton("取消", null)
						.create().show();
			}
		});
		show(rlayout);
	}


	private void initComment()
	{
		LinearLayout mlayout = new LinearLayout(getContext());
		mlayout.setGravity(Gravity.CENTER_VERTICAL);
		setTopMarginL(mlayout, padding / 2);
		setPadding(mlayout, padding / 2);
		addView(dlayout, mlayout, -1, -2);
		TextView stv = new TextView(getContext());
		stv.setText("评价  ");
		setTextColor(stv, COLOR_TEXT_DEEP);
		setTextSize(stv, SIZE_TEXT);
		addView(mlayout, stv, -2, -2);

		RatingBar bar = (RatingBar) inflate(R.layout.labrary_ratingbar);
		// Shows rate_total on a bar that is set as an indicator, so the user cannot change it.
		bar.setRating(to.rate_total);
		addView(mlayout, bar, -2, scaleSize(80));
		bar.setIsIndicator(true);

		createLine(dlayout);
		View p6 = new View(getContext());
		addView(dlayout, p6, -1, padding / 2);
		// Without comment text the section ends after the separator and spacer.
		if (TextUtils.isEmpty(to.comment))
		{
			return;
		}
		TextView ctv = new TextView(getContext());
		setTextColor(ctv, COLOR_TEXT);
		setTextSize(ctv, SIZE_TEXT);
		setPadding(ctv, padding / 2);
		ctv.setText(to.comment + "");
		addView(dlayout, ctv, -1, -2);
	}


	private void createItem(String key, final String value, LinearLayout layout)
	{
		createItem(key, value, layout, false);
	}


	private void createItem(String key, final String value,
			LinearLayout layout, boolean canCall)
	{
		LinearLayout mlayout = new LinearLayout(getContext());
		mlayout.setGravity(Gravity.CENTER_VERTICAL);
		setPadding(mlayout, padding / 3);
		setLeftMarginL(mlayout, padding);
		addView(layout, mlayout, -1, -2);
		TextView tv1 = new TextView(getContext());
		// String concatenation makes a null key or value show as the text "null" instead of
		// throwing.
		tv1.setText(key + "");
		setTextColor(tv1, COLOR_TEXT_LIGHT);
		setTextSize(tv1, SIZE_TEXT);
		addView(mlayout, tv1, -2, -2);

		TextView tv2 = new TextView(getContext());
		tv2.setText(value + "");
		setTextColor(tv2, COLOR_TEXT);
		setTextSize(tv2, SIZE_TEXT);
		addView(mlayout, tv2, -1, -2);

		if (canCall)
		{
			// setFlags replaces every paint flag with underline alone, so antialiasing has to be
			// turned back on in the next line.
			tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			tv2.getPaint().setAntiAlias(true);// 抗锯齿
			setTextColor(tv2, COLOR_TEXT_LINK);
			tv2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					new DialogBuildUtils(getContext(),
							DialogBuildUtils.DialogStyle.HintBtnDialog)
							.setTitle("提示")
							.setMessage("是否拨打报修电话：" + value)
							.setLeftButton("拨打", new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// Util.callAction supplies the action, and the data is a tel:
									// URI built from the shown number.
									Intent intent = new Intent();
									intent.setAction(Util.callAction(getContext()));
									intent.setData(Uri.parse("tel:" + value));
									getContext().startActivity(intent);
								}
							})
							.setRigthButton("取消", null)
							.create().show();
				}
			});
		}
	}
}
