/*
 * Shows the details of a single order, taken from string extras on the launching intent, in a row
 * of text views; the back icon closes the screen.
 */
package com.zenrania.qianyue.activity.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrania.qianyue.R;

/**
 * des:订单详情
 */
public class OrderParticulars extends AppCompatActivity implements View.OnClickListener {

    private ImageView order_back;
    private TextView order_number;
    private TextView order_name;
    private TextView order_time;
    private TextView order_hospname;
    private TextView order_peizhenname;
    private TextView order_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or findViewById finds no views.
        setContentView(R.layout.order_particular);
        initView();
        initData();
        order_back.setOnClickListener(this);
    }

    private void initData() {
        // Each value is read by its extra key; a missing extra gives null, which TextView.setText
        // shows as empty text.
        String sn = getIntent().getStringExtra("sn");
        String status = getIntent().getStringExtra("status");
        String name = getIntent().getStringExtra("name");
        String time = getIntent().getStringExtra("time");
        String hospital = getIntent().getStringExtra("hospital");
        String serviceName = getIntent().getStringExtra("serviceName");
        String ServicePhone = getIntent().getStringExtra("ServicePhone");
        order_number.setText(sn);
        order_name.setText(name);
        order_time.setText(time);
        order_hospname.setText(hospital);
        order_peizhenname.setText(serviceName);
        order_phone.setText(ServicePhone);
    }

    /**
     * Shows a fixed placeholder message in the view when the value is an empty string, and the
     * value itself otherwise.
     */
    private void fillData(TextView textview, String data) {
        if (data.equals("") || data == null) {
            textview.setText("服务器没有数据");
        } else {
            textview.setText(data);
        }
    }

    private void initView() {
        order_number = (TextView) findViewById(R.id.order_number);
        order_name = (TextView) findViewById(R.id.order_name);
        order_time = (TextView) findViewById(R.id.order_time);
        order_hospname = (TextView) findViewById(R.id.order_hospname);
        order_peizhenname = (TextView) findViewById(R.id.order_peizhenname);
        order_phone = (TextView) findViewById(R.id.order_phone);
        order_back = (ImageView) findViewById(R.id.order_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_back:
                // Ends this activity, so the user goes back to the screen that opened it.
                finish();
                break;
        }
    }

}
