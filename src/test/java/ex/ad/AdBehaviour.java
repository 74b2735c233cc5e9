/*
 * Runs one set of behaviour tests against whichever ad network MainViewCocos picks. The subclasses
 * choose the country by Robolectric qualifiers and supply the two expectations that differ between
 * networks. Before each test the real activity is built and set up, and the main looper is drained
 * so every unit starts loaded. The SDK classes then answer loads, shows and closes on that looper,
 * which the tests advance with idle. What the game would be told is read back from the Patch log
 * tag. Tests that need other units swap in their own map through setUnits.
 */
package ex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ex.view.MainViewCocos;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What both networks do, checked by AdGADTest and AdGDTTest through the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdBehaviour {

    /**
     * The unit keys that MainViewCocos configures.
     */
    static final String[] KEYS = {"banner", "interstitial", "reward"};

    /**
     * The ad object of the activity built by start; calling start again replaces it.
     */
    AD ad;

    @Before
    public void start() {
        // setup drives the activity through create, start and resume, so its onCreate builds and
        // preloads the ads.
        ad = Robolectric.buildActivity(MainViewCocos.class).setup().get().ad;
        // Runs the load answers already posted, so a test begins with every unit loaded unless the
        // network was taken away first.
        idle(Duration.ZERO);
    }

    /** Runs the main looper, after the clock has moved on by the time given. */
    static void idle(Duration time) {
        // idleFor moves Robolectric's clock and runs whatever falls due, so ZERO runs only what is
        // already due. A reward posted by StandIn.playVideo needs at least StandIn.PLAY_MILLIS.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Sets the network that the device has connected, null for none; returns the one before. */
    static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network is connected, so handing the returned value back
        // undoes a call with null.
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(network);
        return before;
    }

    static List<String> trace() {
        // Every message logged under Patch since the last ShadowLog.clear, in the order logged.
        return ShadowLog.getLogsForTag("Patch").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Closes the full-screen ad in front, as back does, and lets the game hear of it. */
    static void closeFullScreen() {
        // getLatestDialog is the most recent dialog created, so this closes the ad only while no
        // later dialog exists.
        ShadowDialog.getLatestDialog().dismiss();
        // The first pass runs what the dismiss posted at once; the second moves the clock 100 ms
        // so follow-ups posted with a short delay run too.
        idle(Duration.ZERO);
        idle(Duration.ofMillis(100));
    }

    /** Hands the ad a slot config of the game's own with these units. */
    void setUnits(HashMap units) {
        // The new slot holds only units, so any other slot setting, such as ratings, is dropped.
        HashMap slot = new HashMap();
        slot.put("units", units);
        ad.setSlot(slot);
    }

    /** What the game is told of the reward item for a video watched to the end. */
    abstract String rewardItem();

    /** Checks how the network replaces an interstitial once it has closed. */
    abstract void checkReplaced(Object closed);

    @Test
    public void resolvesUnitsThroughAliases() {
        // A string value is an alias for another key. top goes to bottom and then to banner,
        // ending at the banner map itself. broken goes to none, a missing key, and gives null.
        HashMap units = new HashMap();
        units.put("banner", ad.getUnit("banner"));
        units.put("top", "bottom");
        units.put("bottom", "banner");
        units.put("broken", "none");
        // A copy, so setting rand to 0.0 leaves the reward map of the current slot unchanged.
        HashMap off = new HashMap(ad.getUnit("reward"));
        off.put("rand", 0.0d);
        units.put("off", off);
        setUnits(units);

        assertSame(units.get("banner"), ad.getUnit("top"));
        assertNull(ad.getUnit("broken"));
        assertNull(ad.getUnit(null));
        assertEquals(AD.TYPE_BANNER, ad.getType("top"));
        // A key that resolves to nothing has type 0, is not allowed, and can neither show nor
        // close.
        assertEquals(0, ad.getType("none"));
        assertTrue(ad.isAllow("top"));
        // The same unit settings with rand 0.0 instead of 1.0 turn isAllow false.
        assertFalse(ad.isAllow("off"));
        assertFalse(ad.isAllow("none"));
        assertFalse(ad.show("none", false, false));
        assertFalse(ad.close("none"));
    }

    @Test
    public void failedLoadsRetryOnceTheNetworkIsBack() {
        // Taken away before a second start so the new activity's preloads all fail; a load of -1
        // in each unit map marks the failure.
        NetworkInfo network = setNetwork(null);
        start();
        for (String key : KEYS) {
            assertEquals(key, -1, ad.getUnit(key).get("load"));
        }
        View banner = ad.getViewBy("banner");
        // Given back only after the failures, so the retries below can succeed.
        setNetwork(network);

        // With true as its second argument, show answers false for a failed unit and, by the
        // message below, starts no load.
        assertFalse(ad.show("banner", true, false));
        idle(Duration.ZERO);
        assertFalse("checkOnly asks for no retry", ad.getLoaded("banner"));
        // A plain show of a failed unit, or load, starts a new load; after one idle all three
        // units are loaded.
        assertFalse(ad.show("banner", false, false));
        assertFalse(ad.show("interstitial", false, false));
        ad.load("reward");
        idle(Duration.ZERO);
        for (String key : KEYS) {
            assertTrue(key, ad.getLoaded(key));
        }
        // The retry keeps the same banner view, so the layout needs no new child.
        assertSame("a banner retries on its view", banner, ad.getViewBy("banner"));
    }

    @Test
    public void bannerShowsInFrontAndCloses() {
        // The view is the very object stored under ins in the banner unit; full-screen units give
        // no view.
        View banner = ad.getViewBy("banner");
        assertSame(ad.getUnit("banner").get("ins"), banner);
        assertNull(ad.getViewBy("reward"));
        ViewGroup layout = (ViewGroup)banner.getParent();
        // A sibling added after the banner, so the banner is no longer the last child.
        layout.addView(new View(layout.getContext()));

        // With true second, show returns true yet leaves the banner GONE. With false it makes the
        // banner visible and moves it to the last child, which RelativeLayout draws on top.
        assertTrue(ad.show("banner", true, false));
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(ad.show("banner", false, false));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertSame(banner, layout.getChildAt(layout.getChildCount() - 1));
        assertTrue(ad.close("banner"));
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse("only banners close from here", ad.close("interstitial"));
    }

    @Test
    public void interstitialHoldsOffOtherFullScreenAdsUntilClosed() {
        // The interstitial object before it is shown, compared by checkReplaced with the one in
        // the unit after the close.
        Object shown = ad.getUnit("interstitial").get("ins");
        assertTrue(ad.show("interstitial", false, false));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While the interstitial is open, another full-screen ad is refused unless the third
        // argument is true.
        assertFalse(ad.show("reward", true, false));
        assertTrue(ad.show("reward", true, true));

        // Cleared so that checkReplaced's trace lookups see only what follows the close.
        ShadowLog.clear();
        closeFullScreen();
        assertTrue(ad.show("reward", true, false));
        assertTrue(ad.getLoaded("interstitial"));
        checkReplaced(shown);
    }

    @Test
    public void rewardedVideoWatchedToTheEndRewardsTheSlotAsPassed() {
        // video is an alias for reward, so the test checks that the reward is reported under the
        // key that was shown, video, not under the unit's own key.
        HashMap units = new HashMap();
        units.put("reward", ad.getUnit("reward"));
        units.put("video", "reward");
        setUnits(units);
        ShadowLog.clear();

        assertTrue(ad.show("video", false, false));
        // Three seconds equals StandIn.PLAY_MILLIS, so the posted reward runs before the close.
        idle(Duration.ofSeconds(3));
        closeFullScreen();
        // For AdMob the expected line is "[Game] reward:coinsx1,video".
        assertTrue(trace().contains("[Game] reward:" + rewardItem() + ",video"));
        // After the close the unit loads again, and the game is told of the load.
        assertTrue(ad.getLoaded("reward"));
        assertTrue(trace().stream().anyMatch(line -> line.startsWith("[Game] ad loaded:")));
    }

    @Test
    public void rewardedVideoClosedEarlyTellsTheGameNull() {
        assertTrue(ad.show("reward", false, false));
        // One second is short of StandIn.PLAY_MILLIS; closing then removes the posted reward.
        idle(Duration.ofSeconds(1));
        closeFullScreen();
        // Five more seconds pass the three-second mark to show that no reward arrives late;
        // exactly one null reward must be logged.
        idle(Duration.ofSeconds(5));
        List<String> rewards = trace().stream().filter(line -> line.startsWith("[Game] reward:")).collect(Collectors.toList());
        assertEquals(List.of("[Game] reward:null,reward"), rewards);
        assertTrue(ad.getLoaded("reward"));
    }
}
