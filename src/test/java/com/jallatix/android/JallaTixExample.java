/*
 * Runs the SDK from start to finish the way its three hosts would: the app, the JS engine and the
 * mediation SDK. All of it runs against a local HTTP server that serves files from a temp folder,
 * and the run prints the server's requests and the JS answers instead of asserting them. The
 * sections must run in order. The first start fetches the "asau" config and stores the newer core,
 * the second start is told it may load that core, the eventTrigger calls need the banner and
 * poster made earlier, and the mediation part drives instl-1 through the same plugin.
 */
package com.jallatix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galribex.AdapterRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.screen.interstitial.AdInstlManager;
import com.galribex.screen.interstitial.adapters.JallaTixAdapter;
import com.galribex.util.model.AdRation;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The SDK's example: does the hosts' part (the app, the JS ad engine, the mediation SDK) against the
 * stand-in server and prints what comes back. Run it with: mvn test -Dtest=JallaTixExample
 */
@RunWith(RobolectricTestRunner.class)
public class JallaTixExample {
    /**
     * One plugin and one answer queue serve every js() call, so answers come back in the order the
     * actions were sent.
     */
    private final JallaTixJSAdPlugin plugin = new JallaTixJSAdPlugin();
    private final JsCallback js = new JsCallback();
    private final List<String> calls = new ArrayList<String>();
    private StandInServer server;

