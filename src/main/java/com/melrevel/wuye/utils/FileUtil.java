/*
 * Reports whether external storage exists by delegating to App.
 */
package com.melrevel.wuye.utils;

import com.melrevel.wuye.App;

public class FileUtil {

    /**
     * 是否存在sdcard
     */
    public static boolean ExistSDCard() {
        return App.ExistSDCard();
    }
}
