/*
 * Publishes the Application through the static ins, set in onCreate before any activity starts,
 * along with the activity that MainViewCocos marks current.
 */
package air.pool;

import android.app.Activity;
import android.app.Application;

/**
 * The application. The ad layer uses it as its Context and reads the activity in front from it.
 */
public class App extends Application {

    public static App ins;
    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
    }
}
