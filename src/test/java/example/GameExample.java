package example;

import static com.jallalin.MainLooper.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jallalin.resources.CacheManager;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.cocos2dx.plugin.IAPhodo;
import org.cocos2dx.plugin.Userhodo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;

/** Plays the game's part: loads the two plugins and calls them as a Cocos2d-x game would. Asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static int shown = 0;

    /** Waits for the plugins' results to the game and prints the new ones. */
    private static void showResults(String call) {
        idleUntil(() -> results().size() > shown, 3000);
        List<ShadowLog.LogItem> results = results();
        if (results.size() == shown) {
            System.out.println("[game] " + call + ": no result came");
        }
        for (ShadowLog.LogItem item : results.subList(shown, results.size())) {
            System.out.println("[game] " + call + ": " + item.tag + "." + item.msg);
        }
        shown = results.size();
    }

    /** What the plugin host's stand-ins hand to the game. */
    private static List<ShadowLog.LogItem> results() {
        return ShadowLog.getLogs().stream()
                .filter(item -> item.tag.equals("UserWrapper") || item.tag.equals("IAPWrapper"))
                .collect(Collectors.toList());
    }

    @Test
    public void play() throws Exception {
        SdkServer server = new SdkServer(new File("stubs/packs")).start(Integer.getInteger("http.proxyPort"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Userhodo user = new Userhodo(activity);
            IAPhodo iap = new IAPhodo(activity);

            Hashtable<String, String> developerInfo = new Hashtable<>();
            developerInfo.put("appid", "example-game");
            user.configDeveloperInfo(developerInfo);
            System.out.println("[game] configDeveloperInfo, SDK version " + user.getSDKVersion());

            user.login();
            showResults("login");
            System.out.println("[game] session id: " + user.getSessionID());

            Hashtable<String, String> product = new Hashtable<>();
            product.put("money", "6");
            product.put("username", "hero");
            product.put("zoneid", "1");
            product.put("name", "60 gems");
            iap.payForProduct(product);
            showResults("payForProduct");

            user.userCenter();
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            System.out.println("[game] userCenter started: " + (intent == null ? "nothing" : intent.getAction() + " " + intent.getDataString()));

            AtomicReference<String> path = new AtomicReference<>();
            CacheManager.fetchResource("demo", path::set);
            idleUntil(() -> path.get() != null, 5000);
            System.out.println("[game] fetchResource(demo): " + path.get()
                    + (path.get() == null ? "" : " holding " + Arrays.toString(new File(path.get()).list())));

            user.logout();
            showResults("logout");
        } finally {
            server.stop();
        }
    }
}
