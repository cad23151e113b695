/*
 * Bridges Cocos2d-x user actions to JALLALIN login, exit and user center calls, each run on the
 * main thread. configDeveloperInfo must come first, since it initializes the SDK through
 * hodoWrapper. Login results reach UserWrapper with codes 0, 1 and 2. A successful login stores
 * the session ID and access token in static fields shared by every instance.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import com.jallalin.JALLALIN;
import com.jallalin.SDKListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class Userhodo implements InterfaceUser {

    private static Context mContext = null;
    protected static String TAG = "Userhodo";
    /**
     * Replaced by each new instance; every login result is reported against it.
     */
    public static InterfaceUser mAdapter = null;
    private static boolean isDebug = false;
    protected static void LogE(String msg, Exception e) {
            Log.e(TAG, msg, e);
            e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public Userhodo(Context context) {
            mContext = context;
            mAdapter = this;
    }

    @Override
    public void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // isDebug is read when this runs, so setDebugMode takes effect only if it is
                // called before the posted task executes.
                hodoWrapper.initSDK(mContext,cpInfo, isDebug);
            }
        });
    }


    @Override
    public void login() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JALLALIN.Login(new SDKListener() {
                    @Override
                    public void onComplete(JSONObject obj) {
                        try {
                            // 只记录结果, 不记录令牌
                            Log.i(TAG, obj.optString("message"));
                            String result = obj.getString("message");
                            // A success message stores the token and session ID and then reports
                            // 0, logout reports 2 and fail reports 1; any other message reports
                            // nothing.
                            if (result.equals("success")) {
                                token = obj.getString("access_token");
                                sid = obj.getString("gameuserid");
                                UserWrapper.onActionResult(mAdapter, 0, obj.toString());
                            }
                            if (result.equals("logout")) {
                                UserWrapper.onActionResult(mAdapter, 2, obj.toString());
                            }
                            if (result.equals("fail")) {
                                UserWrapper.onActionResult(mAdapter, 1, obj.toString());
                            }
                        } catch (JSONException e) {
                            // A reply missing message, or a success missing either credential, is
                            // reported as failure.
                            UserWrapper.onActionResult(mAdapter, 1, obj.toString());

                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void logout() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The empty listener means exit results are never passed back to the plugin layer,
                // and sid and token keep their values.
                JALLALIN.Exit(new SDKListener() {
                    @Override
                    public void onComplete(JSONObject obj) {
                    }
                });
            }
        });

    }

    public void userCenter() {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // As with logout, the user center reply is ignored.
                    JALLALIN.UserCenter(new SDKListener() {
                        @Override
                        public void onComplete(JSONObject obj) {
                        }
                    });
                }
            });

    }

    @Override
    public boolean isLogined() {
        // Always false, regardless of any login result.
        return false;
    }

    static protected String sid = "";
    static protected String token = "";
    @Override
    public String getSessionID() {
        // Empty until a successful login; the logout message does not reset it.
        return sid;
    }

    public String getAccessToken() {
            return token;

    }

    @Override
    public void setDebugMode(boolean debug) {
            isDebug = debug;
    }

    @Override
    public String getPluginVersion() {
            return "1";
    }

    @Override
    public String getSDKVersion() {
        return hodoWrapper.getSDKVersion();
    }
}
