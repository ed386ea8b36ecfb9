/*
 * Exercises the orders tab of MainActivity, opened with the "order" flag. Logged out, it offers
 * login. Logged in, it fills the unfinished and finished list views from the test server and
 * stores each order's state through OrderStateDaoImpl. Reloads come from pull-to-refresh, the
 * "refreshOrder" broadcast or onRefresh. The two AsyncTasks' onPostExecute are fed malformed
 * answers to prove they leave the adapters in place.
 */
package com.zenrania.qianyue.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.MainActivity;
import com.zenrania.qianyue.activity.login.LoginAty;
import com.zenrania.qianyue.db.OrderStateDaoImpl;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderFragmentTest extends AppTestBase {

    @Test
    public void loggedOutOffersLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "order")).setup().get();
        settle();
        assertNotNull(find(main.getWindow().getDecorView(), "请先登录"));
        // findViewsWithText matches by containment, and find returns the last match, so this picks
        // the login button rather than the "请先登录" prompt, which also contains 登录.
        find(main.getWindow().getDecorView(), "登录").performClick();
        assertEquals(LoginAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInListsReloadStoreStatesAndSurviveBadAnswers() throws Exception {
        login();
        // One order stays pendingPayment and the other is canceled, so each list starts with
        // exactly one row.
        String unpaid = order(false);
        String canceled = order(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "order")).setup().get();
        ListView uncomplete = (ListView) main.findViewById(R.id.order_uncomplete_lv);
        ListView complete = (ListView) main.findViewById(R.id.order_complete_lv);
        waitForRows(uncomplete, 1);
        waitForRows(complete, 1);
        assertNotNull(find(row(uncomplete, 0), unpaid));
        assertEquals("市第一人民医院", new OrderStateDaoImpl(main).findBySn(unpaid).getHos());
        // The canceled order is not stored: the DAO's result for it carries a null sn.
        assertNull(new OrderStateDaoImpl(main).findBySn(canceled).getSn());

        // the "已完成" tab shows the finished list
        find(main.findViewById(R.id.order_tablayout), main.getString(R.string.order_complete)).performClick();
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertNotNull(find(row(complete, 0), canceled));

        // pull to refresh, then the "refreshOrder" broadcast, each reload the lists
        order(true);
        View layout = main.findViewById(R.id.order_refreshlayout);
        long t = SystemClock.uptimeMillis();
        // A down at y 10 followed by a move to y 300 drags 290 pixels downward, which the refresh
        // layout takes as a pull.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        // The order made just above is canceled, so this refresh must bring the finished list to
        // two rows.
        waitForRows(complete, 2);
        order(false);
        main.sendBroadcast(new Intent("refreshOrder"));
        waitForRows(uncomplete, 2);
        settle();

        // answers that are no order list ("" is HttpUtils' answer when the server cannot be reached) change nothing
        Adapter unfinished = uncomplete.getAdapter();
        Adapter finished = complete.getAdapter();
        OrderFragment fragment = (OrderFragment) main.getFragmentManager().findFragmentByTag(MainActivity.OrderSPEC);
        // Calls onPostExecute directly on the test thread with an empty answer, an HTML error page
        // and a server error object; none of these is an order list.
        for (String answer : new String[]{"", "<html>502</html>", "{\"type\":\"error\",\"content\":\"服务器错误\"}"}) {
            fragment.new UnFinishOrderTask().onPostExecute(answer);
            fragment.new FinishOrderTask().onPostExecute(answer);
        }
        // The same adapter instances mean the bad answers neither replaced nor cleared the lists.
        assertSame(unfinished, uncomplete.getAdapter());
        assertSame(finished, complete.getAdapter());
    }

    @Test
    public void storesEachStateAndStopsLoadingWhenTheServerIsDown() throws Exception {
        login();
        String unpaid = order(false);
        String accept = order("pendingAccept", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "order")).setup().get();
        waitForRows((ListView) main.findViewById(R.id.order_uncomplete_lv), 2);
        assertEquals("pendingPayment", new OrderStateDaoImpl(main).findBySn(unpaid).getOrderstate());
        assertEquals("pendingAccept", new OrderStateDaoImpl(main).findBySn(accept).getOrderstate());

        // With serverDown set the refresh request fails, and the loading dialog it opens must
        // still be dismissed.
        serverDown = true;
        ((OrderFragment) main.getFragmentManager().findFragmentByTag(MainActivity.OrderSPEC)).onRefresh();
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    /** An order of the logged-in user, booked with PayOrderAty's params, maybe canceled. */
    private String order(boolean cancel) throws Exception {
        // Reuses the base order helper with the pendingPayment status, then cancels through
        // URL_ORDER_OFF with the user's key when asked.
        String sn = order("pendingPayment", 0);
        if (cancel) {
            HttpUtils.postResponseString(Constants.URL_ORDER_OFF, "userkey="
                    + context().getSharedPreferences("user", 0).getString("userkey", "") + "&sn=" + sn);
        }
        return sn;
    }

    /** The last view under root whose text holds this text, or null. */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // An empty result gives null, so callers can assert presence with assertNotNull.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }
}
