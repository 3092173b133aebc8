package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): the base of the search results, with the search's outcome in error.
 */
public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
