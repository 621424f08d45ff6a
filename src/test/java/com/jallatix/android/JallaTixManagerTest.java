/*
 * Tests JallaTixManager start-up, event tracking and the core update run through
 * JallaTixEntryService and AsauLoadConfiguer, all against a local server serving the temp folder
 * root. setUp points the jallatix.server property at that server and destroys SDK state left by
 * earlier tests. tearDown clears the property and stops the server. update() turns the service's
 * listener callbacks into a queue read with a 10-second wait. The requests() helper gathers
 * several requests so tests can check them with contains, whatever their order.
 */
package com.jallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Start, tracking and the core update, as the app and JallaTixManager run them. */
@RunWith(RobolectricTestRunner.class)
public class JallaTixManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(folder.getRoot());
        System.setProperty("jallatix.server", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // another test may have started the SDK, which keeps the first Context it gets: start afresh
        AsauLoadConfiguer.getInstance(activity);
        JallaTixManager.getInstance().destroy();
    }

    @After
    public void tearDown() {
        System.clearProperty("jallatix.server");
        server.stop();
    }

    @Test
    public void bothStartsHandTheTrimmedKeysToTheCoreAndCheckForAnUpdate() throws Exception {
        // Padded keys check that init trims them before storing them in JallaTixAppInfo.
        JallaTixManager.getInstance().initJallaTixManager(activity, " pub-1 ", " audit-1 ");
        assertEquals("pub-1", JallaTixAppInfo.sAppKey);
        assertEquals("audit-1", JallaTixAppInfo.sAuditKey);
        assertEquals(activity.getPackageName(), JallaTixAppInfo.sPackageName);
        // Each start checks for an update by fetching /asau.
        assertEquals("GET /asau\n", server.nextRequest());

        JallaTixManager.getInstance().destroy();
        JallaTixManager.getInstance().initJallaTixManager(activity, " pub-2 ");
        assertEquals("pub-2", JallaTixAppInfo.sAppKey);
        // sendFailTrack(null) posts a load "success" track with the current key, here pub-2 from
        // the second start.
        JallaTixCoreManager.getInstance().sendFailTrack(null);
        String got = requests(2);
        assertTrue(got, got.contains("GET /asau\n"));
        assertTrue(got, got.contains("POST /track\n{\"load\":\"success\",\"publisherID\":\"pub-2\""));
    }

    @Test
    public void trackedEventsReachTheServer() throws Exception {
        JallaTixManager manager = JallaTixManager.getInstance();
        manager.initJallaTixManager(activity, "pub-1");
        manager.trackSystemEvent(activity, "pub-1", JallaTixEnviroment.App_Launching_Event);
        manager.trackSystemEvent(activity, "pub-1", JallaTixEnviroment.App_Terminating_Event);
        manager.trackCustomEvent(activity, "pub-1", "level", "3");
        // Four requests: the start's /asau check plus the two system events and the custom event.
        String got = requests(4);
        // Launch is eventID 1, terminate 2, and a custom event is 0 with its name and data.
        assertTrue(got, got.contains("POST /track\n{\"eventID\":1,\"publisherID\":\"pub-1\",\"package\":\""
                + activity.getPackageName()));
        assertTrue(got, got.contains("{\"eventID\":2,\"publisherID\":\"pub-1\""));
        assertTrue(got, got.contains("{\"eventID\":0,\"name\":\"level\",\"data\":\"3\",\"publisherID\":\"pub-1\""));
        assertTrue(got, got.contains("\"sdkVersion\":\"6.4.7\"}"));
    }

    @Test
    public void newerCoreIsStoredAndTriedAtTheNextStart() throws Exception {
        JallaTixEntryService service = JallaTixEntryService.getInstace(activity);
        // Adding ".1" yields a version maxVer ranks higher, e.g. 6.4.7 becomes 6.4.7.1.
        String newer = service.getVersion() + ".1";
        serveConfig(newer, "\"switch\":true");
        assertEquals("success", update(service));
        assertEquals(newer, service.getVersion());
        assertTrue(new File(service.getJarPath()).isFile());
        // Same config served again, so the stored version already matches and nothing changes.
        assertEquals("noChange", update(service));
        // Drains the /asau, core.jar and second /asau requests so the next requests(2) sees only
        // the restart's traffic.
        requests(3);

        // the next start tries the external core, which the JVM can't load, falls back and reports why
        AsauLoadConfiguer.getInstance(activity).setCanLoad(true);
        JallaTixManager.getInstance().initJallaTixManager(activity, "pub-1");
        String got = requests(2);
        // The load field starts with "java.", as an exception class name would, instead of
        // "success".
        assertTrue(got, got.contains("POST /track\n{\"load\":\"java."));
        assertFalse(AsauLoadConfiguer.getInstance(activity).canLoad());

        // Without the property the service can't reach a server, so update fails and keeps the
        // stored version.
        System.clearProperty("jallatix.server");
        assertEquals("fail", update(service));
        assertEquals(newer, service.getVersion());
    }

    @Test
    public void maxVerComparesNumberByNumber() {
        assertEquals("6.10.0", JallaTixEntryService.maxVer("6.9.9", "6.10.0"));
        assertEquals("6.4.7.1", JallaTixEntryService.maxVer("6.4.7", "6.4.7.1"));
        assertEquals("6.5", JallaTixEntryService.maxVer("6.5", "6.4.7"));
        assertEquals("6.4.7", JallaTixEntryService.maxVer("6.4.7", "6.4.7.0"));
    }

    @Test
    public void externalChoiceNeedsTheJarItsSwitchesAndNoFailure() throws Exception {
        JallaTixEntryService service = JallaTixEntryService.getInstace(activity);
        AsauLoadConfiguer configuer = AsauLoadConfiguer.getInstance(activity);
        String newer = service.getVersion() + ".1";
        serveConfig(newer, "\"switch\":true,\"banner\":true");
        assertEquals("success", update(service));
        configuer.setCanLoad(true);
        assertTrue(configuer.canLoad());
        // The config's banner switch and canLoad alone are not enough; bannerCanLoad also needs
        // setAdCanLoad(true).
        assertFalse(configuer.bannerCanLoad());
        configuer.setAdCanLoad(true);
        assertTrue(configuer.bannerCanLoad());
        // The config set no poster switch, so the poster stays off.
        assertFalse(configuer.posterCanLoad());

        // a banner tries the external core, fails on the JVM, turns it off and takes the bundled core
        JallaTixAdBanner banner = new JallaTixAdBanner(activity, "gate");
        assertTrue(banner.getAdView() instanceof JallaTixAdCoreBanner);
        assertFalse(configuer.bannerCanLoad());
        banner.destroyAdView();
        // Restores the banner flag the fallback cleared and turns the ad flag back off.
        configuer.setbannerCanLoad(true);
        configuer.setAdCanLoad(false);

        // Same version with switch false: update reports noChange yet still turns canLoad off.
        serveConfig(newer, "\"switch\":false");
        assertEquals("noChange", update(service));
        assertFalse(configuer.canLoad());
        configuer.setCanLoad(false);
    }

    private void serveConfig(String version, String switches) throws Exception {
        // The jar holds bytes that are not a loadable core, so any attempt to load it externally
        // fails.
        Files.write(folder.getRoot().toPath().resolve("core.jar"), "not dex".getBytes("UTF-8"));
        Files.write(folder.getRoot().toPath().resolve("asau"), ("{\"version\":\"" + version + "\",\"jar\":\""
                + server.url() + "/core.jar\"," + switches + "}").getBytes("UTF-8"));
    }

    /**
     * The listener is set before update() so no callback is missed; poll returns null after 10 s,
     * and assertEquals then fails on null.
     */
    private static String update(JallaTixEntryService service) throws InterruptedException {
        final BlockingQueue<String> result = new LinkedBlockingQueue<String>();
        service.setOnResultListener(new JallaTixEntryService.OnResultListener() {
            @Override
            public void onSuccess() {
                result.add("success");
            }

            @Override
            public void onFail() {
                result.add("fail");
            }

            @Override
            public void onNoChange() {
                result.add("noChange");
            }
        });
        service.update();
        return result.poll(10, TimeUnit.SECONDS);
    }

    private String requests(int count) throws InterruptedException {
        StringBuilder got = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each request gets a newline after it, so a bodiless GET ends in "\n\n" and
            // contains("GET /asau\n") still matches.
            got.append(server.nextRequest()).append('\n');
        }
        return got.toString();
    }
}
