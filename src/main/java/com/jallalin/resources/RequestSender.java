package com.jallalin.resources;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jallalin.SDKListener;
import com.jallalin.SdkSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** SDK请求: GET SdkSettings.serverUrl + route, 参数URL编码 */
public final class RequestSender {
    private static RequestQueue queue = null;

    public static void send(String route, Map<String, String> params, final SDKListener listener) {
        StringBuilder url = new StringBuilder(SdkSettings.serverUrl).append(route);
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    url.append('&').append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.toString(), (JSONObject) null,
                new ResponseListener(listener), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onComplete(message("fail"));
                    }
                });
        getQueue().add(request);
    }

    /** {"message": message} */
    public static JSONObject message(String message) {
        try {
            return new JSONObject().put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(SdkContext.getContext().getApplicationContext());
        }
        return queue;
    }
}
