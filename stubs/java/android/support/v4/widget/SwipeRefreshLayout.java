/* Stand-in for the Android support library's SwipeRefreshLayout: a FrameLayout around one child;
   pulling down on it starts a refresh unless the child can still scroll up. While refreshing it
   draws a dot in the first scheme colour at the top. */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF33B5E5);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Only the first colour is used, whereas the library's spinner cycles through all the
        // colours given.
        paint.setColor(getResources().getColor(colorResIds[0]));
    }

    public boolean canChildScrollUp() {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulled(ev);
        return isEnabled();
    }

    // Like the real widget with a list inside: the list may not keep the pull from this layout.
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
    }

    // True once a downward drag past a small distance starts a refresh.
    private boolean pulled(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isEnabled() && !refreshing
                && !canChildScrollUp()
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            float r = 12 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() / 2f, 3 * r, r, paint);
        }
    }
}
