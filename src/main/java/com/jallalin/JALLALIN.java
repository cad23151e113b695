package com.jallalin;

import android.content.Intent;
import android.net.Uri;

import com.jallalin.resources.DeviceInfo;
import com.jallalin.resources.RequestSender;
import com.jallalin.resources.SdkContext;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class JALLALIN {
    /** 开发者信息中的appid, 由initSDK设置 */
    public static String appId = "";
    private static String accessToken = "";

    public static void Login(final SDKListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("deviceid", DeviceInfo.getAndroidId(SdkContext.getContext()));
        RequestSender.send("user/login", params, new SDKListener() {
            @Override
            public void onComplete(JSONObject obj) {
                if ("success".equals(obj.optString("message"))) {
                    accessToken = obj.optString("access_token");
                }
                listener.onComplete(obj);
            }
        });
    }

    public static void Order(double price, String productName, String productDesc, String transaction, String extra,
                             String zoneId, String roleName, Hashtable<String, String> info, SDKListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("access_token", accessToken);
        params.put("price", String.valueOf(price));
        params.put("product_name", productName);
        params.put("product_desc", productDesc);
        params.put("transaction", transaction);
        params.put("extra", extra);
        params.put("zoneid", zoneId);
        params.put("rolename", roleName);
        RequestSender.send("order/create", params, listener);
    }

    public static void Exit(SDKListener listener) {
        accessToken = "";
        listener.onComplete(RequestSender.message("logout"));
    }

    public static void UserCenter(SDKListener listener) {
        String url = SdkSettings.serverUrl + "user/center&access_token=" + Uri.encode(accessToken);
        SdkContext.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        listener.onComplete(RequestSender.message("success"));
    }
}
