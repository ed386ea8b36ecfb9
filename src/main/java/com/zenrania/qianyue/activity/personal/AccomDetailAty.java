/*
 * Shows a detail screen whose layout holds an image, several text fields and a list; onCreate
 * inflates that layout and then looks each view up into a field. Nothing in the class sets text,
 * images or an adapter on those views, so they show only what the layout itself defines.
 */
package com.zenrania.qianyue.activity.personal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.qianyue.R;

public class AccomDetailAty extends AppCompatActivity {
    private ImageView accomImage;
    private TextView  accomName;
    private TextView  name;
    private TextView  gender;
    private TextView  age;
    private TextView  phone;
    private TextView  credit;
    private TextView  score;
    private ListView  listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accom_detail);
        initView();
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout and would
     * return null before it exists.
     */
    private void initView() {
        accomImage = (ImageView) findViewById(R.id.accom_detail_image);
        accomName = (TextView) findViewById(R.id.accom_detail_accomname);
        name = (TextView) findViewById(R.id.accom_detail_name);
        gender = (TextView) findViewById(R.id.accom_detail_gender);
        age = (TextView) findViewById(R.id.accom_detail_age);
        phone = (TextView) findViewById(R.id.accom_detail_phone);
        credit = (TextView) findViewById(R.id.accom_detail_credit);
        score = (TextView) findViewById(R.id.accom_detail_score);
        listView = (ListView) findViewById(R.id.accom_detail_lv);
    }

}
