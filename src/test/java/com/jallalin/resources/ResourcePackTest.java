package com.jallalin.resources;

import static com.jallalin.MainLooper.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.jallalin.SdkSettings;
import com.jallalin.core.SdkHost;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ResourcePackTest {
    private final File packs = new File("stubs/packs");
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(packs).start(Integer.getInteger("http.proxyPort"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkContext.setSdk(new SdkHost(activity));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String fetch(String name) {
        AtomicReference<String> path = new AtomicReference<>();
        CacheManager.fetchResource(name, path::set);
        idleUntil(() -> path.get() != null || ShadowToast.getTextOfLatestToast() != null, 10000);
        return path.get();
    }

    private void assertHoldsThePack(String path) throws Exception {
        String[] files = new File(path).list();
        Arrays.sort(files);
        assertArrayEquals(new String[] {"a.txt", "b.txt"}, files);
        for (String name : files) {
            assertArrayEquals(Files.readAllBytes(new File(packs, "demo/" + name).toPath()),
                    Files.readAllBytes(new File(path, name).toPath()));
        }
    }

    @Test
    public void fetchHandsThePacksFilesThenServesThemFromTheCache() throws Exception {
        String path = fetch("demo");
        assertHoldsThePack(path);
        server.stop();
        assertEquals(path, fetch("demo"));
        assertNull(ShadowToast.getTextOfLatestToast());
        server.start(Integer.getInteger("http.proxyPort"));
    }

    @Test
    public void unknownPackShowsTheFailureToastAndHandsNoPath() {
        assertNull(fetch("nosuch"));
        assertEquals("Resource download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fetchFromUriHandsTheFilesPath() throws Exception {
        AtomicReference<String> path = new AtomicReference<>();
        CacheManager.fetchResourceFromUri(new URI("x://demo/a.txt"), path::set);
        assertTrue(idleUntil(() -> path.get() != null, 10000));
        assertArrayEquals(Files.readAllBytes(new File(packs, "demo/a.txt").toPath()),
                Files.readAllBytes(new File(path.get()).toPath()));
    }

    @Test
    public void clearCacheRemovesThePackSoTheNextFetchDownloadsIt() throws Exception {
        String path = fetch("demo");
        CacheManager.clearCache("demo");
        assertFalse(new File(path).exists());
        assertEquals(path, fetch("demo"));
        assertHoldsThePack(path);
    }

    /** A zip whose entries each hold their own name. */
    private static void writeZip(File zip, String... names) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
    }

    @Test
    public void unzipSkipsEntriesOutsideTheCache() throws Exception {
        File cache = new File(activity.getCacheDir(), "packs/");
        File zip = new File(activity.getCacheDir(), "evil.zip");
        writeZip(zip, "../evil.txt", "demo/ok.txt");
        AtomicReference<String> path = new AtomicReference<>();
        new UnzipDownloadListener(new LoadingDialog(activity), path::set, cache.getPath() + "/", cache.getPath() + "/demo")
                .onDownloadFinished(zip.getPath());
        assertTrue(idleUntil(() -> path.get() != null, 10000));
        assertTrue(new File(path.get(), "ok.txt").exists());
        assertFalse(new File(activity.getCacheDir(), "evil.txt").exists());
        assertFalse(zip.exists());
    }

    @Test
    public void corruptDownloadShowsTheFailureToastClosesTheDialogAndCachesNothing() throws Exception {
        String cache = SdkContext.getSdk().getRootPath() + SdkSettings.cacheDirName;
        File zip = new File(activity.getCacheDir(), "corrupt.zip");
        writeZip(zip, "demo/a.txt", "demo/b.txt");
        byte[] bytes = Files.readAllBytes(zip.toPath());
        bytes[new String(bytes, "ISO-8859-1").indexOf("demo/b.txt") + "demo/b.txt".length()] = (byte) 0xFF;
        Files.write(zip.toPath(), bytes);
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        AtomicReference<String> path = new AtomicReference<>();
        new UnzipDownloadListener(dialog, path::set, cache, cache + "/demo").onDownloadFinished(zip.getPath());
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("Resource download failed", ShadowToast.getTextOfLatestToast());
        assertNull(path.get());
        assertFalse(dialog.isShowing());
        assertFalse(new File(cache, "demo").exists());
    }

    @Test
    public void macAddressLookupLeavesOnTheWifiThatWasOn() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE);
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("");
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        assertEquals("", DeviceInfo.getMacAddress(activity));
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void subscriberIdIsCutToFifteenDigits() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("12345678901234567890");
        assertEquals("123456789012345", DeviceInfo.getSubscriberId(activity));
    }

    @Test
    public void networkTypeIsWifiOnWifiAndEmptyOnMobileWithoutExtraInfo() {
        ConnectivityManager connectivity = (ConnectivityManager) NetworkUtil.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", NetworkUtil.getNetworkType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("", NetworkUtil.getNetworkType());
    }
}
