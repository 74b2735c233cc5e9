/*
 * Formats with String.format and logs the result at info level under the tag Patch.
 */
package alib;

import android.util.Log;

/**
 * The project's log.
 */
public class Patch {

    public static void trace(String format, Object... args) {
        Log.i("Patch", String.format(format, args));
    }
}
