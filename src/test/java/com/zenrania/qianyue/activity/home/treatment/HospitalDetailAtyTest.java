/*
 * Robolectric tests for the hospital detail screen, run against the test server. The first test
 * opens hospital 1 from the treatment list and checks its text, logo, department-filtered doctor
 * lists, review figures, favourite toggle and hand-off to booking. The second test checks how an
 * unknown hospital's empty answers are shown. The third test holds chosen requests at the proxy
 * lookup so that doctor answers arrive late or after the screen is gone. Lists are refilled by
 * replacing adapters, which newAdapter detects by identity. The server is shared with other tests,
 * so review figures are read back from it rather than fixed.
 */
package com.zenrania.qianyue.activity.home.treatment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.home.convention.ConventionEditOrderAty;
import com.zenrania.qianyue.bean.hospital.HospitalBean;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HospitalDetailAtyTest extends AppTestBase {

    @Test
    public void showsHospitalExpertsReviewsAndBooks() throws Exception {
        // The detail screen is opened through the treatment list so that it gets the intent the
        // app itself builds.
        TreatmentActivity treatment = Robolectric.buildActivity(TreatmentActivity.class).setup().get();
        ListView hospitals = (ListView) treatment.findViewById(R.id.treatment_lv);
        newAdapter(hospitals, null);
        // Row 0 is hospital 1, whose name, address and phone the seed supplies.
        hospitals.getAdapter().getView(0, null, hospitals).findViewById(R.id.treatment_item_detail_more).performClick();
        Intent intent = shadowOf(treatment).getNextStartedActivity();
        final HospitalDetailAty activity = Robolectric.buildActivity(HospitalDetailAty.class, intent).setup().get();
        assertEquals("市第一人民医院", text(activity, R.id.hospital_detail_name));
        assertEquals("市中心健康路1号", text(activity, R.id.hospital_detail_loaction));
        assertEquals("0571-81230001", text(activity, R.id.hospital_detail_contact));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hospital_detail_topthree).getVisibility());
        final ImageView logo = (ImageView) activity.findViewById(R.id.hospital_detail_logo);
        // The logo arrives after setup, so the test waits for the server's bitmap instead of
        // checking at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the server's 16 px picture in place of the layout's default
                return logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 16;
            }
        });

        final ListView departments = (ListView) activity.findViewById(R.id.hospital_department_lv);
        final ListView doctors = (ListView) activity.findViewById(R.id.hospital_doctor_lv);
        // The first doctor list belongs to department 0; in the seed it has 2 of the 3
        // departments' doctors shown as 2 rows.
        newAdapter(doctors, null);
        assertEquals(3, departments.getAdapter().getCount());
        assertEquals(2, doctors.getAdapter().getCount());
        assertEquals("王建国", rowText(doctors, 0, R.id.doctor_item_name));
        assertEquals("出诊信息：星期一上午; 星期三下午; ", rowText(doctors, 0, R.id.doctor_item_schedule));
        // The current adapter is kept so that newAdapter waits for its replacement rather than
        // accepting the list already shown.
        ListAdapter shown = doctors.getAdapter();
        // The department click is simulated with no view, position 1 and id 1.
        departments.performItemClick(null, 1, 1);
        newAdapter(doctors, shown);
        assertEquals(1, doctors.getAdapter().getCount());
        assertEquals("张伟", rowText(doctors, 0, R.id.doctor_item_name));
        assertEquals("出诊信息：星期三上午; 星期六上午; ", rowText(doctors, 0, R.id.doctor_item_schedule));
        // a department without doctors clears the list
        shown = doctors.getAdapter();
        departments.performItemClick(null, 2, 2);
        newAdapter(doctors, shown);
        assertEquals(0, doctors.getAdapter().getCount());

        // Opening the comprehensive tab shows the review layout, and the reviews and figures are
        // loaded after that.
        click(activity, R.id.hospital_detail_comprehensive);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hospital_detail_comprehensivelayout).getVisibility());
        final ListView reviews = (ListView) activity.findViewById(R.id.lv_host_evaluate);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the list and the attitude text must be present, so the test waits for both
                // before reading.
                return reviews.getAdapter() != null && !text(activity, R.id.tv_attitude).isEmpty();
            }
        });
        // other tests may review this hospital: the figures are the server's, the oldest review the seed's
        JSONObject figures = new JSONObject(HttpUtils.postResponseString(Constants.URL_HOSPT_TYPE, "hospitalId=1"));
        assertEquals(figures.getString("score"), text(activity, R.id.tv_zhongHePingFen));
        assertEquals(figures.getString("attitude"), text(activity, R.id.tv_attitude));
        assertEquals(figures.getString("expertise"), text(activity, R.id.tv_capacity));
        assertEquals("好评:" + figures.getInt("positiveCount"), text(activity, R.id.tv_comment_good));
        assertEquals("中评:" + figures.getInt("moderateCount"), text(activity, R.id.tv_comment_middle));
        assertEquals("差评:" + figures.getInt("negativeCount"), text(activity, R.id.tv_comment_bad));
        // The last row is the oldest review, the seed's, and the row count must equal the sum of
        // the three counts.
        int last = reviews.getAdapter().getCount() - 1;
        assertEquals(figures.getInt("positiveCount") + figures.getInt("moderateCount") + figures.getInt("negativeCount"), last + 1);
        // The reviewer's phone is shown masked in the seed row.
        assertEquals("1360000****", rowText(reviews, last, R.id.tv_comment_name));
        assertEquals("服务一般", rowText(reviews, last, R.id.tv_comment_hospital));
        assertEquals("2024-04-02 14:30:00", rowText(reviews, last, R.id.tv_comment_time));

        // The favourite count is read before the click, so the wait below expects exactly one more
        // entry. The icon changes at once; the server entry appears later.
        final int loved = favourites();
        click(activity, R.id.hospital_detail_love);
        assertEquals(R.mipmap.love_selected, shadowOf(((ImageView) activity.findViewById(R.id.hospital_detail_love)).getDrawable()).getCreatedFromResId());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return favourites() == loved + 1;
            }
        });

        // Booking passes hosId "1", and the booking form built from that intent shows the hospital
        // name.
        click(activity, R.id.hospital_detail_convention);
        Intent booking = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConventionEditOrderAty.class.getName(), booking.getComponent().getClassName());
        assertEquals("1", booking.getStringExtra("hosId"));
        ConventionEditOrderAty edit = Robolectric.buildActivity(ConventionEditOrderAty.class, booking).setup().get();
        assertEquals("市第一人民医院", text(edit, R.id.con_eo_hosname));
    }

    @Test
    public void unknownHospitalShowsEmptyAnswers() throws Exception {
        // The server knows no hospital 99, so every answer for it is empty.
        HospitalBean bean = new HospitalBean();
        bean.setId("99");
        bean.setName("未知医院");
        Intent intent = new Intent(context(), HospitalDetailAty.class).putExtra("hospitalBean", bean);
        final HospitalDetailAty activity = Robolectric.buildActivity(HospitalDetailAty.class, intent).setup().get();
        // Without a logo from the server, the layout's default image stays in place.
        assertEquals(R.mipmap.image_default, shadowOf(((ImageView) activity.findViewById(R.id.hospital_detail_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.hospital_detail_topthree).getVisibility());
        final ListView reviews = (ListView) activity.findViewById(R.id.lv_host_evaluate);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reviews.getAdapter() != null && !text(activity, R.id.tv_attitude).isEmpty();
            }
        });
        // Settling after the wait gives later replies, such as departments, time to arrive before
        // the absence checks.
        settle();
        assertEquals("0.0", text(activity, R.id.tv_zhongHePingFen));
        assertEquals("好评:0", text(activity, R.id.tv_comment_good));
        assertEquals(0, reviews.getAdapter().getCount());
        // no departments: no list, no error message, and no doctors asked for
        assertEquals(null, ((ListView) activity.findViewById(R.id.hospital_department_lv)).getAdapter());
        assertEquals(null, ((ListView) activity.findViewById(R.id.hospital_doctor_lv)).getAdapter());
        ArrayList<View> found = new ArrayList<>();
        // The whole window is searched for the error string, so any view showing it would fail the
        // test.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.response_data_error), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, found.size());
    }

    @Test
    public void lateDoctorAnswersNeitherReplaceNewerOnesNorReachALeftScreen() throws Exception {
        // department and doctor requests wait at the proxy choice while held[0] names them
        final String[] held = {"hospitalDeptid=102"};
        // The latch and the held text are held in one-element arrays so the anonymous selector
        // sees the values reassigned later in the test.
        final CountDownLatch[] gate = {new CountDownLatch(1)};
        final ProxySelector normal = ProxySelector.getDefault();
        // The replaced default selector is consulted for each connection's URI. Any URI containing
        // held[0] blocks here for up to 10 seconds until the gate opens.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    if (uri.toString().contains(held[0])) {
                        gate[0].await(10, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                }
                // The original selector still chooses the proxy, so a held request goes on
                // normally once it is released.
                return normal.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            HospitalBean bean = new HospitalBean();
            bean.setId("1");
            Intent intent = new Intent(context(), HospitalDetailAty.class).putExtra("hospitalBean", bean);
            ActivityController<HospitalDetailAty> screen = Robolectric.buildActivity(HospitalDetailAty.class, intent).setup();
            ListView departments = (ListView) screen.get().findViewById(R.id.hospital_department_lv);
            ListView doctors = (ListView) screen.get().findViewById(R.id.hospital_doctor_lv);
            newAdapter(doctors, null);
            ListAdapter shown = doctors.getAdapter();
            // 骨科 answers after 眼科, which has no doctors
            departments.performItemClick(null, 1, 1);
            departments.performItemClick(null, 2, 2);
            newAdapter(doctors, shown);
            gate[0].countDown();
            settle();
            // The late answer for department 1 must not replace the newer empty list.
            assertEquals(0, doctors.getAdapter().getCount());

            // the user leaves while the doctors and, on a second screen, the departments are asked for; both then fail
            gate[0] = new CountDownLatch(1);
            held[0] = "query.jhtml?hospital";
            departments.performItemClick(null, 1, 1);
            // A second screen is built and destroyed at once, while its department request is
            // held.
            Robolectric.buildActivity(HospitalDetailAty.class, intent).setup().pause().stop().destroy();
            screen.pause().stop().destroy();
            // With the server down, the held requests fail when they are released, and they fail
            // after both screens are destroyed.
            serverDown = true;
            gate[0].countDown();
            // No assertion follows; the test passes if these late failures reach neither destroyed
            // screen with an error.
            settle();
        } finally {
            // Opening the gate in finally stops an early failure from leaving requests blocked for
            // 10 seconds. Restoring the selector keeps the stall out of later tests.
            gate[0].countDown();
            ProxySelector.setDefault(normal);
        }
    }

    /**
     * Waits for a non-null adapter that is a different object from old; passing null accepts any
     * adapter.
     */
    private static void newAdapter(final ListView list, final ListAdapter old) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter() != old;
            }
        });
    }

    /** How often the server holds hospital 1 as a favourite (its test API has no reader for this). */
    private static int favourites() throws Exception {
        // The private favourites list is read by reflection, and entries equal to "1" are counted
        // while the server object is locked.
        Field field = BackendServer.class.getDeclaredField("favourites");
        field.setAccessible(true);
        synchronized (server) {
            return Collections.frequency((List<?>) field.get(server), "1");
        }
    }

    /**
     * A fresh row view is built from the adapter, so the list need not be laid out on screen.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
