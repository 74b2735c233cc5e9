/*
 * Sets out the shared contract for ad providers. Callers configure an instance with setSlot and
 * setContext, then load, check, show and close ad units by string key.
 */
package ex.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

public interface AD {

    /**
     * Codes compared with each unit's "type" entry; neither shown implementation loads a
     * TYPE_SPLASH unit.
     */
    static final int TYPE_BANNER = 1;
    static final int TYPE_INTERSTITIAL = 2;
    static final int TYPE_REWARD = 3;
    static final int TYPE_SPLASH = 4;

    void setSlot(HashMap slot);
    void setContext(Context context);
    HashMap getUnit(String key);
    int getType(String key);
    boolean isAllow(String key);
    void preLoadAll();
    void load(String key);
    boolean show(String key, boolean checkOnly, boolean force);
    boolean close(String key);
    boolean getLoaded(String key);
    View getViewBy(String key);
    RelativeLayout.LayoutParams getLayoutBy(String key);
}
