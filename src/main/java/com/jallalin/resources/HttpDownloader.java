package com.jallalin.resources;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpDownloader extends Thread {
    final String url;
    final String saveTo;
    final DownloadListener listener;

    HttpDownloader(String url, String saveTo, DownloadListener listener) {
        this.url = url;
        this.saveTo = saveTo;
        this.listener = listener;
    }

    @Override
    public void run() {
        String result = saveTo;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    result = "error";
                } else {
                    try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(saveTo)) {
                        byte[] buffer = new byte[4096];
                        int readCount;
                        while ((readCount = is.read(buffer)) != -1) {
                            os.write(buffer, 0, readCount);
                        }
                    }
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "error";
        }
        listener.onDownloadFinished(result);
    }
}
