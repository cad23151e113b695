package com.jallalin.resources;

public interface ResultCallback {
    void onResult(String path);
}
