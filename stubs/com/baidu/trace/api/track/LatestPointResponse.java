// Stand-in for the Baidu trace SDK's LatestPointResponse; status 0 is success.
package com.baidu.trace.api.track;

public class LatestPointResponse {

    private final int status;
    private final LatestPoint latestPoint;

    /** latestPoint is null when the entity has no point yet. */
    public LatestPointResponse(int status, LatestPoint latestPoint) {
        this.status = status;
        this.latestPoint = latestPoint;
    }

    public int getStatus() {
        return status;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}
