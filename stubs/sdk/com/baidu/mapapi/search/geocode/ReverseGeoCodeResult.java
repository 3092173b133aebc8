package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): the address found for a point (the app reads only its error).
 */
public class ReverseGeoCodeResult extends SearchResult {
}
