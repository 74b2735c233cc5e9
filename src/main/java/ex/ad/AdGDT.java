/*
 * Shows banner, interstitial and rewarded-video ads through the com.qq.e ad SDK for units in a
 * slot configuration map. "units" maps keys to unit maps or alias keys, and each unit map holds
 * its SDK object under "ins" and a status under "load" (0 loading, 1 loaded, -1 failed) that
 * listeners write and getLoaded and show read. Each unit's "ids" holds a position id, then an app
 * id. SDK objects are built on the current activity, and closing a fullscreen ad builds a
 * replacement instance and notifies MainViewCocos, whose reward report is delayed by 100 ms.
 */
package ex.ad;

import air.pool.App;

import alib.Envir;
import alib.Patch;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.reward.RewardItem;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import ex.view.MainViewCocos;

import java.util.HashMap;
import java.util.Map;

public class AdGDT implements AD {

    private Context context;
    /**
     * Every lookup dereferences this, so key-based calls before setSlot throw
     * NullPointerException.
     */
    private HashMap slotConfig;
    /**
     * Key of the last ad that show actually displayed; the delayed reward report reads it when its
     * Runnable runs.
     */
    private String currentSlot = "";
    /**
     * True from displaying an interstitial or rewarded ad until its close callback; banners never
     * set it.
     */
    private boolean showing = false;

    @Override
    public void setSlot(HashMap slot) {
        slotConfig = slot;
    }
    @Override
    public void setContext(Context context) {
        // Only stored; SDK objects are built on App.ins.currentActivity instead.
        this.context = context;
    }

