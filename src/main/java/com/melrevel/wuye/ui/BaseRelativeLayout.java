/*
 * Provides a RelativeLayout base for screens built in code instead of XML. Subclasses create child
 * views and attach them through the addView overloads, which give the parent and child ids from a
 * shared static counter and the matching LayoutParams type before adding. Positioning helpers then
 * change those params in place (size, margins, parent alignment, gravity, rules relative to a
 * sibling's id), so each child must carry params that match its parent's type. Other helpers build
 * stock form rows, lines and buttons, toggle a full-size loading overlay, cap EditText input and
 * post toasts through the handler from App.
 */
package com.melrevel.wuye.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevel.wuye.App;
import com.silinkeji.wuguan.R;

/**
 * Constants such as SIZE_PADDING, SIZE_TEXT and the COLOR_ values used below come from
 * UIConstants.
 */
public class BaseRelativeLayout extends RelativeLayout implements UIConstants {

    public BaseRelativeLayout(Context context) {
        super(context);
        // initViews runs inside the constructor, so a subclass override runs before that
        // subclass's own field initializers and constructor body; any subclass field it reads
        // still holds its default value.
        initViews();
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Empty hook; each constructor calls it exactly once, after this class's own fields are
     * initialized.
     */
    protected void initViews() {

    }


    // ------------------------------Loading方法成套
    protected int padding = SIZE_PADDING;

    /**
     * Holds the overlay while it is shown and null otherwise; this null check is all that makes
     * repeated show or hide calls harmless.
     */
    protected View loadingLayout;

    public void showLoadingView() {
        if (loadingLayout != null) {// 如果已经显示了，就返回。
            return;
        }
        if (this instanceof ViewGroup) {
            loadingLayout = createLoadingView();
            if (loadingLayout.getLayoutParams() == null) {
                // -1 is MATCH_PARENT, so the white overlay covers the whole layout; because it is
                // added last it draws above the existing children. An overlay that already carries
                // params is added with them unchanged.
                addView(loadingLayout, -1, -1);
            } else {
                addView(loadingLayout);
            }
        }
    }

    /**
     * Public so a subclass can supply a different overlay; showLoadingView adds whatever this
     * returns. The spinner is 135 design units square, scaled by i, and centred by the container's
     * gravity.
     */
    public View createLoadingView() {
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setBackgroundColor(Color.WHITE);
        rl.setGravity(Gravity.CENTER);
        ProgressBar pb = new ProgressBar(getContext());
        rl.addView(pb, i(135), i(135));
        return rl;
    }

    public void hideLoadingView() {
        if (loadingLayout == null) {
            return;
        }
        removeView(loadingLayout);
        // Cleared after removal so the next showLoadingView builds and adds a fresh overlay.
        loadingLayout = null;

    }

    // -----------------------------------Handler
    @Override
    public Handler getHandler() {
        // Every showToast and showToastLong call posts through this handler, so the toast is
        // created on that handler's thread rather than the caller's.
        return App.getHandler();
    }

    // -----------------------------------Util------------
    public int i(int size) {
        // Converts a size in design units to pixels through UIUtil; the fixed sizes in this class,
        // such as 135, 240 and 84, pass through here.
        return UIUtil.i(size);
    }

    public int scaleSize(int size) {
        return i(size);
    }

    public int c(int colorId) {
        return UIUtil.getColor(colorId);
    }

    public int c(String colorName) {
        return UIUtil.getColor(colorName);
    }

    public float ts(int textSize) {
        return UIUtil.getTextSize(textSize);
    }

    public void ts(TextView tv, float textSize) {
        tv.setTextSize(textSize);
    }

    public void tc(TextView tv, int color) {
        tv.setTextColor(color);
    }

    public void setTextColor(TextView tv, int color) {
        tc(tv, color);
    }

    public void setTextSize(TextView tv, float textSize) {
        ts(tv, textSize);
    }

    public void tc(TextView tv, String colorName) {
        tv.setTextColor(UIUtil.getColor(colorName));
    }

    /**
     * A null view is ignored. Hiding uses GONE, so the view also gives up its space; isVisible
     * therefore reports false for null, INVISIBLE and GONE alike.
     */
    public void setVisibility(View v, boolean visible) {
        if (v != null) {
            if (visible) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void show(View v) {
        setVisibility(v, true);
    }

    public void hide(View v) {
        setVisibility(v, false);
    }

    public boolean isVisible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    public void setPadding(View v, int padding) {
        if (v != null) {
            v.setPadding(padding, padding, padding, padding);
        }
    }

    public void hideEdit(EditText et) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is dismissed through et's window token, so et must be attached to a
        // window for this to have an effect.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Posting lets these toast helpers be called from any thread; the message is captured as final
     * and shown when the handler runs it.
     */
    public void showToastLong(final String info) {
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), info, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showToast(final String info) {
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isEmpty(String p) {
        return TextUtils.isEmpty(p);
    }

    public void showToast(final int resId) {
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //------------------------------------------View--------------------------------------------

    public View inflate(int layoutId) {
        // With a null root the inflated view's root layout attributes are not turned into
        // LayoutParams, so it comes back without params and setRLP or setLLP can give it the right
        // type.
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }
    /* --------------------------------Relative-------------------------------- */

    public void addView(RelativeLayout gp, View v) {
        // Params are set before gp.addView because ViewGroup.addView(View) keeps a child's
        // existing params. Rules added earlier, for example by setRight before adding, survive
        // because setRLP only creates params when there are none.
        setViewId(gp);
        setViewId(v);
        setRLP(v);
        gp.addView(v);
    }

    public void addView(RelativeLayout gp, View v, int width, int height) {
        setViewId(gp);
        setViewId(v);
        setRLP(v);
        // width and height are pixels or MATCH_PARENT or WRAP_CONTENT and overwrite whatever the
        // params held.
        setWHR(v, width, height);
        gp.addView(v);
    }

    /* --------------------------------Linear-------------------------------- */
    public void addView(LinearLayout gp, View v, int width, int height) {
        setViewId(gp);
        setViewId(v);
        // The LinearLayout overloads follow the same order as the RelativeLayout ones but need v
        // to have no params or LinearLayout params.
        setLLP(v);
        setWHL(v, width, height);
        gp.addView(v);
    }

    public void addView(LinearLayout gp, View v, int width, int height, int weight) {
        setViewId(gp);
        setViewId(v);
        setLLP(v);
        setWHL(v, width, height);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) v
                .getLayoutParams();
        // Weight is written after setWHL has fixed the size. LinearLayout shares leftover space by
        // weight: two children with width 0 and weights 1 and 2 get one third and two thirds.
        llp.weight = weight;
        v.setLayoutParams(llp);
        gp.addView(v);
    }

    public void addView(LinearLayout gp, View v) {
        setViewId(gp);
        setViewId(v);
        setLLP(v);
        gp.addView(v);
    }

    /**
     * The setters ending in L require LinearLayout params and those ending in R require
     * RelativeLayout params. Each writes the live params back with setLayoutParams so the view is
     * laid out again.
     */
    public void setWHL(View v, int width, int height) {
        setViewId(v);
        LinearLayout.LayoutParams rlp = setLLP(v);
        rlp.width = width;
        rlp.height = height;
        v.setLayoutParams(rlp);
    }

    public void setWHR(View v, int width, int height) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.width = width;
        rlp.height = height;
        v.setLayoutParams(rlp);
    }

    public void setTopMarginR(View v, int topMargin) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.topMargin = topMargin;
        v.setLayoutParams(rlp);
    }

    public void setLRMarginR(View v, int margin) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.leftMargin = margin;
        rlp.rightMargin = margin;
        v.setLayoutParams(rlp);
    }

    public void setLRMarginL(View v, int margin) {
        setViewId(v);
        LinearLayout.LayoutParams rlp = setLLP(v);
        rlp.leftMargin = margin;
        rlp.rightMargin = margin;
        v.setLayoutParams(rlp);
    }

    public void setLeftMarginR(View v, int leftMargin) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.leftMargin = leftMargin;
        v.setLayoutParams(rlp);
    }

