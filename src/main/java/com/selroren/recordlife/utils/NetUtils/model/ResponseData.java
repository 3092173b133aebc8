package com.selroren.recordlife.utils.NetUtils.model;

import com.google.gson.JsonElement;

/**
 * The payload of a server answer ({"data": <JSON value>}); GsonUtils.fromJson turns it into the
 * callback's type.
 */
public class ResponseData {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
