package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu map SDK's place suggestion search (not served by any registry). It looks
 * the keyword up in a small list of places shipped beside it (places.tsv: name, city, district,
 * latitude, longitude, tab separated) and hands the places whose name, city or district contain
 * the keyword (at most MAX_RESULTS) to the listener.
 */
public class SuggestionSearch {

    private static final int MAX_RESULTS = 10;
    private static List<SuggestionResult.SuggestionInfo> places;
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Frees the search: no listener is told any more. */
    public void destroy() {
        listener = null;
    }

    /** Searches at once and answers through the listener; false when the keyword is empty. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        String keyword = option.keyword.trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo place : places()) {
            String text = (place.city + place.district + place.key).toLowerCase(Locale.ROOT);
            if (text.contains(keyword) && place.city.contains(option.city) && found.size() < MAX_RESULTS) {
                found.add(place);
            }
        }
        if (listener != null) {
            listener.onGetSuggestionResult(new SuggestionResult(found));
        }
        return true;
    }

    private static synchronized List<SuggestionResult.SuggestionInfo> places() {
        if (places == null) {
            places = new ArrayList<>();
            InputStream in = SuggestionSearch.class.getResourceAsStream("places.tsv");
            if (in == null) {
                throw new IllegalStateException("places.tsv is missing beside SuggestionSearch");
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split("\t");
                    if (f.length < 5) {
                        continue;
                    }
                    SuggestionResult.SuggestionInfo place = new SuggestionResult.SuggestionInfo();
                    place.key = f[0];
                    place.city = f[1];
                    place.district = f[2];
                    place.pt = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                    places.add(place);
                }
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException("places.tsv cannot be read", e);
            }
        }
        return places;
    }
}
