/* Stand-in for the Android support library's AlertDialog: its Builder hands on to the framework Builder. */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    /**
     * Its create() gives a framework AlertDialog, unlike the library's Builder.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
