// Stand-in for the Cocos2d-x plugin framework's IAPWrapper: in a game the result goes to native code, here to the log.
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {
    public static void onPayResult(InterfaceIAP obj, int ret, String msg) {
        Log.i("IAPWrapper", "onPayResult " + ret + " " + msg);
    }
}
