/*
 * Robolectric test of the mediation path. The adapter is registered, created for type 6, set up
 * with a publisher key and slot id, and asked to show the interstitial. Slot events are then fed
 * through the JS plugin, as the JS engine would send them. The test checks that the manager is
 * told the ad is ready and the dialog shows. After more events it checks that the dialog is
 * dismissed, an impression and a click are reported in that order, and one rotation happens.
 */
package com.galribex.screen.interstitial.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.galribex.AdapterRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.screen.interstitial.AdInstlManager;
import com.galribex.util.model.AdRation;
import com.jallatix.android.JallaTixJSAdPlugin;
import com.jallatix.android.JsCallback;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The mediation SDK loads the adapter, shows the interstitial and hears what happens to it. */
@RunWith(RobolectricTestRunner.class)
public class JallaTixAdapterTest {
    @Test
    public void adapterShowsThePosterAndReportsToTheMediation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdapterRegistry registry = new AdapterRegistry();
        // load adds the adapter under type 6, the number the registry and the ration then use.
        JallaTixAdapter.load(registry);
        AdViewAdapter adapter = registry.getAdapter(6).newInstance();
        AdInstlManager manager = new AdInstlManager(activity);
        AdRation ration = new AdRation();
        ration.type = 6;
        ration.key2 = "pub-1";
        // Every event below addresses this same id, m1.
        ration.aP = "m1";
        adapter.setup(manager, ration);
        adapter.showInstl(activity);

        JallaTixJSAdPlugin plugin = new JallaTixJSAdPlugin();
        JsCallback js = new JsCallback();
        plugin.execute("eventTrigger", "[\"m1\",60,\"\"]", js);
        // Slots post events to the main looper, so nothing reaches the adapter until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, manager.readyType);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Three events are run as one batch, and the assertions check only their combined outcome.
        plugin.execute("eventTrigger", "[\"m1\",31,\"\"]", js);
        plugin.execute("eventTrigger", "[\"m1\",30,\"\"]", js);
        plugin.execute("eventTrigger", "[\"m1\",10,\"no fill\"]", js);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(manager.dismissed);
        assertEquals(Arrays.asList("impression 6", "click 6"), manager.reports);
        assertEquals(1, manager.rotations);
        // Clears the adapter once the checks are done.
        adapter.clear();
    }
}
