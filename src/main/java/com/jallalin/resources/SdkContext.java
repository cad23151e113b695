/*
 * Holds the package's single SdkHost statically; getContext dereferences it, so setSdk must be
 * called before any context lookup.
 */
package com.jallalin.resources;

import android.content.Context;

import com.jallalin.core.SdkHost;

public final class SdkContext {
    private static SdkHost sdk = null;

    public static void setSdk(SdkHost sdk) {
        SdkContext.sdk = sdk;
    }
    public static SdkHost getSdk() {
        return sdk;
    }

    public static Context getContext(){
        SdkHost host = getSdk();
        return host.getContext();
    }
}
