package com.jallalin;

import org.json.JSONObject;

public interface SDKListener {
    void onComplete(JSONObject obj);
}
