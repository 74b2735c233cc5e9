/*
 * Shows Google Mobile Ads banner, interstitial and rewarded units described by a slot
 * configuration map, whose "units" entry maps keys to unit maps or to alias keys. Each unit map is
 * shared mutable state: load puts the SDK object under "ins", and SDK listeners write a status
 * under "load" (0 loading, 1 loaded, -1 failed) that getLoaded and show read. setSlot must come
 * before any lookup, and setContext initializes the SDK. show either displays a loaded unit or
 * starts a load, and the showing flag blocks further fullscreen ads until a close callback clears
 * it. Reward results go to the current MainViewCocos activity.
 */
package ex.ad;

import air.pool.App;

import alib.Envir;
import alib.Patch;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import ex.view.MainViewCocos;

import java.util.HashMap;
import java.util.Map;

public class AdGAD implements AD {

    /**
     * Only stored here; SDK objects are built on App.ins instead.
     */
    private Context context;
    /**
     * Every lookup dereferences this, so any key-based call before setSlot throws
     * NullPointerException.
     */
    private HashMap slotConfig;
    /**
     * Key of the last ad that show actually displayed; the rewarded close callback reports it back
     * as the slot.
     */
    private String currentSlot = "";
    /**
     * True from displaying an interstitial or rewarded ad until its close callback; banners never
     * touch it.
     */
    private boolean showing = false;

    @Override
    public void setSlot(HashMap slot) {
        slotConfig = slot;
    }
    @Override
    public void setContext(Context context) {
        this.context = context;
        // Ad audio plays at half level on the SDK's 0 to 1 app volume scale.
        MobileAds.initialize(this.context);
        MobileAds.setAppVolume(.5f);
    }

    @Override
    public HashMap getUnit(String key) {
        if(key == null) {
            return null;
        }
        // Example: with units {"a": "b", "b": {...}}, getUnit("a") follows the alias to "b" and
        // returns its map; a missing key, or an alias to a missing key, gives null, and the alias
        // chain must end or the loop never exits.
        HashMap units = (HashMap)slotConfig.get("units");
        // a String entry is an alias pointing to another unit key
        while(true) {
            Object ret = units.get(key);
            if(ret == null) {
                break;
            } else {
                if(ret instanceof String) {
                    key = (String)ret;
                } else {
                    return (HashMap)ret;
                }
            }
        }
        return null;
    }
    @Override
    public int getType(String key) {
        HashMap unit = getUnit(key);
        if(unit == null) {
            // Unknown keys give 0, which matches no TYPE_ constant, so callers treat them as no
            // ad.
            return 0;
        } else {
            // The cast unboxes, so "type" must hold an Integer; a missing entry throws.
            return (int)unit.get("type");
        }
    }
    @Override
    public boolean isAllow(String key) {
        HashMap unit = getUnit(key);
        if(unit == null) {
            return false;
        } else {
            // Any non-zero "rand" allows the unit; the entry must be a Double, and a missing one
            // throws on unboxing.
            return (double)unit.get("rand") != 0.0d;
        }
    }

