package com.jallalin.resources;

import android.app.ProgressDialog;
import android.content.Context;

final class LoadingDialog extends ProgressDialog {
    LoadingDialog(Context context) {
        super(context);
        setMessage("Loading...");
        setCancelable(false);
    }
}
