package org.cocos2dx.plugin;

import android.content.Context;

import com.jallalin.JALLALIN;
import com.jallalin.core.SdkHost;
import com.jallalin.resources.SdkContext;

import java.util.Hashtable;

public class hodoWrapper {
    public static void initSDK(Context context, Hashtable<String, String> cpInfo, boolean isDebug) {
        SdkContext.setSdk(new SdkHost(context));
        JALLALIN.appId = cpInfo.get("appid");
    }

    public static String getSDKVersion() {
        return "1.0";
    }
}
