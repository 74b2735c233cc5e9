// Stand-in: shared by the stand-ins of the two ad SDKs, which are not part of this project.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * What both ad SDK stand-ins do alike: a load answers on the main looper, and fails while the
 * device has no connected network; a full-screen ad is a plain full-screen Dialog, and a
 * rewarded video is one that earns its reward once it has played a few seconds.
 */
public class StandIn {

    /** How long a rewarded video plays before it earns its reward. */
    public static final long PLAY_MILLIS = 3000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs loaded, or failed when the device has no connected network, on the main looper. */
    public static void load(Context context, Runnable loaded, Runnable failed) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Answers on the next main-looper pass with no network wait, and fails only for lack of a
        // connected network, where the SDKs also fail for other reasons such as no fill.
        MAIN.post(network != null && network.isConnected() ? loaded : failed);
    }

    /** Shows a full-screen Dialog of one colour; closed runs once it is dismissed (back, or a call). */
    public static void showFullScreen(Context context, int color, Runnable closed) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View content = new View(context);
        content.setBackgroundColor(color);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> closed.run());
        dialog.show();
    }

    /** Plays a rewarded video: rewarded runs once it has played PLAY_MILLIS, and not when closed sooner. */
    public static void playVideo(Context context, int color, Runnable rewarded, Runnable closed) {
        showFullScreen(context, color, () -> {
            MAIN.removeCallbacks(rewarded);
            closed.run();
        });
        MAIN.postDelayed(rewarded, PLAY_MILLIS);
    }
}
