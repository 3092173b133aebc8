package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): the point found for an address.
 */
public class GeoCodeResult extends SearchResult {
    private final String address;
    private final LatLng location;

    public GeoCodeResult(String address, LatLng location) {
        this.address = address;
        this.location = location;
        if (location == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
