/*
 * Drives MainActivity in Robolectric: the home tab at start, switching tabs through the TabHost,
 * the double back press that exits, and the Snackbar shown when the network is down, whose action
 * opens wireless settings.
 */
package com.zenrania.qianyue.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.home.HomeFragment;
import com.zenrania.qianyue.activity.order.OrderFragment;
import com.zenrania.qianyue.activity.personal.PersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void opensOnHomeAndSwitchesTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets fragment transactions and any background loads posted to the main looper run before
        // the tab state is checked.
        settle();
        assertTrue(((ImageView) activity.findViewById(R.id.home_tab_iv)).isSelected());
        assertTrue(activity.getFragmentManager().findFragmentByTag(MainActivity.HOMESPEC) instanceof HomeFragment);

        TabHost host = (TabHost) activity.findViewById(android.R.id.tabhost);
        // Tab index 1 should show OrderFragment under OrderSPEC and mark the order icon selected,
        // and index 2 shows PersonalFragment.
        host.setCurrentTab(1);
        settle();
        assertTrue(activity.getFragmentManager().findFragmentByTag(MainActivity.OrderSPEC) instanceof OrderFragment);
        assertTrue(((ImageView) activity.findViewById(R.id.order_tab_iv)).isSelected());
        host.setCurrentTab(2);
        settle();
        assertTrue(activity.getFragmentManager().findFragmentByTag(MainActivity.PersonalSPEC) instanceof PersonalFragment);
    }

    @Test
    public void backTwiceCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only warns with a toast and keeps the activity open; the second,
        // sent right after, finishes it.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkOffersWirelessSettings() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active network that reports DISCONNECTED makes isNetWorkConnect return false, since
        // that method checks isConnected and not just whether a network is present.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, activity.getString(R.string.netWorkFail), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view carries the failure text, so the Snackbar was shown once.
        assertEquals(1, found.size());
        found.clear();
        root.findViewsWithText(found, activity.getString(R.string.setNetWork), View.FIND_VIEWS_WITH_TEXT);
        // The first view with the action label is the Snackbar's button, and clicking it should
        // start the wireless settings screen.
        found.get(0).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
