// Stand-in for the Baidu trace SDK's HistoryTrackResponse: the number of points in the time range
// and the points of the page asked for.
package com.baidu.trace.api.track;

import java.util.List;

public class HistoryTrackResponse {

    private final int total;
    private final List<TrackPoint> trackPoints;

    public HistoryTrackResponse(int total, List<TrackPoint> trackPoints) {
        this.total = total;
        this.trackPoints = trackPoints;
    }

    public int getTotal() {
        return total;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    @Override
    public String toString() {
        return "HistoryTrackResponse[total=" + total + "]";
    }
}
