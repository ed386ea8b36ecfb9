/*
 * Runs the app's main screen: a FragmentTabHost with home, order and personal tabs, each shown
 * through a separately inflated indicator view holding an icon and a label. onCreate must call
 * initTabView, initFragmentTabHost and initAnimator in that order, because the host takes those
 * views as tab indicators and the animators target their icons. It then styles the home tab
 * directly and, with no network, offers a Snackbar link to system settings. onTabChanged selects
 * one icon, colours its label, plays that icon's animation and writes an index into the static
 * Constants.CURRENT_TAB. Pause and resume are passed on to JPush.
 */
package com.zenrania.fushou.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenrania.qianyue.activity.home.HomeFragment;
import com.zenrania.qianyue.activity.order.OrderFragment;
import com.zenrania.qianyue.activity.personal.PersonalFragment;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.NetworkHelper;
import com.zenrania.qianyue.R;

/**
 * Registers itself as the host's tab-change listener, so a tab switch runs onTabChanged with that
 * tab's tag.
 */
public class MainActivity extends AppCompatActivity implements TabHost.OnTabChangeListener {

    private FragmentTabHost fragmentTabHost;

    //几个标签的tag
    public static final String HOMESPEC = "homespec";
    /**
     * onTabChanged switches on these exact strings, so a tag passed to newTabSpec is styled only
     * if it matches one of them.
     */
    public static final String OrderSPEC = "orderspec";
    public static final String MESSAGESPEC = "messagespec";
    public static final String PersonalSPEC = "personalspec";
    //首页
    private View homeTabView;
    //订单
    private View orderTabView;
    //消息
    private View messageTabView;
    //我的
    private View personalTabView;

    //几个标签的图标
    private ImageView homeIv;
    private ImageView orderIv;
    private ImageView messageIv;
    private ImageView personalIv;
    //几个标签的标题文字
    private TextView homeTv;
    private TextView orderTv;
    private TextView messageTv;
    private TextView personalTv;

    //几个动画对象
    private ObjectAnimator homeAnimator;
    /**
     * Each animator is built once in initAnimator and started again on every selection of its tab,
     * so repeated selections replay the same object.
     */
    private ObjectAnimator orderAnimator;
    private ObjectAnimator messageAnimator;
    private ObjectAnimator personalAnimator;

