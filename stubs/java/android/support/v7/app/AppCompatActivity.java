/* Stand-in for the Android support library's AppCompatActivity: hands on to the framework Activity. */
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /**
     * Returns the framework FragmentManager here; AppCompat's returns the support library one.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
