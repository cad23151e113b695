// Stand-in for the Cocos2d-x plugin framework's PluginWrapper: only runOnMainThread, posting to the main looper.
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
