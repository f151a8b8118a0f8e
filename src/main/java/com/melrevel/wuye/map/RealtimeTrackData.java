package com.melrevel.wuye.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A track service latest-point answer: {"status":0,"latest_point":{"latitude":..,"longitude":..}}.
 */
public class RealtimeTrackData {
    private int status;
    private HistoryTrackData.TrackPoint latest_point;

    /**
     * The latest point, or null when the answer failed or has none.
     */
    public LatLng getRealtimePoint() {
        if (status != 0 || latest_point == null) {
            return null;
        }
        return latest_point.toLatLng();
    }
}
