/*
 * Drives banner and poster ads through their public classes. Their slots are fed through
 * JallaTixJSAdPlugin.execute, and each answer is read from JsCallback. Listener calls are recorded
 * as strings in one list shared by all listeners of a test. Slots post to the main looper, so each
 * test idles it before asserting. Robolectric shadows expose the WebView's loaded data, URL and
 * reload count, and the latest dialog.
 */
package com.jallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.jallatix.android.JallaTixEnviroment.AdRefreshInterval;
import com.msagecore.plugin.PluginBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Banner and poster ads, as the app uses them and the JS engine feeds their slots. */
@RunWith(RobolectricTestRunner.class)
public class JallaTixAdTest {
    private final JallaTixJSAdPlugin plugin = new JallaTixJSAdPlugin();
    private final JsCallback js = new JsCallback();
    /**
     * Every call a Recording listener receives is appended here, in the order the main looper ran
     * them.
     */
    private final List<String> calls = new ArrayList<String>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerHearsItsSlotAndRefreshesUntilDestroyed() throws Exception {
        JallaTixAdBanner banner = banner("b1");
        // other records into the same list, so the exact list asserted below also shows that b2
        // hears none of b1's events.
        JallaTixAdBanner other = banner("b2");
        WebView view = (WebView) banner.getAdView();
        js("noticeAdContent", "[\"b1\",\"<p>ad</p>\"]");
        // Six event codes, sent in order; the expected list pairs them one to one with the
        // banner's six callbacks.
        for (String event : new String[]{"11,\"\"", "21,\"\"", "10,\"no fill\"", "31,\"\"", "41,\"\"", "40,\"\""}) {
            js("eventTrigger", "[\"b1\"," + event + "]");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<p>ad</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        // Each expected banner entry contains the banner's string.
        String b1 = " " + banner;
        assertEquals(Arrays.asList("onJallaTixBannerSuccess" + b1, "onJallaTixBannerShow" + b1,
                "onJallaTixBannerError" + b1 + " no fill", "onJallaTixBannerClick" + b1,
                "onJallaTixBannerPopupWindow" + b1, "onJallaTixBannerHideWindow" + b1), calls);

        // a new show replaces the 30 s refresh with one after the 60 s now set
        banner.setAdRefreshInterval(AdRefreshInterval.Ad_Refresh_60);
        js("eventTrigger", "[\"b1\",21,\"\"]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // getReloadInvocations counts reload calls, which only the banner's refresh runnable makes
        // here.
        assertEquals(0, shadowOf(view).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadowOf(view).getReloadInvocations());

        banner.destroyAdView();
        js("eventTrigger", "[\"b1\",31,\"\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // Seven is the six earlier calls plus the show above; the event sent after destroy adds
        // nothing.
        assertEquals(7, calls.size());
        // Destroying other as well leaves no registration of it on its slot.
        other.destroyAdView();
    }

    @Test
    public void posterShowsInADialogUntilClosed() throws Exception {
        JallaTixAdPoster poster = new JallaTixAdPoster(activity, "p1");
        poster.setJallaTixAdPosterListener(Recording.listener(JallaTixAdPosterListener.class, calls));
        // The ready event arrives before show is called: the poster does not open itself.
        js("eventTrigger", "[\"p1\",60,\"\"]");
        shadowOf(Looper.getMainLooper()).idle();
        poster.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        js("eventTrigger", "[\"p1\",31,\"\"]");
        js("eventTrigger", "[\"p1\",30,\"\"]");
        js("eventTrigger", "[\"p1\",50,\"bad creative\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // The close dismissed the dialog, yet the error that came after it is still recorded,
        // because closing keeps the slot registered.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("onJallaTixPosterPreShow", "onJallaTixPosterClick", "onJallaTixPosterClose",
                "onJallaTixPosterError bad creative"), calls);
        poster.destroyAdView();
    }

    @Test
    public void jsNoticesReachTheSlotAndBadCallsAnswerSo() throws Exception {
        JallaTixAdBanner banner = banner("n1");
        // Each accepted action answers "1"; bindAdView makes the slot load the URL into the
        // banner's view.
        assertEquals("1", js("bindAdView", "[\"n1\",\"https://ads.invalid/creative.html\"]"));
        // A trailing extra argument is accepted.
        assertEquals("1", js("eventTrigger", "[\"n1\",11,\"\",{\"k\":1}]"));
        // noticeSDK takes an object with the slot id under params instead of an array, and calls
        // no listener method.
        assertEquals("1", js("noticeSDK", "{\"params\":{\"slotId\":\"n1\"}}"));
        assertEquals(String.valueOf(PluginBase.STATUS_INVALID_ACTION), js("noSuchAction", "[]"));
        // eventTrigger without its code and message is rejected with STATUS_ERROR.
        assertEquals(String.valueOf(PluginBase.STATUS_ERROR), js("eventTrigger", "[\"n1\"]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://ads.invalid/creative.html", shadowOf((WebView) banner.getAdView()).getLastLoadedUrl());
        // Of the three accepted calls, only the event reaches the listener.
        assertEquals(Arrays.asList("onJallaTixBannerSuccess " + banner), calls);
        banner.destroyAdView();
    }

    /**
     * Runs one action and returns, as a string, the answer JsCallback yields next.
     */
    private String js(String action, String args) throws InterruptedException {
        plugin.execute(action, args, js);
        return js.next();
    }

    private JallaTixAdBanner banner(String slotId) {
        JallaTixAdBanner banner = new JallaTixAdBanner(activity, slotId);
        banner.setJallaTixAdBannerListener(Recording.listener(JallaTixAdBannerListener.class, calls));
        return banner;
    }
}
