/*
 * Builds a vertical stack of single-line text fields, one per fixed-height row, inside a container
 * that gets either a stroked background or plain white, with a thin divider view between rows. The
 * constructors store size and style before calling initViews, which reads style to choose the
 * background. The text and hint accessors address rows by index. Icons are created only when
 * setIcon is first called for a row, then cached in a map and reused.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditListView extends BaseRelativeLayout implements UIConstants {

	/**
	 * STYLE_SPACE_LINE selects the stroked drawable background, and any other value selects white;
	 * both named styles get dividers.
	 */
	public static final int STYLE_SPACE_LINE = 0;
	public static final int STYLE_NO_STROKE = 1;

	/**
	 * Default value; both constructors overwrite it before initViews runs.
	 */
	int style = STYLE_SPACE_LINE;

	int size = 0;
	public LinearLayout clayout;
	List<RelativeLayout> itemLayouts;
	/**
	 * Replaced in initViews by a list sized to the row count.
	 */
	List<EditText> edits = new ArrayList<EditText>();

	/**
	 * Null until the first setIcon call; keys are row indexes, each mapped to that row's icon.
	 */
	Map<Integer, ImageView> imageViews;

	public EditListView(Context context, int size) {
		this(context, size, STYLE_SPACE_LINE);
	}

	public EditListView(Context context, int size, int style) {
		super(context);
		this.size = size;
		this.style = style;
		initViews(size);
	}

	/**
	 * Adds the container, then for each row adds the row and then a divider unless it is the last
	 * row, so size 3 yields row, line, row, line, row. With size 0 only the empty container is
	 * added.
	 */
	public void initViews(int size) {
		this.size = size;
		setVertical(clayout = new LinearLayout(getContext()));
		addView(this, clayout);
		setPadding(clayout, 1);

		if (style == STYLE_SPACE_LINE) {
			clayout.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners);
		} else {
			clayout.setBackgroundColor(Color.WHITE);
		}

		itemLayouts = new ArrayList<RelativeLayout>(size);
		edits = new ArrayList<EditText>(size);
		for (int i = 0; i < size; i++) {
			RelativeLayout item = createItemLayout();
			addView(clayout, item);
			itemLayouts.add(item);
			// The last row gets no divider, so the container's own border closes the list.
			if (i != (size - 1)) {
				if (style == STYLE_SPACE_LINE || style == STYLE_NO_STROKE) {
					addView(clayout, createLine());
				}
			}
			EditText edit = createEditText();
			edit.setPadding(0, i(6), 0, 0);
			edit.setSingleLine();
			edit.setBackgroundColor(COLOR_BG);
			setLeftMarginR(edit, SIZE_PADDING);
			setRightMarginR(edit, SIZE_PADDING);
			// -1 is MATCH_PARENT, so the field fills its row in both directions.
			addView(item, edit, -1, -1);
			edits.add(edit);
		}

	}

	protected RelativeLayout createItemLayout() {
		RelativeLayout item = new RelativeLayout(getContext());
		setWHL(item, -1, SIZE_ITEM_SMALL_HIGHT);
		return item;
	}

	protected View createLine() {
		View v = new View(getContext());
		v.setBackgroundColor(COLOR_LINE_DEEP);
		setWHL(v, -1, 1);
		return v;
	}

	public EditText createEditTextItem() {
		return createEditText();
	}

	public void setHints(String... hints) {
		for (int i = 0; i < hints.length; i++) {
			setHint(i, hints[i]);
		}
	}

	/**
	 * An index outside the list throws inside the try and is ignored, so the call does nothing.
	 */
	public void setHint(int i, String hint) {
		try {
			edits.get(i).setHint(hint);
		} catch (Exception e) {
		}
	}

	public void setTexts(String... texts) {
		for (int i = 0; i < texts.length; i++) {
			setText(i, texts[i]);
		}
	}

	public EditText getEditText(int i) {
		return edits.get(i);
	}

	public void setText(int i, String text) {
		try {
			edits.get(i).setText(text);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns "" for an index with no field, in the same way the setters ignore one.
	 */
	public String getText(int i) {
		try {
			return edits.get(i).getText().toString();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Loops over size rather than resIds.length, so resIds needs at least size entries and any
	 * extra ones are ignored.
	 */
	public void setIcons(int... resIds) {
		for (int i = 0; i < size; i++) {
			setIcon(i, resIds[i]);
		}
	}

	public void setIcon(int index, int resId) {
		// The map is created on first use so lists without icons never allocate it.
		if (imageViews == null) {
			imageViews = new HashMap<Integer, ImageView>(size);
		}
		ImageView iv = imageViews.get(index);
		if (iv == null) {
			iv = createImageView(index);
			imageViews.put(index, iv);
		}
		iv.setImageResource(resId);

	}

	protected ImageView createImageView(int index) {
		ImageView iv = new ImageView(getContext());
		setWHR(iv, SIZE_ITEM_SMALL_HIGHT, SIZE_ITEM_SMALL_HIGHT);
		// The icon box is a square as tall as a row, and equal padding on each side leaves an
		// i(60) area in the middle of it.
		int sizeOfPadding = (SIZE_ITEM_SMALL_HIGHT - i(60)) / 2;
		setPadding(iv, sizeOfPadding);
		// index must be below size, or this get throws before anything is added.
		RelativeLayout item = itemLayouts.get(index);
		addView(item, iv);
		setRight(iv, edits.get(index));
		// The field's left margin is cleared once the icon sits beside it in the row.
		setLeftMarginR(edits.get(index), 0);
		return iv;
	}
}
