package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): what SuggestionSearch looks for: a keyword, within a city unless the city is empty.
 */
public class SuggestionSearchOption {
    String city = "";
    String keyword = "";

    public SuggestionSearchOption city(String city) {
        this.city = city == null ? "" : city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        return this;
    }
}
