package com.melrevel.wuye.xungeng;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.silinkeji.wuguan.R;

/**
 * Marker images of the patrol map, made by init() on the patrol screen and dropped by clear()
 * (called by every FragmentActivity, so it is safe when init() never ran).
 */
public class BaiDuBitmapUtil {

    // Marker of a scanned patrol point.
    public static BitmapDescriptor bmGcoding = null;

    public static void init() {
        bmGcoding = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    }

    public static void clear() {
        if (bmGcoding != null) {
            bmGcoding.recycle();
            bmGcoding = null;
        }
    }
}