    //动画执行的时间
    private long animTime = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout must contain a FragmentTabHost with the framework id android.R.id.tabhost, or
        // the later setup calls on this field fail.
        fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        initTabView();
        initFragmentTabHost();
        initAnimator();
        // Styles and animates the home tab directly; onTabChanged starts animators that exist only
        // after initAnimator, so this call must stay after it.
        onTabChanged(HOMESPEC);
        // Runs after initTabView because the Snackbar is anchored on homeTabView.
        checkNetWork();

    }

    /**
     * 初始话标签
     */
    private void initTabView() {
        // Each indicator is inflated with no parent; the icon and label lookups below must find
        // their ids in these exact layouts, or the fields stay null and onTabChanged fails on
        // them.
        homeTabView = View.inflate(this, R.layout.finishorder, null);
        orderTabView = View.inflate(this, R.layout.order_com_item_com, null);
        messageTabView = View.inflate(this, R.layout.launch, null);
        personalTabView = View.inflate(this, R.layout.patient_list, null);

        homeIv = (ImageView) homeTabView.findViewById(R.id.treatment_search);
        orderIv = (ImageView) orderTabView.findViewById(R.id.com_item_cancle_hos);
        messageIv = (ImageView) messageTabView.findViewById(R.id.hospital_detail_comprehensive);
        personalIv = (ImageView) personalTabView.findViewById(R.id.uncom_item_unpay_cancle);

        homeTv = (TextView) homeTabView.findViewById(R.id.orderfinish_sn);
        orderTv = (TextView) orderTabView.findViewById(R.id.com_item_cancle_servicedate);
        messageTv = (TextView) messageTabView.findViewById(R.id.hospital_detail_convention);
        personalTv = (TextView) personalTabView.findViewById(R.id.uncom_item_unpay_pay);
    }

    /**
     * 初始化tabhost
     */
    private void initFragmentTabHost() {
        // Binds the host to this activity's support fragment manager; the selected tab's fragment
        // is placed in the container with this id.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.accom_detail_accomname);
        //添加主页
        fragmentTabHost.addTab(fragmentTabHost.newTabSpec(HOMESPEC).setIndicator(homeTabView), HomeFragment.class, null);
        //添加订单
        fragmentTabHost.addTab(fragmentTabHost.newTabSpec(OrderSPEC).setIndicator(orderTabView), OrderFragment.class, null);
        //添加我的
        fragmentTabHost.addTab(fragmentTabHost.newTabSpec(PersonalSPEC).setIndicator(personalTabView), PersonalFragment.class, null);
        // The listener must be set before setCurrentTab, or the first selection would not run
        // onTabChanged; tab 0 is already current after the first addTab, so this call does not
        // fire the listener, and onCreate styles the home tab itself.
        fragmentTabHost.setOnTabChangedListener(this);
        fragmentTabHost.setCurrentTab(0);
    }

    /**
     * tab改变的时候调用
     *
     * @param tabId
     */
    @Override
    public void onTabChanged(String tabId) {
        // Each case selects one icon and deselects the rest, gives only its label the select
        // colour and writes an index; a tag matching no case changes nothing.
        switch (tabId) {
            //主页
            case HOMESPEC:
                homeAnimator.start();
                homeIv.setSelected(true);
                orderIv.setSelected(false);
                messageIv.setSelected(false);
                personalIv.setSelected(false);
                homeTv.setTextColor(getResources().getColor(R.color.text_select));
                orderTv.setTextColor(getResources().getColor(R.color.text_normal));
                messageTv.setTextColor(getResources().getColor(R.color.text_normal));
                personalTv.setTextColor(getResources().getColor(R.color.text_normal));
                // A static field, so the value outlives this activity instance and can be read
                // anywhere in the app; home writes 0.
                Constants.CURRENT_TAB=0;
                break;
            //订单
            case OrderSPEC:
                orderAnimator.start();
                homeIv.setSelected(false);
                orderIv.setSelected(true);
                messageIv.setSelected(false);
                personalIv.setSelected(false);
                homeTv.setTextColor(getResources().getColor(R.color.text_normal));
                orderTv.setTextColor(getResources().getColor(R.color.text_select));
                messageTv.setTextColor(getResources().getColor(R.color.text_normal));
                personalTv.setTextColor(getResources().getColor(R.color.text_normal));
                // The order tab writes 1.
                Constants.CURRENT_TAB=1;
                break;
            //消息
            case MESSAGESPEC:
                messageAnimator.start();
                homeIv.setSelected(false);
                orderIv.setSelected(false);
                messageIv.setSelected(true);
                personalIv.setSelected(false);
                homeTv.setTextColor(getResources().getColor(R.color.text_normal));
                orderTv.setTextColor(getResources().getColor(R.color.text_normal));
                messageTv.setTextColor(getResources().getColor(R.color.text_select));
                personalTv.setTextColor(getResources().getColor(R.color.text_normal));
                Constants.CURRENT_TAB=2;
                break;
            //我的
            case PersonalSPEC:
                personalAnimator.start();
                homeIv.setSelected(false);
                orderIv.setSelected(false);
                messageIv.setSelected(false);
                personalIv.setSelected(true);
                homeTv.setTextColor(getResources().getColor(R.color.text_normal));
                orderTv.setTextColor(getResources().getColor(R.color.text_normal));
                messageTv.setTextColor(getResources().getColor(R.color.text_normal));
                personalTv.setTextColor(getResources().getColor(R.color.text_select));
                // The personal tab is the third tab added, index 2.
                Constants.CURRENT_TAB=2;
                break;
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        // Flips the home icon one full turn around its horizontal axis, 0 to 360 degrees over
        // animTime = 500 ms, so it ends where it began.
        homeAnimator = ObjectAnimator.ofFloat(homeIv, "rotationX", 0.0f, 360.0f).setDuration(animTime);
        // Same full turn for the order icon, but around its vertical axis.
        orderAnimator = ObjectAnimator.ofFloat(orderIv, "rotationY", 0.0f, 360.0f).setDuration(animTime);
        // Fades out and back in: alpha is 1 at 0 ms, 0 at about 250 ms and 1 again at 500 ms.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f, 1.0f);
        // Scaling from 0 to 1 makes the icon grow from nothing to full size across the animation.
        PropertyValuesHolder scalex = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder scaley = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        messageAnimator = ObjectAnimator.ofPropertyValuesHolder(messageIv, alpha, scalex, scaley).setDuration(animTime);
        // Reuses the alpha and scaleY holders, so the personal icon fades and grows vertically
        // while its width is left unchanged.
        personalAnimator = ObjectAnimator.ofPropertyValuesHolder(personalIv, alpha, scaley).setDuration(animTime);

    }

    /**
     * check Network
     */
    private void checkNetWork(){
        // The prompt appears only when NetworkHelper reports no connection; otherwise the method
        // does nothing.
        if (!NetworkHelper.isNetWorkConnect(this)) {
            // The long Snackbar carries an action that leaves the app for the system's network
            // settings screen.
            Snackbar.make(homeTabView, getResources().getString(R.string.netWorkFail), Snackbar.LENGTH_LONG)
                    .setAction(getResources().getString(R.string.setNetWork)
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = null;
                                    //判断手机系统的版本  即API大于10 就是3.0或以上版本
                                    if (android.os.Build.VERSION.SDK_INT > 10) {
                                        // The public wireless-settings action is used from SDK 11
                                        // upward.
                                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                    } else {
                                        intent = new Intent();
                                        // Below SDK 11 the Settings app's wireless screen is
                                        // targeted by explicit component name instead.
                                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                                        intent.setComponent(component);
                                        intent.setAction(Intent.ACTION_VIEW);
                                    }
                                    startActivity(intent);
                                }
                            }).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the JPush SDK this activity has paused; paired with the onResume call below.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
