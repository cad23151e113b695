// Stand-in for the Cocos2d-x plugin framework's InterfaceUser: the host program that loads the plugin is not rebuilt.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);
    void login();
    void logout();
    boolean isLogined();
    String getSessionID();
    void setDebugMode(boolean debug);
    String getPluginVersion();
    String getSDKVersion();
}
