package com.jallalin.resources;

final class SuccessRunnable implements Runnable {
    final UnzipDownloadListener listener;

    SuccessRunnable(UnzipDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.callback.onResult(listener.targetDir);
    }
}
