// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker, by resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Releases the image; the stand-in holds only the resource id. */
    public void recycle() {
    }
}
