/*
 * Finishes a CacheManager download by extracting the zip into the cache folder and reporting back
 * on the UI thread. The file name error is the failure signal: the dialog is cancelled and an
 * ErrorRunnable is posted. On success every entry is written out, the zip is deleted, the dialog
 * is cancelled and a SuccessRunnable is posted. Extraction failures clear the target directory and
 * re-enter the error path.
 */
package com.jallalin.resources;

import android.app.Activity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

final class UnzipDownloadListener implements DownloadListener {
    final LoadingDialog dialog;
    final ResultCallback callback;
    final String cacheDir;
    final String targetDir;

    UnzipDownloadListener(LoadingDialog progressDialog, ResultCallback resultCallback, String cacheDir, String cachePath) {
        this.dialog = progressDialog;
        this.callback = resultCallback;
        this.cacheDir = cacheDir;
        this.targetDir = cachePath;
    }

    @Override
    public final void onDownloadFinished(String zipFileName) {
        // The context must be an Activity, since both outcomes are posted through runOnUiThread.
        if (zipFileName.equals("error")){
            dialog.cancel();
            ((Activity) SdkContext.getContext()).runOnUiThread(new ErrorRunnable(this));
        } else {
            ZipFile zipFile = null;
            ZipEntry zipEntry;
            try {
                zipFile = new ZipFile(zipFileName);
                Enumeration< ? extends ZipEntry> entries = zipFile.entries();
                byte[] buffer = new byte[1024];
                int readCount = 0;
                while (entries.hasMoreElements()) {
                    zipEntry = entries.nextElement();
                    // Entries whose resolved path lies outside the cache folder are skipped, e.g.
                    // one named ../x.
                    if (!isWithinDir(cacheDir, zipEntry.getName())) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        String str = cacheDir + zipEntry.getName();
                        // Directory names are re-decoded from their ISO-8859-1 bytes as GB2312
                        // before mkdir; file entries go through FileUtil.getFile without this
                        // step.
                        str = new String(str.getBytes("8859_1"), "GB2312");
                        File f = new File(str);
                        f.mkdir();
                        continue;
                    }
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(FileUtil.getFile(cacheDir, zipEntry.getName())));
                         InputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
                        // Copies in chunks of up to 1024 bytes until read returns -1.
                        while ((readCount = is.read(buffer, 0, buffer.length)) != -1) {
                            os.write(buffer, 0, readCount);
                        }
                    }
                }
                zipFile.close();
                /*删除下载的zip文件包*/
                File finish = new File(zipFileName);
                finish.delete();
                dialog.cancel();
                ((Activity) SdkContext.getContext()).runOnUiThread(new SuccessRunnable(this));
            } catch (ZipException e1) {
                e1.printStackTrace();
                // Only the last path component of targetDir is passed, since clearCache rebuilds
                // the full path from the root; the recursive call then reuses the error branch.
                CacheManager.clearCache(new File(targetDir).getName());
                onDownloadFinished("error");
            } catch (IOException e2) {
                e2.printStackTrace();
                CacheManager.clearCache(new File(targetDir).getName());
                onDownloadFinished("error");
            } finally {
                try {
                    if (zipFile != null) zipFile.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    private static boolean isWithinDir(String baseDir, String entryName) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(baseDir, entryName).getCanonicalPath();
        // Comparing canonical paths and requiring a trailing separator keeps a sibling such as
        // /cache/abcd from passing as inside /cache/abc.
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}
