/*
 * Reads the screen density and the country of the first configured locale from the application's
 * resources, so both need App.ins already set.
 */
package alib;

import air.pool.App;

/**
 * Facts about the device.
 */
public class Envir {

    public static float getScreenDensity() {
        return App.ins.getResources().getDisplayMetrics().density;
    }

    /** The device's country code, e.g. "US". */
    public static String getISO_3166() {
        return App.ins.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}
