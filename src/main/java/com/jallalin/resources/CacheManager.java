/*
 * Keeps named resource bundles unpacked under the SDK cache folder beneath the host's root path.
 * fetchResource returns an existing unpacked directory at once; otherwise it downloads a zip and
 * leaves unpacking, dialog dismissal and the callback to UnzipDownloadListener. clearCache removes
 * one such directory through deleteFolder and deleteChildren, which empty a folder depth-first
 * before removing it. Every path comes from SdkContext, so SdkContext.setSdk must run before any
 * call.
 */
package com.jallalin.resources;

import com.jallalin.SdkSettings;

import java.io.File;
import java.net.URI;

public final class CacheManager {
    public static int counter = 0;
    /**
     * Deletes the whole directory named by url under the cache folder; a name with no directory
     * there does nothing.
     */
    public static void clearCache(String url) {
        String cacheDirPath = SdkContext.getSdk().getRootPath() + "/" + SdkSettings.cacheDirName + "/" + url;
        File newFile = new File(cacheDirPath);
        if (newFile.exists()) {
            deleteFolder(newFile.getPath());
        }
    }

    /**
     * The progress dialog is shown before either branch and cancelled in both: here on a cache
     * hit, or by the listener once the download ends.
     */
    public static void fetchResource(String resName, ResultCallback callback) {
        final LoadingDialog progressDialog = new LoadingDialog(SdkContext.getContext());
        progressDialog.show(); // 显示进度框
        String downUrl = "http://cache.resource-host.example/index.php?r=cache/index&name=" + resName;
        String fileName = resName + ".zip";  //保存的文件名
        String path = SdkContext.getSdk().getRootPath() + SdkSettings.cacheDirName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String saveTo = path + fileName;
        String cachePath = path + "/" + resName;
        //判断目录是否存在 存在则直接回调路径
        File cacheFile = new File(cachePath);
        // Only the directory's existence is checked, so any directory with this name counts as
        // cached, whatever it contains.
        if(!cacheFile.exists()){
            HttpDownloader httpDownloader = new HttpDownloader(downUrl, saveTo, new UnzipDownloadListener(progressDialog, callback, path, cachePath));
            httpDownloader.start();
        }else{
            progressDialog.cancel();
            callback.onResult(cachePath);
        }
    }

    public static void fetchResourceFromUri(URI uri, ResultCallback callback){
        // The URI host serves as the resource name, e.g. a host of maps fetches maps.zip;
        // UriDownloadCallback receives the resulting path along with the original callback and
        // URI.
        fetchResource(uri.getHost(), new UriDownloadCallback(callback,uri));
    }

    /*
     * 删除文件夹
     *
     * @param folderPath 文件夹完整绝对路径
     */
    private static void deleteFolder(String folderPath) {
        try {
            // Children go first because File.delete removes only empty directories.
            deleteChildren(folderPath);     // 删除完里面所有内容
            File myFilePath = new File(folderPath);
            myFilePath.delete();            // 删除空文件夹

        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }

    /*
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    private static void deleteChildren(String path) {
        File file = new File(path);
        if (!file.exists()) {
        } else {
            if (file.isDirectory()) {
                String[] tempList = file.list();
                File temp = null;
                int size = tempList.length;
                for (int i = 0; i < size; i++) {
                    if (path.endsWith(File.separator)) {
                        temp = new File(path + tempList[i]);
                    } else {
                        temp = new File(path + File.separator + tempList[i]);
                    }
                    if (temp.isFile()) {
                        temp.delete();
                    }
                    if (temp.isDirectory()) {
                        deleteChildren(path + "/" + tempList[i]);// 删除文件夹里面的文件
                        deleteFolder(path + "/" + tempList[i]);// 再删除空文件夹
                    }
                }
            }
        }
    }
}
