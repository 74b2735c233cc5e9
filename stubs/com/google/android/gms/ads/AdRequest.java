// Stand-in for the Google Mobile Ads SDK, which is not part of this project.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** An ad request: the devices that get test ads, and the extras for each network adapter. */
public class AdRequest {

    /** The code a load fails with while the device has no connected network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final List<String> testDevices;
    private final HashMap<Class, Bundle> extras;

    private AdRequest(Builder builder) {
        // Copied but never read; the SDK serves test ads to these devices.
        testDevices = new ArrayList<>(builder.testDevices);
        extras = new HashMap<>(builder.extras);
    }

    public Bundle getNetworkExtrasBundle(Class adapter) {
        return extras.get(adapter);
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private final HashMap<Class, Bundle> extras = new HashMap<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
