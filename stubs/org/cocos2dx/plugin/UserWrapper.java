// Stand-in for the Cocos2d-x plugin framework's UserWrapper: in a game the result goes to native code, here to the log.
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {
    public static void onActionResult(InterfaceUser obj, int ret, String msg) {
        Log.i("UserWrapper", "onActionResult " + ret + " " + msg);
    }
}