    @Test
    public void run() throws Exception {
        File www = Files.createTempDirectory("jallatix-www").toFile();
        server = new StandInServer(www);
        // The SDK fetches this update config at start; its jar field points back at this server,
        // so the core download is served from www too.
        write(www, "asau", "{\"version\":\"6.4.8\",\"jar\":\"" + server.url() + "/core.jar\",\"switch\":true}");
        write(www, "core.jar", "a core jar");
        write(www, "ad.html", "<p>An ad</p>");
        // Points the SDK at the local server; it has to be set before the first
        // initJallaTixManager call.
        System.setProperty("jallatix.server", server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== the app starts the SDK, tracks its launch and makes a banner and a poster");
        JallaTixManager.getInstance().initJallaTixManager(activity, "pub-1", "audit-1");
        JallaTixManager.getInstance().trackSystemEvent(activity, "pub-1", JallaTixEnviroment.App_Launching_Event);
        JallaTixAdBanner banner = new JallaTixAdBanner(activity, "banner-1");
        banner.setJallaTixAdBannerListener(Recording.listener(JallaTixAdBannerListener.class, calls));
        JallaTixAdPoster poster = new JallaTixAdPoster(activity, "poster-1");
        poster.setJallaTixAdPosterListener(Recording.listener(JallaTixAdPosterListener.class, calls));
        // Each count passed to printRequests must match what the steps above send; a wrong count
        // shifts which request later sections print.
        printRequests(3);
        JallaTixEntryService service = JallaTixEntryService.getInstace(activity);
        // Polls every 100 ms, up to 100 times (about 10 s), until the entry service reports a
        // version other than the bundled SDK_Version, meaning the update was stored. On timeout it
        // just goes on and prints the old version.
        for (int i = 0; i < 100 && JallaTixEnviroment.SDK_Version.equals(service.getVersion()); i++) {
            Thread.sleep(100);
        }
        System.out.println("core version after the update: " + service.getVersion());

        System.out.println("== the next start tries the updated core, falls back and reports why");
        // Destroy, then setCanLoad(true), so the next start tries the downloaded core; it can't
        // load on the JVM, so the start falls back and reports the failure.
        JallaTixManager.getInstance().destroy();
        AsauLoadConfiguer.getInstance(activity).setCanLoad(true);
        JallaTixManager.getInstance().initJallaTixManager(activity, "pub-1", "audit-1");
        printRequests(2);

        System.out.println("== the JS engine: an ad request, a resource queue and a token");
        // Empty data makes this a GET; responseHeaders names the only header whose value comes
        // back in the answer.
        js("sendAdvRequest", "{\"slotId\":\"banner-1\",\"url\":\"" + server.url() + "/ad.html\",\"head\":{},"
                + "\"data\":\"\",\"priorityLevel\":0,\"isNeedResponse\":true,\"timeOut\":5000,"
                + "\"responseHeaders\":[\"Content-Length\"]}");
        File local = new File(www, "cache-ad.html");
        // Maps each remote URL to a local path. none.png is not in www, so its entry is expected
        // to come back false with no file written.
        js("sendResQueue", "[\"banner-1\",{\"" + server.url() + "/ad.html\":\"" + local + "\",\""
                + server.url() + "/none.png\":\"" + new File(www, "none.png") + "\"}]");
        js("ParsePIDToken", "{\"value\":\"BwYFNBUTaGqBZsQYLEZS3/Mh9Q==\",\"key\":\"0123456789abcdef\"}");
        printRequests(3);

        System.out.println("== the JS engine feeds the banner and the poster");
        // eventTrigger arguments are the slot ID, an event code and an extra string; each answer
        // is printed as it arrives.
        js("noticeAdContent", "[\"banner-1\",\"<p>An ad</p>\"]");
        js("eventTrigger", "[\"banner-1\",11,\"\"]");
        js("eventTrigger", "[\"banner-1\",21,\"\"]");
        js("eventTrigger", "[\"poster-1\",60,\"\"]");
        // Runs the UI work the triggers posted to the main looper, so the poster is ready before
        // show().
        shadowOf(Looper.getMainLooper()).idle();
        poster.show();
        // Printed before and after event 30 for poster-1, so the two lines show what that event
        // did to the latest dialog.
        System.out.println("poster dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        js("eventTrigger", "[\"poster-1\",30,\"\"]");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("poster dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        System.out.println("listener calls: " + calls);
        banner.destroyAdView();
        poster.destroyAdView();

        System.out.println("== the mediation SDK loads the adapter and shows its interstitial");
        AdapterRegistry registry = new AdapterRegistry();
        // load registers the adapter class under a network type. getAdapter returns null for an
        // unknown type, and newInstance would then throw, so 6 must match the type load uses and
        // ration.type below.
        JallaTixAdapter.load(registry);
        AdViewAdapter adapter = registry.getAdapter(6).newInstance();
        AdInstlManager manager = new AdInstlManager(activity);
        AdRation ration = new AdRation();
        ration.type = 6;
        ration.key2 = "pub-1";
        ration.aP = "instl-1";
        // setup keeps the manager only through a WeakReference; the local variable keeps it alive
        // for the rest of the run.
        adapter.setup(manager, ration);
        js("eventTrigger", "[\"instl-1\",60,\"\"]");
        shadowOf(Looper.getMainLooper()).idle();
        adapter.showInstl(activity);
        js("eventTrigger", "[\"instl-1\",31,\"\"]");
        js("eventTrigger", "[\"instl-1\",30,\"\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // readyType stays -1 unless AdReceiveAd was called; reports holds "impression 6" / "click
        // 6" entries added by the report manager.
        System.out.println("mediation: ready network " + manager.readyType + ", reports " + manager.reports
                + ", dismissed " + manager.dismissed);
        adapter.clear();
        // Runs only if every step above succeeded; an exception leaves the server running.
        server.stop();
    }

    /**
     * Sends one action and waits up to 10 s for its answer; a timeout prints null.
     */
    private void js(String action, String args) throws InterruptedException {
        plugin.execute(action, args, js);
        System.out.println("JS " + action + " -> " + js.next());
    }

    private void printRequests(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            System.out.println("server got: " + server.nextRequest().replace('\n', ' '));
        }
    }


    /**
     * Writes the text as UTF-8, replacing any file of that name.
     */
    private static void write(File folder, String name, String text) throws Exception {
        Files.write(new File(folder, name).toPath(), text.getBytes("UTF-8"));
    }
}
