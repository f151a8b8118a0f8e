package com.melrevel.wuye.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A track service history answer: {"status":0,"points":[{"latitude":..,"longitude":..},..]}.
 * Status 0 is success.
 */
public class HistoryTrackData {
    private int status;
    private List<TrackPoint> points;

    public int getStatus() {
        return status;
    }

    /**
     * The points as map coordinates, or null when the answer has none.
     */
    public List<LatLng> getListPoints() {
        if (points == null) {
            return null;
        }
        List<LatLng> list = new ArrayList<LatLng>();
        for (TrackPoint p : points) {
            if (p != null) {
                list.add(p.toLatLng());
            }
        }
        return list;
    }

    /**
     * One raw point; kept as numbers because Gson can't build LatLng.
     */
    public static class TrackPoint {
        private double latitude;
        private double longitude;

        public LatLng toLatLng() {
            return new LatLng(latitude, longitude);
        }
    }
}
