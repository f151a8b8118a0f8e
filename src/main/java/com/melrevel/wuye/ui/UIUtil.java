/*
 * Keeps screen metrics and an application context in static fields, and offers helpers that scale
 * design-pixel values to the device and build drawables and state selectors. init must run first:
 * it stores the context and, while the scale is still unset, records the screen size with the
 * shorter side as width, then derives scale factors against a 1080-wide design. i, scaleX and
 * getTextSize read those factors. getColor(int), getString, getDrawable and createSelector(int,
 * int) read the stored context, which onDestroy clears.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class UIUtil {
	/**
	 * Holds the application context rather than the caller's, so keeping it in a static field does
	 * not hold on to an activity.
	 */
	private static Context context;
	/**
	 * Design width in pixels that values passed to i and scaleX are written against.
	 */
	public static float WIDTH_DEFAULT = 1080f;
	// 屏幕宽，高
	public static int SCREEN_WIDTH = -1, SCREEN_HEIGHT = -1;
	// 放大或缩小倍数
	private static float SCALE_X = -1, SCALE_Y = -1;
	public static float SCALEDDENSITY = -1;

	public static void init(Context context2) {
		context = context2.getApplicationContext();
		// Metrics are read only on the first pass; later calls refresh the context but keep the
		// first sizes, because SCALE_X stays positive afterwards.
		if (SCALE_X <= 0) {
			DisplayMetrics dm = context2.getResources().getDisplayMetrics();
			SCREEN_WIDTH = dm.widthPixels;
			SCREEN_HEIGHT = dm.heightPixels;
			// Makes width the short side whatever the orientation at init, so a 1920x1080
			// landscape reading becomes width 1080 and height 1920.
			if (SCREEN_WIDTH > SCREEN_HEIGHT) {// 高度必须比宽度长
				int temp = SCREEN_WIDTH;
				SCREEN_WIDTH = SCREEN_HEIGHT;
				SCREEN_HEIGHT = temp;
			}
			// Example: a 720-wide screen gives SCALE_X 720/1080 ≈ 0.667, so i(270) returns 180.
			SCALE_X = (float) SCREEN_WIDTH / WIDTH_DEFAULT;
			SCALE_Y = (float) SCREEN_HEIGHT / (WIDTH_DEFAULT);
			SCALEDDENSITY = dm.scaledDensity;
		}
	}

	public static void onDestroy() {
		context = null;
	}

	public static float getSCALE_X() {
		return SCALE_X;
	}

	public static float getSCALE_Y() {
		return SCALE_Y;
	}
	/**
	 * The int cast truncates toward zero, and before init the scale is -1, so results come out
	 * negative.
	 */
	private static int getIntForScalX(int defaultWidth) {
		return (int) (defaultWidth * getSCALE_X());
	}
	public static int i(int defaultWidth) {
		return getIntForScalX(defaultWidth);
	}
	public static int scaleX(int defaultWidth) {
		return i(defaultWidth);
	}
	public static int getScreenWidth() {
		return SCREEN_WIDTH;
	}

	public static int getScreenHeight() {
		return SCREEN_HEIGHT;
	}

	/**
	 * Scales the design value, then divides by scaledDensity; for example, 48 on a 1080-wide
	 * screen with density 3 gives 16, which as sp occupies about 48 pixels.
	 */
	public static float getTextSize(int value) {
		return getSCALE_X() * value / SCALEDDENSITY;
	}

	public static int getColor(int resId) {
		return context.getResources().getColor(resId);
	}

	public static int getColor(String value) {
		return Color.parseColor(value);
	}

	public static String getString(int resId) {
		return context.getResources().getString(resId);
	}

	public static Drawable getOvalDrawable(int color) {
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		drawable.getPaint().setColor(color);
		return drawable;
	}

	/**
	 * -1 leaves a state out. The pressed entry is added first because a StateListDrawable uses the
	 * first entry that matches. The normal drawable is registered for the enabled state and also
	 * as the empty-state fallback.
	 */
	public static StateListDrawable createSelector(int idNormal, int idPressed) {
		StateListDrawable bg = new StateListDrawable();
		Resources res = context.getResources();
		if (idPressed != -1) {
			Drawable pressed = res.getDrawable(idPressed);
			bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (idNormal != -1) {
			Drawable normal = res.getDrawable(idNormal);
			bg.addState(new int[] { android.R.attr.state_enabled }, normal);
			bg.addState(new int[] {}, normal);
		}
		return bg;
	}

	/**
	 * Same rules as the resource version, using flat rectangles of the given colors. A value of
	 * -1, which is also opaque white's int value, leaves that state out.
	 */
	public static StateListDrawable createSelectorByColor(int normal, int pressed) {
		StateListDrawable bg = new StateListDrawable();
		if (pressed != -1) {
			ShapeDrawable pressedDrawable = new ShapeDrawable(new RectShape());
			pressedDrawable.getPaint().setColor(pressed);
			bg.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		}
		if (normal != -1) {
			ShapeDrawable normalDrawable = new ShapeDrawable(new RectShape());
			normalDrawable.getPaint().setColor(normal);
			bg.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
			bg.addState(new int[] {}, normalDrawable);
		}
		return bg;
	}

	/**
	 * A null drawable leaves that state out.
	 */
	public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable bg = new StateListDrawable();
		if (pressed != null)
			bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		if (normal != null) {
			bg.addState(new int[] { android.R.attr.state_enabled }, normal);
			bg.addState(new int[] {}, normal);
		}
		return bg;
	}

	public static Drawable getDrawable(int resId) {
		return context.getResources().getDrawable(resId);
	}

	/**
	 * 获取屏幕的宽度
	 */
	public static int getScreenWidth(Context context) {
		// Reads the current display through the given context instead of the cached fields, so the
		// result is not swapped to the short side and follows the present orientation.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

}
