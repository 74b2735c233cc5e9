/*
 * Starts the real activity under two locales and checks which ad network is chosen by country. It
 * also checks what both networks share: all three units are loaded once the main looper is idle,
 * and the banner sits in the activity's layout with the params that getLayoutBy returns.
 */
package ex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import ex.ad.AdGAD;
import ex.ad.AdGDT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainViewCocosTest {

    private static MainViewCocos start() {
        MainViewCocos activity = Robolectric.buildActivity(MainViewCocos.class).setup().get();
        // Runs the load answers posted during onCreate.
        shadowOf(Looper.getMainLooper()).idle();
        for (String key : new String[]{"banner", "interstitial", "reward"}) {
            assertTrue(key, activity.ad.getLoaded(key));
        }
        View banner = activity.ad.getViewBy("banner");
        // The banner's parent is the RelativeLayout set as content, and that layout's parent is
        // the frame with id android.R.id.content.
        assertSame(activity.findViewById(android.R.id.content), ((View)banner.getParent()).getParent());
        // Compares by width to check that the view was added with the params from getLayoutBy.
        assertEquals(activity.ad.getLayoutBy("banner").width, banner.getLayoutParams().width);
        return activity;
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void startsAdMobOutsideChina() {
        assertEquals(AdGAD.class, start().ad.getClass());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void startsGdtInChina() {
        assertEquals(AdGDT.class, start().ad.getClass());
    }
}
