package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): a change of the map status, applied by BaiduMap.setMapStatus.
 */
public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
