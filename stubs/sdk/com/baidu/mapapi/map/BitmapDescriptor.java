package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): a marker image, kept as the app resource the MapView draws it from.
 */
public final class BitmapDescriptor {
    int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Lets go of the image: markers drawn later show none. */
    public void recycle() {
        resourceId = 0;
    }
}