    @Override
    public void preLoadAll() {
        HashMap units = (HashMap)slotConfig.get("units");
        for (Object u : units.entrySet()) {
            Map.Entry entry = (Map.Entry)u;
            String key = (String)entry.getKey();
            Object value = entry.getValue();
            // Aliases are skipped because they resolve to a unit map already in the table, and
            // units holding "ins" were already created, so each unit map is loaded at most once
            // per call.
            if(value instanceof String || ((HashMap)value).get("ins") != null) {
                continue;
            }
            this.load(key);
        }
    }
    @Override
    public void load(String key) {
        HashMap unit = getUnit(key);
        if(unit == null) {
            return;
        }
        // The first element of "ids" is the ad unit id; "ids" must be a non-empty Object[] even
        // for types that load nothing.
        String id = (String)((Object[])unit.get("ids"))[0];
        // Splash and unknown types match no case and load nothing.
        switch ((int)unit.get("type")) {
            case TYPE_BANNER:
                // No "load" entry means no view exists yet; the new view stays hidden until show
                // reveals it once loaded.
                if(unit.get("load") == null) {
                    Patch.trace("[AD] load-1:%s", key);
                    // dpH selects the size in createBanner: -11 gives a medium rectangle, 0 a
                    // smart banner, any other value a standard banner.
                    AdView adView = createBanner(unit, id, (int)unit.get("dpW"), (int)unit.get("dpH"));
                    adView.setVisibility(View.GONE);
                    unit.put("ins", adView);
                } else {
                    // Retries reuse the existing view after a failure and mark it loading. A banner
                    // that is still loading (0) or already loaded (1) is left alone.
                    if((int)unit.get("load") == -1) {
                        Patch.trace("[AD] load-2:%s", key);
                        unit.put("load", 0);
                        AdView adView = (AdView)unit.get("ins");
                        adView.setVisibility(View.GONE);
                        adView.loadAd(buildRequest());
                    }
                }
                break;
            case TYPE_INTERSTITIAL:
                // Interstitial and rewarded units get a brand-new instance when never created or
                // failed; a loading or loaded unit keeps its instance.
                if(unit.get("load") == null || (int)unit.get("load") == -1) {
                    Patch.trace("[AD] load:%s", key);
                    unit.put("ins", createInterstitial(unit, id));
                }
                break;
            case TYPE_REWARD:
                if(unit.get("load") == null || (int)unit.get("load") == -1) {
                    Patch.trace("[AD] load:%s", key);
                    unit.put("ins", createRewardVideo(unit, id));
                }
                break;
        }
    }
    @Override
    public boolean show(String key, boolean checkOnly, boolean force) {
        // While a fullscreen ad is up, every call returns false unless force is set.
        if(showing && !force) {
            return false;
        }
        HashMap unit = getUnit(key);
        if (unit == null) {
            return false;
        }

        if(!checkOnly) {
            Patch.trace("[AD] show:%s", key);
        }

        // In each branch a loaded unit returns true, and unless checkOnly is set it is also
        // displayed; an unloaded unit returns false and, unless checkOnly is set, starts load so a
        // later call may succeed.
        int type = (int)unit.get("type");
        switch (type) {
            case TYPE_BANNER:
                if(getLoaded(key)) {
                    AdView adView = (AdView) unit.get("ins");
                    // An already visible banner still reports true, but currentSlot only changes
                    // when the banner becomes visible.
                    if (adView.getVisibility() != View.VISIBLE) {
                        if (!checkOnly) {
                            currentSlot = key;
                            adView.setVisibility(View.VISIBLE);
                            adView.bringToFront();
                        }
                    }
                    return true;
                } else if(!checkOnly) {
                    load(key);
                }
                break;
            case TYPE_INTERSTITIAL:
                if(getLoaded(key)) {
                    if(!checkOnly) {
                        // The lock is set before show so overlapping calls are refused until
                        // onAdClosed clears it.
                        showing = true;
                        currentSlot = key;
                        InterstitialAd interstitial = (InterstitialAd) unit.get("ins");
                        interstitial.show();
                    }
                    return true;
                } else if(!checkOnly) {
                    load(key);
                }
                break;
            case TYPE_REWARD:
                if(getLoaded(key)) {
                    if(!checkOnly) {
                        showing = true;
                        currentSlot = key;
                        RewardedVideoAd rewarded = (RewardedVideoAd) unit.get("ins");
                        rewarded.show();
                    }
                    return true;
                } else if(!checkOnly) {
                    load(key);
                }
                break;
        }
        // Also reached for splash and unknown types.
        return false;
    }
    @Override
    public boolean close(String key) {
        HashMap unit = getUnit(key);
        if (unit == null) {
            return false;
        }

        int type = (int)unit.get("type");
        switch (type) {
            // Banners are only hidden, not destroyed, so a later show can reveal the same loaded
            // view.
            case TYPE_BANNER:
                Object obj = unit.get("ins");
                if (obj != null) {
                    AdView adView = (AdView) obj;
                    if (adView.getVisibility() != View.GONE) {
                        adView.setVisibility(View.GONE);
                    }
                }
                // Reports true for a banner key even when no view was ever created.
                return true;
        }
        // Fullscreen ads cannot be closed through this method and give false.
        return false;
    }
    @Override
    public boolean getLoaded(String key) {
        HashMap unit = getUnit(key);
        if (unit == null) {
            return false;
        }

        Object ret = unit.get("load");
        if(ret != null) {
            // Only status 1 counts; 0 (loading), -1 (failed) and a missing status all give false.
            return (int)ret == 1;
        } else {
            return false;
        }
    }
    @Override
    public View getViewBy(String key) {
        HashMap unit = getUnit(key);
        if (unit == null) {
            return null;
        }
        // Only banners expose a view, which the caller attaches to its own layout.
        if((int)unit.get("type") == TYPE_BANNER) {
            Object obj = unit.get("ins");
            if (obj != null) {
                return (AdView) obj;
            }
        }
        return null;
    }

