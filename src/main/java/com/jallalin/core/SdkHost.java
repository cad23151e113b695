package com.jallalin.core;

import android.content.Context;

public final class SdkHost {
    private final Context context;

    public SdkHost(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getRootPath() {
        return context.getFilesDir().getAbsolutePath() + "/";
    }
}
