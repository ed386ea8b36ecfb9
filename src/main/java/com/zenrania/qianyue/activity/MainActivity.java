/*
 * Hosts the main screen, a FragmentTabHost with home, order and personal tabs whose indicators are
 * inflated from their own layouts, each holding an icon and a label. onCreate builds the
 * indicators, adds the tabs, prepares one animator per icon and warns with a Snackbar when there
 * is no network. It then opens the order tab when the launching intent's flag extra is "order",
 * and the home tab otherwise. onTabChanged replays the chosen icon's animator, marks only that
 * icon selected, recolors the labels and writes the tab index to the shared Constants.CURRENT_TAB.
 * Back must be pressed twice within two seconds to finish.
 */
package com.zenrania.qianyue.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.home.HomeFragment;
import com.zenrania.qianyue.activity.order.OrderFragment;
import com.zenrania.qianyue.activity.personal.PersonalFragment;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.NetworkHelper;

import de.greenrobot.event.EventBus;

/**
 * 主界面
 */
public class MainActivity extends AppCompatActivity implements
		TabHost.OnTabChangeListener {

	private FragmentTabHost fragmentTabHost;

	private ImageView homeIv, orderIv, messageIv, personalIv;
	private TextView homeTv, orderTv, messageTv, personalTv;
	private ObjectAnimator homeAnimator, orderAnimator, messageAnimator,
			personalAnimator;
	private View homeTabView, orderTabView, messageTabView, personalTabView;
	/**
	 * Duration in milliseconds of every tab icon animation.
	 */
	private long animTime = 500;

	/**
	 * Tags given to newTabSpec; onTabChanged switches on these same strings, so a tag changed in
	 * one place but not the other stops the highlight for that tab.
	 */
	public static final String HOMESPEC = "homespec";
	public static final String OrderSPEC = "orderspec";
	public static final String MESSAGESPEC = "messagespec";
	public static final String PersonalSPEC = "personalspec";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// FragmentTabHost is looked up by android.R.id.tabhost, and its fragments are shown in
		// R.id.realtabcontent.
		fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

		// Order matters: the tabs use the indicator views, initAnimator needs the icons that
		// initTabView finds, and the Snackbar in checkNetWork is anchored on homeTabView.
		initTabView();
		initFragmentTabHost();
		initAnimator();

		checkNetWork();

		// The constant-first equals also handles a missing extra, which yields null and falls to
		// the home branch.
		if ("order".equals(getIntent().getStringExtra("flag"))) {
			orderAnimator.start();
			homeIv.setSelected(false);
			orderIv.setSelected(true);
			messageIv.setSelected(false);
			personalIv.setSelected(false);
			homeTv.setTextColor(getResources().getColor(R.color.text_normal));
			orderTv.setTextColor(getResources().getColor(R.color.text_select));
			messageTv.setTextColor(getResources().getColor(R.color.text_normal));
			personalTv.setTextColor(getResources()
					.getColor(R.color.text_normal));

			// Tabs are added home, order, personal, so index 1 is the order tab, matching the
			// value onTabChanged writes for it.
			Constants.CURRENT_TAB = 1;
			fragmentTabHost.setCurrentTab(1);
		} else {
			// The host already sits on index 0 after addTab, so setCurrentTab(0) reports no change
			// and this direct styling is what highlights the first tab.
			homeAnimator.start();
			homeIv.setSelected(true);
			orderIv.setSelected(false);
			messageIv.setSelected(false);
			personalIv.setSelected(false);
			homeTv.setTextColor(getResources().getColor(R.color.text_select));
			orderTv.setTextColor(getResources().getColor(R.color.text_normal));
			messageTv.setTextColor(getResources().getColor(R.color.text_normal));
			personalTv.setTextColor(getResources()
					.getColor(R.color.text_normal));

			Constants.CURRENT_TAB = 0;
			fragmentTabHost.setCurrentTab(0);
		}

	}

	/**
	 * Inflates each indicator without a parent and keeps its icon and label, which initAnimator
	 * and the highlight code change later.
	 */
	private void initTabView() {
		homeTabView = View.inflate(this, R.layout.home_tab, null);
		orderTabView = View.inflate(this, R.layout.order_tab, null);
		messageTabView = View.inflate(this, R.layout.message_tab, null);
		personalTabView = View.inflate(this, R.layout.personal_tab, null);

		homeIv = (ImageView) homeTabView.findViewById(R.id.home_tab_iv);
		orderIv = (ImageView) orderTabView.findViewById(R.id.order_tab_iv);
		messageIv = (ImageView) messageTabView.findViewById(R.id.message_tab_iv);
		personalIv = (ImageView) personalTabView
				.findViewById(R.id.personal_tab_iv);

		homeTv = (TextView) homeTabView.findViewById(R.id.home_tab_tv);
		orderTv = (TextView) orderTabView.findViewById(R.id.order_tab_tv);
		messageTv = (TextView) messageTabView.findViewById(R.id.message_tab_tv);
		personalTv = (TextView) personalTabView
				.findViewById(R.id.personal_tab_tv);
	}

	/**
	 * setup must run before addTab; the first addTab selects index 0 on its own.
	 */
	private void initFragmentTabHost() {
		fragmentTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);

		TabHost.TabSpec homeSpec = fragmentTabHost.newTabSpec(HOMESPEC).setIndicator(
				homeTabView);
		TabHost.TabSpec orderSpec = fragmentTabHost.newTabSpec(OrderSPEC)
				.setIndicator(orderTabView);
		TabHost.TabSpec personalSpec = fragmentTabHost.newTabSpec(PersonalSPEC)
				.setIndicator(personalTabView);

		fragmentTabHost.addTab(homeSpec, HomeFragment.class, null);
		fragmentTabHost.addTab(orderSpec, OrderFragment.class, null);
		fragmentTabHost.addTab(personalSpec, PersonalFragment.class, null);
		// The listener is attached after the tabs are added, so the automatic selection of the
		// first tab is not reported to onTabChanged.
		fragmentTabHost.setOnTabChangedListener(this);
		fragmentTabHost.setCurrentTab(0);
	}

	@Override
	public void onTabChanged(String tabId) {
		// A String switch compares contents, so each case must equal the tag passed to newTabSpec.
		switch (tabId) {
		case HOMESPEC:
			homeAnimator.start();
			homeIv.setSelected(true);
			orderIv.setSelected(false);
			messageIv.setSelected(false);
			personalIv.setSelected(false);
			homeTv.setTextColor(getResources().getColor(R.color.text_select));
			orderTv.setTextColor(getResources().getColor(R.color.text_normal));
			messageTv.setTextColor(getResources().getColor(R.color.text_normal));
			personalTv.setTextColor(getResources()
					.getColor(R.color.text_normal));
			Constants.CURRENT_TAB = 0;
			break;
		case OrderSPEC:
			orderAnimator.start();
			homeIv.setSelected(false);
			orderIv.setSelected(true);
			messageIv.setSelected(false);
			personalIv.setSelected(false);
			homeTv.setTextColor(getResources().getColor(R.color.text_normal));
			orderTv.setTextColor(getResources().getColor(R.color.text_select));
			messageTv.setTextColor(getResources().getColor(R.color.text_normal));
			personalTv.setTextColor(getResources()
					.getColor(R.color.text_normal));
			Constants.CURRENT_TAB = 1;
			break;
		case MESSAGESPEC:
			messageAnimator.start();
			homeIv.setSelected(false);
			orderIv.setSelected(false);
			messageIv.setSelected(true);
			personalIv.setSelected(false);
			homeTv.setTextColor(getResources().getColor(R.color.text_normal));
			orderTv.setTextColor(getResources().getColor(R.color.text_normal));
			messageTv.setTextColor(getResources().getColor(R.color.text_select));
			personalTv.setTextColor(getResources()
					.getColor(R.color.text_normal));
			Constants.CURRENT_TAB = 2;
			break;
		case PersonalSPEC:
			personalAnimator.start();
			homeIv.setSelected(false);
			orderIv.setSelected(false);
			messageIv.setSelected(false);
			personalIv.setSelected(true);
			homeTv.setTextColor(getResources().getColor(R.color.text_normal));
			orderTv.setTextColor(getResources().getColor(R.color.text_normal));
			messageTv.setTextColor(getResources().getColor(R.color.text_normal));
			personalTv.setTextColor(getResources()
					.getColor(R.color.text_select));
			// Personal is the third tab added, so its index is 2.
			Constants.CURRENT_TAB = 2;
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化标签切换动画
	 */
	private void initAnimator() {
		// Icons turn a full 0 to 360 degrees, home about the horizontal axis and order about the
		// vertical, so each ends as it started.
		homeAnimator = ObjectAnimator.ofFloat(homeIv, "rotationX", 0f, 360f)
				.setDuration(animTime);

		orderAnimator = ObjectAnimator.ofFloat(orderIv, "rotationY", 0f, 360f)
				.setDuration(animTime);

		// 透明度，宽度，高度变化
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f,
				0f, 1f);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",
				0f, 1f);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",
				0f, 1f);

		// With animTime 500, messageIv fades to fully transparent at 250 ms and back while growing
		// from zero to full size.
		messageAnimator = ObjectAnimator.ofPropertyValuesHolder(messageIv,
				alpha, scaleX, scaleY).setDuration(animTime);
		// personalIv reuses alpha and scaleY but not scaleX, so it keeps its width and only
		// stretches vertically while fading.
		personalAnimator = ObjectAnimator.ofPropertyValuesHolder(personalIv,
				alpha, scaleY).setDuration(animTime);
	}

	private void checkNetWork() {
		// Nothing is shown while connected; the action button opens the wireless settings.
		if (!NetworkHelper.isNetWorkConnect(this)) {
			Snackbar
					.make(
							homeTabView,
							getResources().getString(R.string.netWorkFail),
							Snackbar.LENGTH_LONG)
					.setAction(
							getResources().getString(R.string.setNetWork),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent;
									// 判断手机系统的版本 即API大于10 就是3.0或以上版本
									if (Build.VERSION.SDK_INT > 10) {
										intent = new Intent(
												Settings.ACTION_WIRELESS_SETTINGS);
									} else {
										intent = new Intent();
										ComponentName component = new ComponentName(
												"com.android.settings",
												"com.android.settings.WirelessSettings");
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
		// Forwards the pause to JPush; onResume forwards the matching resume.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	/**
	 * 记录第一次按返回键时间
	 */
	private long firstTime = 0;

	/**
	 * Example: a press at 10000 ms shows the toast and stores that time; a second press at 11500
	 * is 1500 ms later, so finish() runs, while one at 12500 shows the toast again and restarts
	 * the window. With firstTime starting at 0, the first press only shows the toast.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				// Returning true consumes the key, so the default back handling does not close the
				// screen.
				return true;
			} else { // 两次按键小于2秒时，退出应用
				// Control then falls through to default, and super.onKeyUp still receives the back
				// key.
				finish();
			}
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
