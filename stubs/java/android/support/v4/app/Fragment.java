/* Stand-in for the Android support library's Fragment: hands on to the framework Fragment. */
package android.support.v4.app;

/**
 * Unlike the library's, this Fragment is a framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
