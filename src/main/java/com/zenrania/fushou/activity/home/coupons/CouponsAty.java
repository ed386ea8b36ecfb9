/*
 * Activity whose onCreate only restores saved state through the superclass, then sets a layout
 * resource as its content view.
 */
package com.zenrania.fushou.activity.home.coupons;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenrania.qianyue.R;

public class CouponsAty extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content view is set after super.onCreate so the activity is initialised first.
        setContentView(R.layout.convention_editorder);
    }
}
