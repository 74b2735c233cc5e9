/*
 * Starts the game screen. On creation it chooses the ad network by the device's country and builds
 * a slot config of three units: banner, interstitial and reward. It hands that config and this
 * activity to the ad object, preloads every unit, and adds to an empty RelativeLayout each unit
 * that has a view. The callbacks onLoadedAd, onRewardAd and _resume only write to the Patch log.
 * It keeps ins and App.ins.currentActivity pointing at this activity.
 */
package ex.view;

import air.pool.App;

import alib.Envir;
import alib.Patch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.reward.RewardItem;

import ex.ad.AD;
import ex.ad.AdGAD;
import ex.ad.AdGDT;

import java.util.HashMap;

/**
 * The game's screen and the start. The game engine and its scripts are not part of this project:
 * what the game is told is reported through Patch.trace.
 */
public class MainViewCocos extends Activity {

    public static MainViewCocos ins;
    public AD ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ins = this;
        // Set here as well as in _resume because the ads are set up below during onCreate, which
        // runs before onResume.
        App.ins.currentActivity = this;
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        // GDT serves devices in China, AdMob everywhere else.
        boolean cn = "CN".equals(Envir.getISO_3166());
        ad = cn ? new AdGDT() : new AdGAD();
        HashMap banner = unit(AD.TYPE_BANNER, "banner", cn);
        banner.put("dpW", 320);
        banner.put("dpH", 50);
        banner.put("refreshSec", 30);
        // The units map goes from the key the game uses to that unit's map; the tests rely on
        // these three keys.
        HashMap units = new HashMap();
        units.put("banner", banner);
        units.put("interstitial", unit(AD.TYPE_INTERSTITIAL, "interstitial", cn));
        units.put("reward", unit(AD.TYPE_REWARD, "reward", cn));
        HashMap slot = new HashMap();
        slot.put("units", units);
        // The slot and this activity as context are both handed over before preLoadAll runs.
        ad.setSlot(slot);
        ad.setContext(this);
        ad.preLoadAll();

        // Runs after preLoadAll. Keys whose getViewBy is null are skipped; the tests expect that
        // for reward. Each view is added with the params getLayoutBy returns for the same key.
        for (Object key : units.keySet()) {
            View view = ad.getViewBy((String)key);
            if(view != null) {
                layout.addView(view, ad.getLayoutBy((String)key));
            }
        }
    }

    /** A unit of the given type; GDT's ids are its placement and app, AdMob's its ad unit. */
    private static HashMap unit(int type, String name, boolean cn) {
        HashMap unit = new HashMap();
        unit.put("type", type);
        // Every unit gets 1.0; the tests show that a rand of 0.0 makes isAllow false.
        unit.put("rand", 1.0d);
        // For example, the banner gets {"gdt-banner", "gdt-app"} in China and {"admob-banner"}
        // elsewhere.
        unit.put("ids", cn ? new Object[]{"gdt-" + name, "gdt-app"} : new Object[]{"admob-" + name});
        return unit;
    }

    @Override
    protected void onResume() {
        super.onResume();
        _resume();
    }

    public void _resume() {
        // Public and apart from onResume so it can be called without a real resume; the GDT test
        // expects its trace after an interstitial closes.
        App.ins.currentActivity = this;
        Patch.trace("[Game] resume");
    }

    public void onLoadedAd(String id) {
        Patch.trace("[Game] ad loaded:%s", id);
    }

    public void onRewardAd(RewardItem item, String slot) {
        // A null item, as after a video closed early, is logged as null. Otherwise it is logged as
        // type, x, amount, e.g. coinsx1 for AdMob, followed by the slot key.
        Patch.trace("[Game] reward:%s,%s", item == null ? null : item.getType() + "x" + item.getAmount(), slot);
    }
}
