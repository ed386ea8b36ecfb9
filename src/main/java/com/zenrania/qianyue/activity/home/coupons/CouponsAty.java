/*
 * Shows the coupons screen; it only inflates the coupons layout and adds no behavior of its own.
 */
package com.zenrania.qianyue.activity.home.coupons;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenrania.qianyue.R;

public class CouponsAty extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons);

    }
}
