/*
 * Reads device and locale properties from Android system services for the SDK. Language,
 * resolution, diagonal, device ID and subscriber ID are computed on the first call, stored in
 * static fields and returned unchanged afterwards, even if a different Context is passed. The MAC
 * address and Android ID are read fresh on every call. Empty or missing values come back as empty
 * strings.
 */
package com.jallalin.resources;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public final class DeviceInfo {
    /**
     * Null means not yet computed; each getter fills its own field once.
     */
    private static String screenResolution = null;
    private static String screenDiagonal = null;
    private static String language = null;
    private static String deviceId = null;
    private static String subscriberId = null;

    /**
     * 获取语言
     */
    public static String getLanguage() {
        String result;
        if (language != null) {
            result = language;
        } else {
            // Read once from the default locale, so a later locale change in the process is not
            // reflected.
            Locale locale = Locale.getDefault();
            result = locale.getLanguage();
            language = result;
        }
        return result;
    }

    public static String getScreenResolution(Context context) {
        String result;
        if (screenResolution != null) {
            result = screenResolution;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            // Formatted as width|height in pixels, e.g. 1080|1920.
            result = dm.widthPixels + "|" + dm.heightPixels;
            screenResolution = result;
        }
        return result;
    }

    public static String getScreenDiagonal(Context context) {
        String result;
        if (screenDiagonal != null) {
            result = screenDiagonal;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int densityDpi = dm.densityDpi;

            // Pixels divided by densityDpi give inches per axis; for 1080x1920 at 480 dpi that is
            // 2.25 and 4.0, and the diagonal is sqrt(5.0625 + 16), about 4.589, returned as the
            // decimal text of a double.
            float widthInches = (float) screenWidth / densityDpi;
            float heightInches = (float) screenHeight / densityDpi;
            result = String.valueOf(Math.sqrt(widthInches * widthInches + heightInches * heightInches));

            screenDiagonal = result;
        }
        return result;
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context context) {
        String result;
        if (deviceId != null) {
            result = deviceId;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = telephonyManager.getDeviceId();
            // A fifteen-zero ID, or any ID on a device whose model is sdk, is replaced by 000000;
            // a null or empty one becomes the empty string.
            if ("000000000000000".equals(result)) {
                result = "000000";
            }
            if ("sdk".equalsIgnoreCase(Build.MODEL)) {
                result = "000000";
            }
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
            deviceId = result;
        }
        return result;
    }

    /**
     * 获取订阅者Id
     */
    public static String getSubscriberId(Context context) {
        String result;
        if (subscriberId != null) {
            result = subscriberId;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = telephonyManager.getSubscriberId();
            if(TextUtils.isEmpty(result)){
                result = "";
            }
            // Capped at 15 characters, e.g. a 17-character value keeps only its first 15.
            if (result.length() > 15) {
                result = result.substring(0, 15);
            }
            subscriberId = result;
        }
        return result;
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context context) {
        String result = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        if (wifiInfo != null) {
            result = wifiInfo.getMacAddress();
        }

        // When no address was found, Wi-Fi is switched on to read it again, and switched off
        // afterwards only if this method was the one that turned it on.
        if (StringUtil.isEmpty(result) && wifiManager != null) {
            boolean enabledHere = false;
            try {
                if (!wifiManager.isWifiEnabled()) {
                    enabledHere = wifiManager.setWifiEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            wifiInfo = wifiManager.getConnectionInfo();
            result = wifiInfo.getMacAddress();
            try {
                if (enabledHere && wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                }
            } catch (Exception ex) {
            }
        }

        // Anything StringUtil.isEmpty accepts is returned as the empty string.
        if (StringUtil.isEmpty(result)) {
            return "";
        }
        return result;
    }

    /**
     * 获取Android ID
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ID becomes the empty string; nothing is cached, so every call queries
        // Settings.
        if (TextUtils.isEmpty(androidId)) {
            androidId ="";
        }
        return androidId;
    }
}
