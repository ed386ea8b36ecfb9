package com.zenrania.qianyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrania.qianyue.activity.login.LoginAty;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.wxapi.WXPayEntryActivity;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against one backend stand-in on 127.0.0.1, which the app reaches
 * through the qianyue.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Created once and kept by every test class that runs in this JVM. Users and orders carry over
     * between tests, so each test needs fresh data.
     */
    protected static BackendServer server;
    /** While true, every request goes through a proxy nobody listens on, as if the server were off. */
    protected static boolean serverDown;
    /**
     * This counter keeps newPhone's numbers apart when the clock part repeats.
     */
    private static int phones;

    @Before
    public void startServer() throws Exception {
        // Only the first test does this setup. Later tests reuse the server, its port and the
        // proxy selector.
        if (server == null) {
            server = new BackendServer();
            // Port 0 lets the system choose a free port. start's answer becomes the app's server
            // setting.
            System.setProperty("qianyue.server", server.start(0));
            final ProxySelector normal = ProxySelector.getDefault();
            // The socket is bound and then closed to get a local port with no listener. Requests
            // sent through it are refused at once rather than timing out.
            ServerSocket closed = new ServerSocket(0);
            final InetSocketAddress nowhere = new InetSocketAddress("127.0.0.1", closed.getLocalPort());
            closed.close();
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // serverDown is read on every connection, so setting it takes effect for the
                    // very next request.
                    return serverDown ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, nowhere)) : normal.select(uri);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                }
            });
        }
        // Every test starts with the server reachable and reserved service on, whatever the
        // previous test left.
        serverDown = false;
        server.setReservedService(true);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        phones++;
        // The clock gives up to 5 digits and is shifted 3 places, then the counter is added. For
        // example, 12345 and a count of 7 give 13912345007. The result stays 11 digits only while
        // the counter is under 1001.
        return String.format("139%08d", System.nanoTime() % 100000 * 1000 + phones);
    }

    /** Runs what the main looper has, until the condition holds (background tasks post to it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails with "timed out" after 10 s. The condition is checked again after each 20 ms
        // pause.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets results posted by background tasks reach the views before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets background tasks finish and their results reach the screen. */
    protected static void settle() throws Exception {
        // This waits about half a second in 20 ms steps. Work slower than that needs waitFor
        // instead.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs whatever the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity's view with the given id shows the expected text. */
    protected static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /** Waits until the latest toast shows the expected text. */
    protected static void waitForToast(final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    /** The row the list shows at this position. */
    protected static View row(ListView list, int position) {
        // Builds a fresh row (no view to reuse) rather than reading one off the screen.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens a popup with its button and taps a row of its list. */
    protected static void pick(Activity activity, int button, int list, int position) {
        click(activity, button);
        // This is the latest popup of the whole application, so it must be the one the button just
        // opened.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView listView = (ListView) popup.getContentView().findViewById(list);
        // The position is passed as the row id as well.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        // Tapping a row must dismiss the popup.
        assertFalse(popup.isShowing());
    }

    /** The newest Snackbar's text, taking the bar away. */
    protected static String snack(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The Snackbar is the last child of the content view, and its first child holds the
        // message. Removing the bar lets the next call find the next one.
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        content.removeView(bar);
        return ((TextView) bar.getChildAt(0)).getText().toString();
    }

    /** Registers a user on the server and logs in through LoginAty; returns the phone. */
    protected String login() throws Exception {
        String phone = newPhone();
        // Every test user gets the password 123456.
        server.addUser(phone, "123456");
        final LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        ((android.support.design.widget.TextInputLayout) login.findViewById(R.id.login_username)).getEditText().setText(phone);
        ((android.support.design.widget.TextInputLayout) login.findViewById(R.id.login_password)).getEditText().setText("123456");
        click(login, R.id.login_submit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // LoginAty finishing is taken as a successful login.
                return login.isFinishing();
            }
        });
        settle();
        return phone;
    }

    /**
     * Books an order for the logged-in user with PayOrderAty's params, then moves it on through the
     * app's calls and the server's own (payment made, escort 吴强 accepting and chosen, service
     * started) up to the state: pendingPayment, paid, pendingAccept, pendingStartService or
     * serviceStarted; any other state also has the escort finish after the given hours.
     */
    protected String order(String state, double hours) throws Exception {
        SharedPreferences sp = context().getSharedPreferences("user", 0);
        String key = "userkey=" + sp.getString("userkey", "");
        // The patient is added under the logged-in user's id, and its id comes back in content.id.
        String patient = new JSONObject(HttpUtils.postResponseString(Constants.URL_ADD_PATIENT,
                "name=张三&mobile=13800000000&gender=male&userid=" + sp.getString("userId", "")))
                .getJSONObject("content").getString("id");
        String sn = new JSONObject(HttpUtils.postResponseString(Constants.URL_SUBMIT_ORDER, "patientid=" + patient
                + "&hospitalid=1&" + key + "&couponCodeid=0&memo=&appointTime=2030-01-02 09:30:00"))
                .getJSONObject("content").getString("sn");
        // This gives the state's place in the chain, for example pendingAccept gives 2. Unknown
        // states give -1, which runs every step and then finishes the service.
        int stop = Arrays.asList("pendingPayment", "paid", "pendingAccept", "pendingStartService", "serviceStarted").indexOf(state);
        if (stop == 0) {
            return sn;
        }
        // The app's prepay call comes before the server is told the payment arrived.
        HttpUtils.postResponseString(Constants.URL_GET_PREPAREID, key + "&sn=" + sn);
        server.markPaid(sn);
        if (stop == 1) {
            return sn;
        }
        // Escort 1 accepts, and the answer's serverId names that escort for the select call.
        String escort = new JSONObject(server.acceptOrder(sn, 1)).getString("serverId");
        if (stop == 2) {
            return sn;
        }
        HttpUtils.postResponseString(Constants.URL_ACCOM_SELECT, key + "&sn=" + sn + "&userId=" + escort);
        if (stop == 3) {
            return sn;
        }
        // The server starts the service first, then the user confirms through the app's call.
        server.startService(sn);
        HttpUtils.postResponseString(Constants.URL_CONFIRM_START, key + "&sn=" + sn);
        if (stop < 0) {
            server.finishService(sn, hours);
        }
        return sn;
    }

    /** Waits for the given number of started pay screens; the app's own intent (with the sn) first. */
    protected static List<Intent> started(final Activity activity, final int count) throws Exception {
        final List<Intent> intents = new ArrayList<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
                    // An intent with sn goes to the front while the rest keep their order, so
                    // index 0 is the app's own.
                    intents.add(next.hasExtra("sn") ? 0 : intents.size(), next);
                }
                return intents.size() == count;
            }
        });
        return intents;
    }
}
