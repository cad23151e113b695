package com.jallalin.resources;

import java.net.URI;

/** 资源包为URI的host, 文件为其path */
final class UriDownloadCallback implements ResultCallback {
    final ResultCallback callback;
    final URI uri;

    UriDownloadCallback(ResultCallback callback, URI uri) {
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    public final void onResult(String path) {
        callback.onResult(path + uri.getPath());
    }
}
