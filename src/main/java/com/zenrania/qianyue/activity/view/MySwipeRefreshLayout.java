/*
 * Overrides the pull-to-refresh check so that it asks the view given to setViewGroup, not the
 * layout's own child.
 */
package com.zenrania.qianyue.activity.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Refreshes only when the named list is scrolled to its top.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private View viewGroup;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGroup(View viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean canChildScrollUp() {
        if (viewGroup != null) {
            // Direction -1 means up; true means the list is not at its top, so the gesture scrolls
            // the list instead of refreshing.
            return viewGroup.canScrollVertically(-1);
        }
        // Until setViewGroup is called, the usual check on the direct child applies.
        return super.canChildScrollUp();
    }
}
