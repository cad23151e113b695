package com.jallalin.resources;

interface DownloadListener {
    /** 下载完成: 保存的文件路径, 失败时为 "error" */
    void onDownloadFinished(String fileName);
}
