/* Stand-in for the Android design library's Snackbar: a dark bar with the text and an optional
   action button, added at the bottom of the screen's content frame and removed after the duration. */
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final View anchor;
    private final LinearLayout bar;
    private final int duration;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (bar.getParent() != null) {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
        }
    };

    private Snackbar(View view, CharSequence text, int duration) {
        anchor = view;
        this.duration = duration;
        bar = new LinearLayout(view.getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF323232);
        int pad = (int) (12 * view.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        TextView tv = new TextView(view.getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        bar.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        Button button = new Button(bar.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                hide.run();
            }
        });
        bar.addView(button);
        return this;
    }

    public void show() {
        // Posted, so a view not yet attached (a fragment's, in onCreateView) finds its screen once attached.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                findParent().addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                // Any duration but LENGTH_LONG hides after 1500 ms here, whereas the library keeps
                // LENGTH_INDEFINITE (-2) shown until it is dismissed.
                bar.postDelayed(hide, duration == LENGTH_LONG ? 2750 : 1500);
            }
        });
    }

    // The activity's content frame, else the outermost FrameLayout above the anchor.
    private ViewGroup findParent() {
        ViewGroup fallback = null;
        Object v = anchor;
        while (v instanceof View) {
            if (v instanceof FrameLayout) {
                if (((View) v).getId() == android.R.id.content) {
                    return (ViewGroup) v;
                }
                fallback = (ViewGroup) v;
            }
            v = ((View) v).getParent();
        }
        return fallback;
    }
}
