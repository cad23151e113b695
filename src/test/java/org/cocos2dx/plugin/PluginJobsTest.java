package org.cocos2dx.plugin;

import static com.jallalin.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /** Only the tests make the stand-in billing server answer paid. */
    static class PaidSdkServer extends SdkServer {
        PaidSdkServer() {
            super(new File("stubs/packs"));
        }

        @Override
        protected boolean isPaid(String orderId) {
            return true;
        }
    }

    private final int port = Integer.getInteger("http.proxyPort");
    private SdkServer server;
    private Activity activity;
    private Userhodo user;
    private IAPhodo iap;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(new File("stubs/packs")).start(port);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        user = new Userhodo(activity);
        iap = new IAPhodo(activity);
        Hashtable<String, String> info = new Hashtable<>();
        info.put("appid", "test-app");
        user.configDeveloperInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<ShadowLog.LogItem> results(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    private void loginOk() {
        int before = results("UserWrapper").size();
        user.login();
        assertTrue(idleUntil(() -> results("UserWrapper").size() > before, 10000));
        assertTrue(results("UserWrapper").get(before).msg.startsWith("onActionResult 0 "));
    }

    private void usePaidServer() throws Exception {
        server.stop();
        server = new PaidSdkServer().start(port);
    }

    @Test
    public void loginHandsTheServersGameUserIdTheSameForTheSameDevice() throws Exception {
        loginOk();
        String message = results("UserWrapper").get(0).msg.substring("onActionResult 0 ".length());
        String sid = user.getSessionID();
        assertEquals(new JSONObject(message).getString("gameuserid"), sid);
        assertFalse(sid.isEmpty());
        loginOk();
        assertEquals(sid, user.getSessionID());
    }

    @Test
    public void loginWithTheServerDownHandsFail() throws Exception {
        server.stop();
        user.login();
        assertTrue(idleUntil(() -> !results("UserWrapper").isEmpty(), 10000));
        assertTrue(results("UserWrapper").get(0).msg.startsWith("onActionResult 1 "));
        server.start(port);
    }

    private void pay() {
        Hashtable<String, String> product = new Hashtable<>();
        product.put("money", "6");
        product.put("username", "hero");
        product.put("zoneid", "1");
        product.put("name", "gems");
        iap.payForProduct(product);
    }

    private void assertPayFail() {
        assertTrue(idleUntil(() -> !results("IAPWrapper").isEmpty(), 10000));
        assertEquals("onPayResult 1 Pay fail", results("IAPWrapper").get(0).msg);
    }

    @Test
    public void unpaidOrderHandsPayFail() {
        loginOk();
        pay();
        assertPayFail();
    }

    @Test
    public void paidOrderHandsPaySucceed() throws Exception {
        usePaidServer();
        loginOk();
        pay();
        assertTrue(idleUntil(() -> !results("IAPWrapper").isEmpty(), 10000));
        assertEquals("onPayResult 0 Pay Succeed", results("IAPWrapper").get(0).msg);
    }

    @Test
    public void orderAfterLogoutIsRefused() throws Exception {
        usePaidServer();
        loginOk();
        user.logout();
        pay();
        assertPayFail();
    }

    @Test
    public void userCenterOpensTheCentrePageWithTheToken() {
        loginOk();
        user.userCenter();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("r=user/center"));
        assertTrue(intent.getDataString().endsWith("access_token=" + user.getAccessToken()));
    }
}
