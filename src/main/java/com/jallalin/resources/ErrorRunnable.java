package com.jallalin.resources;

import android.widget.Toast;

final class ErrorRunnable implements Runnable {
    final UnzipDownloadListener listener;

    ErrorRunnable(UnzipDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        Toast.makeText(SdkContext.getContext(), "Resource download failed", Toast.LENGTH_SHORT).show();
    }
}
