// Stand-in for the Tencent XG push SDK's XGPushManager: the app reports its activities' starts
// and stops for click statistics, which the stand-in does not keep.
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushManager {

    public static void onActivityStarted(Activity activity) {
    }

    // Spelt as the SDK spells it.
    public static void onActivityStoped(Activity activity) {
    }
}
