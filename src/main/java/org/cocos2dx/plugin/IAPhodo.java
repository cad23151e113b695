/*
 * Bridges Cocos2d-x in-app purchase calls to JALLALIN.Order. payForProduct stores the product
 * table and runs addPayment on the main thread. The order's listener maps the SDK reply to a
 * result code, which payResult reports through IAPWrapper against the most recently constructed
 * adapter. Debug logging is gated by setDebugMode.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jallalin.JALLALIN;
import com.jallalin.SDKListener;

import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPhodo implements InterfaceIAP {

    private static final String LOG_TAG = "IAPhodo";
    private static Activity mContext = null;
    private static IAPhodo mAdapter = null;
    private static boolean bDebug = false;

    protected static void LogE(String msg, Exception e) {
            Log.e(LOG_TAG, msg, e);
            e.printStackTrace();
    }

    protected static void LogD(String msg) {
            if (bDebug) {
                    Log.d(LOG_TAG, msg);
            }
    }

    public IAPhodo(Context context) {
            // The context must be an Activity or the cast throws; both statics are replaced by
            // every new instance.
            mContext = (Activity) context;
            mAdapter = this;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    }

    Hashtable<String, String> info;
    @Override
    public void payForProduct(Hashtable<String, String> cpInfo) {
            LogD("payForProduct invoked " + cpInfo);
            info = cpInfo;
            PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                addPayment(cpInfo);
            }
        });
    }

    @Override
    public void setDebugMode(boolean debug) {
            bDebug = debug;
    }

    @Override
    public String getSDKVersion() {
        return hodoWrapper.getSDKVersion();
    }

    private static void payResult(int ret, String msg) {
            // Reports 0 for success and 1 for failure to the plugin layer.
            IAPWrapper.onPayResult(mAdapter, ret, msg);
        LogD("IAPhodo result : " + ret + " msg : " + msg);
    }

    @Override
    public String getPluginVersion() {
            return "1";
    }

    private void addPayment(Hashtable<String, String> curInfo) {
        String coin=curInfo.get("money");
        // The money value must parse as a double; a missing or non-numeric one throws here, before
        // any order is placed.
        double price = Double.valueOf(coin);
        String name = curInfo.get("username");
        String zoneid = curInfo.get("zoneid");
        String desc = curInfo.get("name");
        // A fresh random UUID names each transaction, so repeating a payment creates a new order.
        String transaction = UUID.randomUUID().toString();
        // The name entry is passed as both leading description arguments.
        JALLALIN.Order(price, desc, desc, transaction, null , zoneid, name, curInfo,
                new SDKListener(){
                    @Override
                    public void onComplete(JSONObject obj) {
                        try {

                            // Only a message of success yields code 0; any other message, or none,
                            // reports failure.
                            if (obj.getString("message").equals("success")){
                                payResult(0, "Pay Succeed");
                            } else {
                                payResult(1, "Pay fail");
                            }
                        } catch (JSONException e) {
                            payResult(1, "Pay fail");
                            e.printStackTrace();
                        }

                    }
                });
    }
}
