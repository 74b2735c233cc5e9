/*
 * Runs the shared ad tests in a US English locale, where MainViewCocos picks AdMob. It also checks
 * that AdMob requests carry a maximum content rating, chosen by the device's country from the
 * slot's ratings map, in AdMob's network extras.
 */
package ex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "en-rUS")
public class AdGADTest extends AdBehaviour {

    @Override
    String rewardItem() {
        // The AdMob SDK class rewards coins x 1, which the game trace writes as coinsx1.
        return "coinsx1";
    }

    @Override
    void checkReplaced(Object closed) {
        assertSame("AdMob reloads the same interstitial", closed, ad.getUnit("interstitial").get("ins"));
    }

    /**
     * Takes pairs of country and rating, e.g. ("US", "T", "DEF", "G"). It replaces the whole slot,
     * then reads max_ad_content_rating from the AdMob extras, giving null when no extras were
     * added.
     */
    private String ratingFor(String... ratings) {
        HashMap byCountry = new HashMap();
        for (int i = 0; i < ratings.length; i += 2) {
            byCountry.put(ratings[i], ratings[i + 1]);
        }
        HashMap slot = new HashMap();
        slot.put("ratings", byCountry);
        ad.setSlot(slot);
        Bundle extras = ((AdGAD)ad).buildRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("max_ad_content_rating");
    }

    @Test
    public void requestCarriesTheRatingForTheDevicesCountry() {
        // US is the device's country, so its own entry wins. With only FR listed, the DEF entry
        // applies. With neither a match nor DEF, no rating is set, and an empty slot adds no
        // extras at all.
        assertEquals("T", ratingFor("US", "T", "DEF", "G"));
        assertEquals("G", ratingFor("FR", "MA", "DEF", "G"));
        assertNull(ratingFor("FR", "MA"));
        ad.setSlot(new HashMap());
        assertNull(((AdGAD)ad).buildRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
