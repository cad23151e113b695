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
import android.telephony.TelephonyManager;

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

    @Test
    public void unzipSkipsEntriesOutsideTheCache() throws Exception {
        File cache = new File(activity.getCacheDir(), "packs/");
        File zip = new File(activity.getCacheDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"../evil.txt", "demo/ok.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
                out.closeEntry();
            }
        }
        AtomicReference<String> path = new AtomicReference<>();
        new UnzipDownloadListener(new LoadingDialog(activity), path::set, cache.getPath() + "/", cache.getPath() + "/demo")
                .onDownloadFinished(zip.getPath());
        assertTrue(idleUntil(() -> path.get() != null, 10000));
        assertTrue(new File(path.get(), "ok.txt").exists());
        assertFalse(new File(activity.getCacheDir(), "evil.txt").exists());
        assertFalse(zip.exists());
    }

    @Test
    public void subscriberIdIsCutToFifteenDigits() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("12345678901234567890");
        assertEquals("123456789012345", DeviceInfo.getSubscriberId2(activity));
    }

    @Test
    public void networkTypeIsWifiOnWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) NetworkUtil.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", NetworkUtil.getNetworkType());
    }
}
