package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): the description of an overlay, which BaiduMap.addOverlay turns into one.
 */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
