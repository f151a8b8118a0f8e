package com.melrevel.wuye.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness while a QR code is shown. The mode is the system setting (0 manual, 1
 * automatic); the brightness is set on the activity's window only.
 */
public class ScreenLightUtil {

    public static int getScreenMode(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            return 0;
        }
    }

    // Needs WRITE_SETTINGS; without it the mode stays as it is.
    public static void setScreenMode(Context context, int mode) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
            Logger.e("ScreenLightUtil", e);
        }
    }

    // value 0-255
    public static void setScreenBrightness(Activity activity, int value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(255, value)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
