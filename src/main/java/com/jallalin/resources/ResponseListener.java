/*
 * Adapts a Volley JSON success response to an SDKListener, passing the response object to
 * onComplete unchanged.
 */
package com.jallalin.resources;

import com.android.volley.Response;
import com.jallalin.SDKListener;

import org.json.JSONObject;

final class ResponseListener implements Response.Listener<JSONObject> {
    final SDKListener listener;

    ResponseListener(SDKListener sdkListener) {
        this.listener = sdkListener;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // 相应监听器回调
        listener.onComplete(response);
    }
}
