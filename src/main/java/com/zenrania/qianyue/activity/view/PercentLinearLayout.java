/*
 * Adds nothing to LinearLayout except the constructor that XML inflation uses.
 */
package com.zenrania.qianyue.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
