// Stand-in for the Baidu trace SDK's TraceLocation: one real-time position of the device.
package com.baidu.trace.model;

public class TraceLocation {

    private final int status;
    private final double latitude;
    private final double longitude;
    private final String time;

    /** time as "yyyy-MM-dd HH:mm:ss". */
    public TraceLocation(int status, double latitude, double longitude, String time) {
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "TraceLocation[status=" + status + ", " + latitude + "," + longitude + ", " + time + "]";
    }
}
