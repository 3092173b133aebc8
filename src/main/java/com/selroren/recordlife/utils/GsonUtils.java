package com.selroren.recordlife.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.selroren.recordlife.utils.NetUtils.model.Responses;

import java.lang.reflect.Type;

/**
 * One Gson for the server's JSON (dates as yyyy-MM-dd HH:mm:ss): reads the answer envelope and
 * its payload, writes request data.
 */
public class GsonUtils {
    private static GsonUtils instance;
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static synchronized GsonUtils getInstance() {
        if (instance == null) {
            instance = new GsonUtils();
        }
        return instance;
    }

    /**
     * The answer {"code":..,"responseData":{"data":..}}, or null when it is not such JSON.
     */
    public Responses parseResponse(String response) {
        try {
            return gson.fromJson(response, Responses.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public <T> T fromJson(JsonElement data, Type type) {
        return gson.fromJson(data, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
