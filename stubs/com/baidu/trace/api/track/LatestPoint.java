// Stand-in for the Baidu trace SDK's LatestPoint: the newest point of an entity.
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class LatestPoint {

    private final LatLng location;
    private final long locTime;

    public LatestPoint(LatLng location, long locTime) {
        this.location = location;
        this.locTime = locTime;
    }

    public LatLng getLocation() {
        return location;
    }

    /** Seconds. */
    public long getLocTime() {
        return locTime;
    }
}
