// Stand-in for the Google Mobile Ads SDK, which is not part of this project.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import standin.StandIn;

/** A banner: a plain blue View of its ad size. */
public class AdView extends View {

    private AdSize adSize = AdSize.BANNER;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF1E5BD6);
    }

    /** The stand-in serves every unit alike. */
    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request and needs a listener; the SDK requires unit id and size, not a listener.
     */
    public void loadAd(AdRequest request) {
        StandIn.load(getContext(), () -> listener.onAdLoaded(),
                () -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width < 0 ? MeasureSpec.getSize(widthSpec) : (int)(adSize.width * density);
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize((int)(adSize.height * density), heightSpec));
    }
}
