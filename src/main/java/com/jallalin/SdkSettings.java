package com.jallalin;

public final class SdkSettings {
    /** 资源包缓存目录名, 以 '/' 结尾 */
    public static final String cacheDirName = "jallalin_cache/";
    /** SDK服务器地址, 后接路由 */
    public static final String serverUrl = "http://sdk.resource-host.example/index.php?r=";
}
