/*
 * Builds a Dialog that shows the given view, centred, with its window sized to the screen width
 * and height from UIUtil and with no margins; the two-argument form uses the fullScreenDialogStyle
 * theme.
 */
package com.melrevel.wuye.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrevel.wuye.ui.UIUtil;
import com.silinkeji.wuguan.R;

public class DialogUtil {
	
	public static Dialog getFullScreenDialog(Context context,View view) {
		return getFullScreenDialog(context,view,R.style.fullScreenDialogStyle);
	}
	
	public static Dialog getFullScreenDialog(Context context,View view,int resId) {
		// Returns null instead of a dialog when there is no view, so callers must check the
		// result.
		if(view == null) return null;
		
		Dialog dialog = new Dialog(context,resId);
		dialog.setContentView(view);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.width = UIUtil.getScreenWidth();
		lp.height = UIUtil.getScreenHeight();
		lp.horizontalMargin = 0;
		lp.verticalMargin = 0;
		// The size changes take effect only once the edited attributes are written back to the
		// window.
		window.setAttributes(lp);
		return dialog;
	}

}
