// Stand-in for the Cocos2d-x plugin framework's InterfaceIAP: the host program that loads the plugin is not rebuilt.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceIAP {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);
    void payForProduct(Hashtable<String, String> cpInfo);
    void setDebugMode(boolean debug);
    String getSDKVersion();
    String getPluginVersion();
}
