package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): receives the places SuggestionSearch found.
 */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
