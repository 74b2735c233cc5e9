/*
 * Runs the shared ad tests in a Chinese locale, where MainViewCocos picks GDT, and checks the
 * banner's layout params at two screen densities.
 */
package ex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "zh-rCN")
public class AdGDTTest extends AdBehaviour {

    @Override
    String rewardItem() {
        // GDT's onReward carries no item, so this type and amount come from AdGDT, not from the
        // SDK classes.
        return "1x100";
    }

    @Override
    void checkReplaced(Object closed) {
        assertNotSame("GDT builds a new interstitial", closed, ad.getUnit("interstitial").get("ins"));
        // The trace is expected after the close even though a Dialog does not pause the activity,
        // since ShadowLog was cleared just before the close.
        assertTrue(trace().contains("[Game] resume"));
    }

    @Test
    public void bannerIsCentredAndSizedByDensity() {
        // The plus sign applies only the density on top of the current qualifiers, zh-rCN.
        RuntimeEnvironment.setQualifiers("+mdpi");
        RelativeLayout.LayoutParams params = ad.getLayoutBy("banner");
        // At xhdpi (density 2) the expected 640 by 100 equal the config's 320 by 50 times 2. The
        // mdpi figures are not 320 by 50, so the test pins more than a plain dp-to-pixel scale.
        assertEquals(576, params.width);
        assertEquals(90, params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        RuntimeEnvironment.setQualifiers("+xhdpi");
        params = ad.getLayoutBy("banner");
        assertEquals(640, params.width);
        assertEquals(100, params.height);
    }
}