    @Override
    public HashMap getUnit(String key) {
        if(key == null) {
            return null;
        }
        // Example: with units {"a": "b", "b": {...}}, getUnit("a") returns b's map; a missing key
        // or an alias to a missing key gives null, and the alias chain must end or the loop never
        // exits.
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
            // Unknown keys give 0, which matches no TYPE_ constant.
            return 0;
        } else {
            return (int)unit.get("type");
        }
    }
    @Override
    public boolean isAllow(String key) {
        HashMap unit = getUnit(key);
        if(unit == null) {
            return false;
        } else {
            // Any non-zero "rand" allows the unit; the entry must be a Double, or unboxing throws.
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
            // Aliases resolve to units already in the table and units holding "ins" already exist,
            // so each unit map is created at most once per call.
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
        // "ids" must be an Object[] of at least two Strings: position id first, app id second.
        String posId = (String)((Object[])unit.get("ids"))[0];
        String appId = (String)((Object[])unit.get("ids"))[1];
        // Splash and unknown types match no case and load nothing.
        switch ((int)unit.get("type")) {
            case TYPE_BANNER:
                if(unit.get("load") == null) {
                    Patch.trace("[AD] load-1:%s", key);
                    // "refreshSec" must be present as an Integer; it becomes the banner's refresh
                    // interval.
                    UnifiedBannerView banner = createBanner(unit, posId, appId, (int)unit.get("dpW"), (int)unit.get("dpH"), (int)unit.get("refreshSec"));
                    banner.setVisibility(View.GONE);
                    unit.put("ins", banner);
                } else {
                    // Only a failed banner is re-requested, on the existing view, and marked loading.
                    if((int)unit.get("load") == -1) {
                        Patch.trace("[AD] load-2:%s", key);
                        unit.put("load", 0);
                        UnifiedBannerView banner = (UnifiedBannerView)unit.get("ins");
                        banner.setVisibility(View.GONE);
                        banner.loadAD();
                    }
                }
                break;
            case TYPE_INTERSTITIAL:
                // A never-created or failed interstitial or rewarded unit gets a brand-new
                // instance; loading or loaded units keep theirs.
                if(unit.get("load") == null || (int)unit.get("load") == -1) {
                    Patch.trace("[AD] load:%s,%s,%s", key, posId, appId);
                    unit.put("ins", createInterstitial(unit, posId, appId));
                }
                break;
            case TYPE_REWARD:
                if(unit.get("load") == null || (int)unit.get("load") == -1) {
                    Patch.trace("[AD] load:%s", key);
                    unit.put("ins", createRewardVideo(unit, posId, appId));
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

        // A loaded unit returns true and, unless checkOnly is set, is displayed; an unloaded one
        // returns false and, unless checkOnly is set, starts load.
        int type = (int)unit.get("type");
        switch (type) {
            case TYPE_BANNER:
                if(getLoaded(key)) {
                    UnifiedBannerView banner = (UnifiedBannerView) unit.get("ins");
                    // An already visible banner still reports true without changing currentSlot.
                    if (banner.getVisibility() != View.VISIBLE) {
                        if (!checkOnly) {
                            currentSlot = key;
                            banner.setVisibility(View.VISIBLE);
                            banner.bringToFront();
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
                        // The lock is set before the popup opens; onADClosed clears it.
                        showing = true;
                        currentSlot = key;
                        InterstitialAD interstitial = (InterstitialAD)unit.get("ins");
                        // The interstitial opens as a popup over whatever activity is current.
                        interstitial.showAsPopupWindow(App.ins.currentActivity);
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
                        RewardVideoAD rewarded = (RewardVideoAD) unit.get("ins");
                        rewarded.showAD();
                    }
                    return true;
                } else if(!checkOnly) {
                    load(key);
                }
                break;
        }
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
            // Banners are hidden, not destroyed, so a later show reuses the loaded view.
            case TYPE_BANNER:
                Object obj = unit.get("ins");
                if (obj != null) {
                    UnifiedBannerView banner = (UnifiedBannerView) obj;
                    if (banner.getVisibility() != View.GONE) {
                        banner.setVisibility(View.GONE);
                    }
                }
                // True for any banner key, even one with no view yet; fullscreen types give false.
                return true;
        }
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
            // Only status 1 counts; loading, failed and missing status all give false.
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
        // Only banners expose a view for the caller to attach.
        if((int)unit.get("type") == TYPE_BANNER) {
            Object obj = unit.get("ins");
            if (obj != null) {
                return (UnifiedBannerView) obj;
            }
        }
        return null;
    }
    @Override
    public RelativeLayout.LayoutParams getLayoutBy(String key) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Height is 90 dp only when 90 / density is at least 90, that is density at most 1,
        // otherwise 50 dp. It is scaled to pixels, and the width is 6.4 times that. Example:
        // density 2 gives 45, so 50 dp becomes 100 px high by 640 px wide; density 1 gives 90 px
        // by 576 px.
        int height = 50;
        if((90 / Envir.getScreenDensity()) >= 90) {
            height = 90;
        }
        height = (int)(height * Envir.getScreenDensity());
        layoutParams.width = (int)(height * 6.4d);
        layoutParams.height = height;
        // The fixed-size banner is centered instead of spanning the parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    UnifiedBannerView createBanner(HashMap unit, String posId, String appId, int screenWidth, int adSize, int refreshSec) {
        // Status is set to loading before the request, so show and load see 0 until the listener
        // writes 1 or -1.
        unit.put("load", 0);
        UnifiedBannerView banner = new UnifiedBannerView(App.ins.currentActivity, appId, posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Patch.trace("[AD] banner load fail:%s,%s", posId, adError.getErrorMsg());
                unit.put("load", -1);
            }
            @Override
            public void onADReceive() {
                Patch.trace("[AD] banner load success:%s", posId);
                unit.put("load", 1);
            }
            @Override
            public void onADExposure() {}
            @Override
            public void onADClosed() {}
            @Override
            public void onADClicked() {}
            @Override
            public void onADLeftApplication() {}
            @Override
            public void onADOpenOverlay() {}
            @Override
            public void onADCloseOverlay() {}
        });
        // The request starts first, then automatic refresh is set from refreshSec.
        banner.loadAD();
        banner.setRefresh(refreshSec);
        return banner;
    }

    InterstitialAD createInterstitial(HashMap unit, String posId, String appId) {
        // Marked loading until onADReceive or onNoAD writes the result.
        unit.put("load", 0);
        InterstitialAD interstitial = new InterstitialAD(App.ins.currentActivity, appId, posId);
        interstitial.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Patch.trace("[AD] interstitial load fail:%s,%s", posId, adError.getErrorMsg());
                unit.put("load", -1);
            }
            @Override
            public void onADReceive() {
                Patch.trace("[AD] interstitial load success:%s,%s", posId, appId);
                unit.put("load", 1);
            }
            @Override
            public void onADOpened() {}
            @Override
            public void onADLeftApplication() {}

            @Override
            public void onADClosed() {
                super.onADClosed();
                // Closing releases the lock and swaps in a brand-new instance, which resets status
                // to 0 and starts its own load.
                showing = false;
                unit.put("load", 0);
                unit.put("ins", createInterstitial(unit, posId, appId));
                // The cast requires the current activity to be a MainViewCocos, which is resumed
                // after the popup closes.
                MainViewCocos cocos = (MainViewCocos)App.ins.currentActivity;
                cocos._resume();
            }
        });
        interstitial.loadAD();
        return interstitial;
    }
    RewardVideoAD createRewardVideo(HashMap unit, String posId, String appId) {
        unit.put("load", 0);
        // Clears the reward flag so a reward from an earlier view cannot leak into this instance's
        // close.
        unit.put("rewarded", null);
        RewardVideoAD rewarded = new RewardVideoAD(App.ins.currentActivity, appId, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Patch.trace("[AD] reward load success:%s", posId);
                unit.put("load", 1);
                if(App.ins.currentActivity instanceof MainViewCocos) {
                    MainViewCocos cocos = (MainViewCocos)App.ins.currentActivity;
                    // The activity is told the position id, not the slot key, when a video is
                    // ready.
                    cocos.onLoadedAd(posId);
                }
            }
            @Override
            public void onError(AdError adError) {
                Patch.trace("[AD] reward load fail:%d,%s", adError.getErrorCode(), adError.getErrorMsg());
                unit.put("load", -1);
            }
            @Override
            public void onADShow() {}
            @Override
            public void onADExpose() {}
            @Override
            public void onReward() {
                if(App.ins.currentActivity instanceof MainViewCocos) {
                    // Only a flag is kept, because this callback carries no reward details;
                    // onADClose builds the item it reports.
                    unit.put("rewarded", true);
                }
            }
            @Override
            public void onADClick() {}
            @Override
            public void onVideoComplete() {}
            @Override
            public void onADClose() {
                showing = false;
                if(App.ins.currentActivity instanceof MainViewCocos) {
                    // The report is posted 100 ms later on a Handler tied to the calling thread's
                    // Looper and goes through MainViewCocos.ins; currentSlot is read when the
                    // Runnable runs, not now.
                    if(unit.get("rewarded") == null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainViewCocos.ins.onRewardAd(null, currentSlot);
                            }
                        }, 100);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The reward reaches onRewardAd as a RewardItem built here with
                                // type "1" and amount 100, the type that method takes.
                                MainViewCocos.ins.onRewardAd(new RewardItem() {
                                    @Override
                                    public String getType() {
                                        return "1";
                                    }
                                    @Override
                                    public int getAmount() {
                                        return 100;
                                    }
                                }, currentSlot);
                            }
                        }, 100);
                    }
                }
                // The reset runs right away, before the delayed report, and a new instance
                // replaces the closed one and starts loading.
                unit.put("load", 0);
                unit.put("rewarded", null);
                unit.put("ins", createRewardVideo(unit, posId, appId));
            }
            @Override
            public void onVideoCached() {}
        });
        rewarded.loadAD();
        return rewarded;
    }
}