    public void setLeftMarginR(View v) {
        // Uses SIZE_PADDING as the default margin.
        setLeftMarginR(v, SIZE_PADDING);
    }

    public void setRightMarginR(View v) {
        setRightMarginR(v, SIZE_PADDING);
    }

    public void setRightMarginR(View v, int margin) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.rightMargin = margin;
        v.setLayoutParams(rlp);
    }

    public void setBottomMarginR(View v, int bottomMargin) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.bottomMargin = bottomMargin;
        v.setLayoutParams(rlp);
    }

    public void setMarginR(View v, int lm, int tm, int rm, int bm) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.leftMargin = lm;
        rlp.topMargin = tm;
        rlp.rightMargin = rm;
        rlp.bottomMargin = bm;
        v.setLayoutParams(rlp);
    }

    public void setLeftAlignParentR(View v) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        v.setLayoutParams(rlp);
    }

    public void setTopAlignParentR(View v) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        v.setLayoutParams(rlp);
    }

    public void setRightAlignParentR(View v) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        v.setLayoutParams(rlp);
    }

    public void setBottomAlignParentR(View v) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        v.setLayoutParams(rlp);
    }

    public void setCenterR(View v) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.setLayoutParams(rlp);
    }

    public void setCenterHorizontalR(View v) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        v.setLayoutParams(rlp);
    }

    public void setCenterVerticalR(View v) {
        setViewId(v);
        RelativeLayout.LayoutParams rlp = setRLP(v);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        v.setLayoutParams(rlp);
    }

    public void setCenterL(View v) {
        setViewId(v);
        LinearLayout.LayoutParams rlp = setLLP(v);
        rlp.gravity = Gravity.CENTER;
        v.setLayoutParams(rlp);
    }

    public void setCenterVerticalL(View v) {
        setViewId(v);
        LinearLayout.LayoutParams rlp = setLLP(v);
        rlp.gravity = Gravity.CENTER_VERTICAL;
        v.setLayoutParams(rlp);
    }

    public void setCenterHorizontalL(View v) {
        setViewId(v);
        LinearLayout.LayoutParams rlp = setLLP(v);
        rlp.gravity = Gravity.CENTER_HORIZONTAL;
        v.setLayoutParams(rlp);
    }

    /**
     * The rule goes on the second argument, anchoring it to v's id; both views must be children of
     * the same RelativeLayout for the rule to resolve.
     */
    public void setTopAlign(View v, View toTop) {
        setViewId(v);
        setViewId(toTop);
        RelativeLayout.LayoutParams rlp = setRLP(toTop);
        rlp.addRule(RelativeLayout.ALIGN_TOP, v.getId());
        toTop.setLayoutParams(rlp);
    }

    public void setLeftAlign(View v, View toLeft) {
        setViewId(v);
        setViewId(toLeft);
        RelativeLayout.LayoutParams rlp = setRLP(toLeft);
        rlp.addRule(RelativeLayout.ALIGN_LEFT, v.getId());
        toLeft.setLayoutParams(rlp);
    }

    public void setRightAlign(View v, View toRight) {
        setViewId(v);
        setViewId(toRight);
        RelativeLayout.LayoutParams rlp = setRLP(toRight);
        rlp.addRule(RelativeLayout.ALIGN_RIGHT, v.getId());
        toRight.setLayoutParams(rlp);
    }

    public void setBottomAlign(View v, View toBottom) {
        setViewId(v);
        setViewId(toBottom);
        RelativeLayout.LayoutParams rlp = setRLP(toBottom);
        rlp.addRule(RelativeLayout.ALIGN_BOTTOM, v.getId());
        toBottom.setLayoutParams(rlp);
    }

    public void setBelow(View v, View below) {
        // Params are fetched before the ids are set. This is harmless because only v.getId(), read
        // after setViewId, goes into the rule; for example setBelow(name, line) puts line under
        // name.
        RelativeLayout.LayoutParams rlp = setRLP(below);
        setViewId(v);
        setViewId(below);
        rlp.addRule(RelativeLayout.BELOW, v.getId());
        below.setLayoutParams(rlp);
    }

    public void setLeft(View v, View left) {
        // Places the second view to the left of v (LEFT_OF v's id); setRight below is the mirror,
        // RIGHT_OF.
        RelativeLayout.LayoutParams rlp = setRLP(left);
        setViewId(v);
        setViewId(left);
        rlp.addRule(RelativeLayout.LEFT_OF, v.getId());
        left.setLayoutParams(rlp);
    }

    public void setRight(View v, View right) {
        RelativeLayout.LayoutParams rlp = setRLP(right);
        setViewId(v);
        setViewId(right);
        rlp.addRule(RelativeLayout.RIGHT_OF, v.getId());
        right.setLayoutParams(rlp);
    }

    public void setAbove(View v, View above) {
        RelativeLayout.LayoutParams rlp = setRLP(above);
        setViewId(v);
        setViewId(above);
        rlp.addRule(RelativeLayout.ABOVE, v.getId());
        above.setLayoutParams(rlp);
    }

    /**
     * Static, so one counter is shared by every instance and subclass in the process; it only
     * grows and ids are never reused.
     */
    public static int VIEW_ID_NOW;

    public void setViewId(View v) {
        // Only a view without an id (0 or below; View.NO_ID is -1) gets one, so ids from XML or
        // earlier calls are kept. With the counter at 0 the first such view gets 1 and the next
        // gets 2.
        if (v.getId() <= 0) {
            VIEW_ID_NOW++;
            v.setId(VIEW_ID_NOW);
        }
    }

    public RelativeLayout.LayoutParams setRLP(View v) {
        // Inside a RelativeLayout subclass the bare name LayoutParams means
        // RelativeLayout.LayoutParams. The live object is returned for callers to change; params
        // of any other type make this cast throw ClassCastException.
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
        }
        return lp;
    }

    public LinearLayout.LayoutParams setLLP(View v) {
        // Same as setRLP for LinearLayout parents: it creates WRAP_CONTENT params when none exist,
        // and params of any other type fail the cast.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
                .getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
        }
        return lp;
    }

    public void setVertical(LinearLayout gp) {
        gp.setOrientation(LinearLayout.VERTICAL);
    }

    public void setTopMarginL(View v, int topMargin) {
        setViewId(v);
        LinearLayout.LayoutParams rlp = setLLP(v);
        rlp.topMargin = topMargin;
        v.setLayoutParams(rlp);
    }

    public void setLeftMarginL(View v, int leftMargin) {
        setViewId(v);
        LinearLayout.LayoutParams rlp = setLLP(v);
        rlp.leftMargin = leftMargin;
        v.setLayoutParams(rlp);
    }

    public void setRightMarginL(View v, int rightMargin) {
        setViewId(v);
        LinearLayout.LayoutParams rlp = setLLP(v);
        rlp.rightMargin = rightMargin;
        v.setLayoutParams(rlp);
    }

    public void setBottomtMarginL(View v, int bottomMargin) {
        setViewId(v);
        LinearLayout.LayoutParams rlp = setLLP(v);
        rlp.bottomMargin = bottomMargin;
        v.setLayoutParams(rlp);
    }

    public void exitActivity() {
        // Finishes only when the view's context is an Activity; with any other context this does
        // nothing.
        if (getContext() != null && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public static void lockEditText(EditText et) {
        // TYPE_NULL keeps the input method from editing the field.
        et.setInputType(InputType.TYPE_NULL);
    }

    public static void setEditPassword(EditText et) {
        // setFilters replaces any earlier filters, so the 18-character cap is the only filter
        // left; the password variation masks the text.
        et.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        InputFilter[] filters = {new InputFilter.LengthFilter(18)};
        et.setFilters(filters);
    }

    public static void setEditPhone(EditText et) {
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        // Phone keypad with an 11-character cap.
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        et.setFilters(filters);
    }

    public static void setEditName(EditText et) {
        // Only the length is capped, at 10 characters; the input type is left as it was.
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        et.setFilters(filters);
    }

    public static void setEditDesc(EditText et) {
        InputFilter[] filters = {new InputFilter.LengthFilter(200)};
        et.setFilters(filters);
    }

    public static void setEditNumCode(EditText et) {
        // Phone keypad with a 6-character cap.
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        et.setFilters(filters);
    }

    public View createLine(LinearLayout gp) {
        View line = new View(getContext());
        line.setBackgroundColor(COLOR_LINE_DEEP);
        // A divider exactly 1 pixel high across the full width; the height is not scaled by i.
        addView(gp, line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        return line;
    }

    public View createShortLine(LinearLayout gp) {
        View line = new View(getContext());
        line.setBackgroundColor(COLOR_LINE_DEEP);
        // Margins are set before addView; addView keeps these params and only changes their width
        // and height, so the margins survive.
        setRightMarginL(line, SIZE_PADDING);
        setLeftMarginL(line, SIZE_PADDING);
        addView(gp, line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        return line;
    }

    public View createTitleItem(LinearLayout gp, String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        // Text is pushed to the bottom of an i(84)-high strip, with SIZE_PADDING on the left and
        // i(10) below.
        tv.setPadding(SIZE_PADDING, 0, 0, i(10));
        tv.setGravity(Gravity.BOTTOM);
        ts(tv, SIZE_TEXT_SMALL);
        tc(tv, COLOR_TEXT_LIGHT);
        addView(gp, tv, ViewGroup.LayoutParams.MATCH_PARENT,
            i(84));

        return tv;
    }

    public EditText createEditItem(LinearLayout gp, String name, String hint) {
        // A LinearLayout is horizontal by default, so the label takes i(240) pixels and the
        // MATCH_PARENT edit text fills the rest of the row. Only the EditText is returned.
        LinearLayout rl = new LinearLayout(getContext());
        rl.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);
        addView(gp, rl, ViewGroup.LayoutParams.MATCH_PARENT,
                SIZE_ITEM_SMALL_HIGHT);
        rl.setBackgroundColor(COLOR_BG);

        TextView tv_name = new TextView(getContext());
        tv_name.setGravity(Gravity.CENTER_VERTICAL);
        ts(tv_name, SIZE_TEXT);
        tc(tv_name, COLOR_TEXT_DEEP);
        addView(rl, tv_name, i(240), ViewGroup.LayoutParams.MATCH_PARENT);
        tv_name.setText(name);

        EditText et = createEditText();
        et.setSingleLine();
        et.setHint(hint);
        addView(rl, et, ViewGroup.LayoutParams.MATCH_PARENT,
                SIZE_ITEM_SMALL_HIGHT);
        return et;
    }

    public EditText createEditText() {
        // Casting assumes the root of the inflated layout is an EditText; it comes back with no
        // params, so addView gives it LinearLayout params.
        EditText et = (EditText) inflate(R.layout.labrary_edit);
        et.setGravity(Gravity.CENTER_VERTICAL);
        et.setTextColor(COLOR_TEXT_DEEP);
        et.setHintTextColor(COLOR_TEXT_LIGHT);
        et.setTextSize(SIZE_TEXT);
        et.setBackgroundColor(COLOR_BG);
        return et;
    }

    /**
     * The button is not attached to any parent, so the caller adds it. Its background is a
     * selector built from a normal and a pressed drawable.
     */
    public TextView createButton(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextSize(SIZE_TEXT_BIG);
        tv.setTextColor(COLOR_BG);

        tv.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_mainblue_corners,
                R.drawable.labrary_solid_mainbluepressed_corners));
        return tv;
    }

    /**
     * A gray block SIZE_PADDING tall, used as a spacer between groups of rows.
     */
    public View createHighLine(LinearLayout gp) {
        View line = new View(getContext());
        line.setBackgroundColor(COLOR_BG_GRAY);
        addView(gp, line, ViewGroup.LayoutParams.MATCH_PARENT,
                SIZE_PADDING);
        return line;
    }

    /**
     * Returns {row, right text view}. The listener is set on the whole row, and the right view
     * shows rightHint until the caller sets its text.
     */
    public View[] createItem(LinearLayout gp, String leftText, String rightHint,
                             OnClickListener listener) {
        View[] res = new View[2];
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setBackgroundColor(COLOR_BG);
        rl.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);
        rl.setOnClickListener(listener);
        addView(gp, rl, ViewGroup.LayoutParams.MATCH_PARENT,
                SIZE_ITEM_SMALL_HIGHT);

        TextView left = new TextView(getContext());
        left.setGravity(Gravity.CENTER_VERTICAL);
        ts(left, SIZE_TEXT);
        tc(left, COLOR_TEXT_DEEP);
        left.setText(leftText);
        addView(rl, left, i(240), ViewGroup.LayoutParams.MATCH_PARENT);

        TextView right = new TextView(getContext());
        right.setSingleLine();
        right.setGravity(Gravity.CENTER_VERTICAL);
        ts(right, SIZE_TEXT);
        tc(right, COLOR_TEXT_DEEP);
        // RIGHT_OF is added before the right view is attached; left already has an id from its
        // addView call. Its MATCH_PARENT width then starts at left's right edge plus the margin.
        setRight(left, right);
        setLeftMarginR(right);
        right.setHintTextColor(COLOR_TEXT_LIGHT);
        right.setHint(rightHint);
        addView(rl, right, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        res[0] = rl;
        res[1] = right;
        return res;
    }

    /**
     * Returns {row, left label}; the listener is attached only when it is non-null. The row
     * background is a selector built from two color resources.
     */
    public View[] createItem(LinearLayout gp, String leftText, OnClickListener listener) {
        View[] res = new View[2];
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setBackgroundDrawable(UIUtil.createSelector(R.color.bg, R.color.bg_pressed));
        rl.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);
        addView(gp, rl, ViewGroup.LayoutParams.MATCH_PARENT,
                SIZE_ITEM_SMALL_HIGHT);
        if (listener != null) {
            rl.setOnClickListener(listener);
        }

        TextView left = new TextView(getContext());
        left.setGravity(Gravity.CENTER_VERTICAL);
        ts(left, SIZE_TEXT);
        tc(left, COLOR_TEXT_DEEP);
        left.setText(leftText);
        addView(rl, left, i(240), ViewGroup.LayoutParams.MATCH_PARENT);

        res[0] = rl;
        res[1] = left;
        return res;
    }

    /**
     * Returns only the row. The icon box is 1.5 times the row height wide with integer division,
     * so a 120-pixel row gives a 180-pixel box with the icon centred inside it.
     */
    public View createItem(LinearLayout gp, int iconResId, String leftText,
                           OnClickListener listener) {
        RelativeLayout rl = new RelativeLayout(getContext());
        addView(gp, rl, ViewGroup.LayoutParams.MATCH_PARENT,
                SIZE_ITEM_SMALL_HIGHT);
        rl.setBackgroundDrawable(UIUtil.createSelector(R.color.bg, R.color.bg_pressed));
        rl.setOnClickListener(listener);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.CENTER);
        addView(rl, ll, SIZE_ITEM_SMALL_HIGHT * 3 / 2,
                SIZE_ITEM_SMALL_HIGHT);

        ImageView iv = new ImageView(getContext());
        addView(ll, iv, SIZE_ICON_SMALL, SIZE_ICON_SMALL);
        iv.setImageResource(iconResId);

        TextView left = new TextView(getContext());
        left.setGravity(Gravity.CENTER_VERTICAL);
        ts(left, SIZE_TEXT);
        tc(left, COLOR_TEXT_DEEP);
        // The label sits right of the icon box and fills the rest of the row.
        setRight(ll, left);
        addView(rl, left, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        left.setText(leftText);

        return rl;
    }

    public void toast(String content) {
        // Shows the toast at once on the calling thread, unlike showToast, which posts it through
        // getHandler.
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

}