    @Override
    public RelativeLayout.LayoutParams getLayoutBy(String key) {
        // Full width with the height wrapped to the banner, whatever the key.
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    AdRequest buildRequest() {
        Bundle maxAdContentRating = null;
        // "ratings" maps country codes to a max content rating; the device's country wins, then
        // "DEF", and with neither the request carries no rating extras.
        Object ratings = slotConfig.get("ratings");
        if(ratings != null) {
            HashMap m = (HashMap)ratings;
            Object ret = m.get(Envir.getISO_3166());
            if(ret == null) {
                ret = m.get("DEF");
            }
            if(ret != null) {
                maxAdContentRating = new Bundle();
                maxAdContentRating.putString("max_ad_content_rating", (String) ret);
            }
        }

        // Requests from the listed test devices are served test ads.
        AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("84906A8F5B4DEC323C8CA68DF2AED7BC")
                .addTestDevice("3A695DBFFB97010B2579BA0037E406D5")
                .addTestDevice("96016E551AA791789EB567863561727A")
                .addTestDevice("6C2447DD4EE927133C54707B9215AD9A")
                .addTestDevice("6D4C5794CD892745F21D80A0D106AB5D")
                .addTestDevice("745BC0F7E472A70ACC05B4C469E575E0");
        if(maxAdContentRating != null) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, maxAdContentRating);
        }
        return builder.build();
    }

    /**
     * Status is set to loading before the request, so load and show see 0 until a listener writes
     * 1 or -1.
     */
    AdView createBanner(HashMap unit, String unitId, int screenWidth, int adSize) {
        unit.put("load", 0);
        AdView adView = new AdView(App.ins);
        adView.setAdUnitId(unitId);
        if(adSize == -11) {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else {
            if (adSize == 0) {
                adView.setAdSize(AdSize.SMART_BANNER);
            } else {
                adView.setAdSize(AdSize.BANNER);
            }
        }
        adView.loadAd(buildRequest());
        // Both result callbacks write into the same unit map that getLoaded reads; open, close and
        // leave change no state.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Patch.trace("[AD] banner load success:%s", unitId);
                unit.put("load", 1);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Patch.trace("[AD] banner load fail:%s, %d", unitId, i);
                unit.put("load", -1);
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        return adView;
    }
    InterstitialAd createInterstitial(HashMap unit, String unitId) {
        unit.put("load", 0);
        InterstitialAd interstitial = new InterstitialAd(App.ins);
        interstitial.setAdUnitId(unitId);
        interstitial.loadAd(buildRequest());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Patch.trace("[AD] interstitial load success:%s", unitId);
                unit.put("load", 1);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Patch.trace("[AD] interstitial load fail:%s, %d", unitId, i);
                unit.put("load", -1);
            }
            @Override
            public void onAdClosed() {
                // Closing releases the fullscreen lock and reloads the same instance, so the next
                // show must wait for the fresh ad to load.
                super.onAdClosed();
                showing = false;
                unit.put("load", 0);
                interstitial.loadAd(buildRequest());
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        return interstitial;
    }
    RewardedVideoAd createRewardVideo(HashMap unit, String unitId) {
        unit.put("load", 0);
        // Clearing the reward flag here keeps an earlier reward from carrying into the next close.
        unit.put("rewarded", null);
        RewardedVideoAd rewarded = MobileAds.getRewardedVideoAdInstance(App.ins);
        rewarded.loadAd(unitId, buildRequest());
        rewarded.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Patch.trace("[AD] reward load success:%s", unitId);
                unit.put("load", 1);
                // The activity is told the ad unit id, not the slot key, when a video is ready.
                if(App.ins.currentActivity instanceof MainViewCocos) {
                    MainViewCocos cocos = (MainViewCocos)App.ins.currentActivity;
                    cocos.onLoadedAd(unitId);
                }
            }
            @Override
            public void onRewardedVideoAdOpened() {}
            @Override
            public void onRewardedVideoStarted() {}
            @Override
            public void onRewardedVideoAdClosed() {
                showing = false;
                // The RewardItem kept by onRewarded, or null if the video closed without a reward,
                // is sent with currentSlot; then the unit is marked loading and the same instance
                // reloads.
                if(App.ins.currentActivity instanceof MainViewCocos) {
                    MainViewCocos cocos = (MainViewCocos)App.ins.currentActivity;
                    if(unit.get("rewarded") == null) {
                        cocos.onRewardAd(null, currentSlot);
                    } else {
                        cocos.onRewardAd((RewardItem)unit.get("rewarded"), currentSlot);
                    }
                }
                unit.put("load", 0);
                unit.put("rewarded", null);
                rewarded.loadAd(unitId, buildRequest());
            }
            @Override
            public void onRewardedVideoAdLeftApplication() {}
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The reward is kept only while MainViewCocos is the current activity, the same
                // condition under which the close callback reports it.
                if(App.ins.currentActivity instanceof MainViewCocos) {
                    unit.put("rewarded", rewardItem);
                }
            }
            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Patch.trace("[AD] reward load fail:%d", i);
                unit.put("load", -1);
            }
            @Override
            public void onRewardedVideoCompleted() {}
        });
        return rewarded;
    }
}
