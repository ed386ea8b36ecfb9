/*
 * Robolectric tests for the treatment screen. The first test opens it from the home tile and
 * checks that hospitals open for service are listed and cached, in server order, in the local
 * hospital table. It then filters by hospital through the popup, restores the full list and sets
 * the area and sort labels. The second test checks that, with the server down, both this list and
 * the detail screen's departments end in the response_fail toast.
 */
package com.zenrania.qianyue.activity.home.treatment;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.MainActivity;
import com.zenrania.qianyue.bean.hospital.HospitalBean;
import com.zenrania.qianyue.db.HospitalDaoImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TreatmentActivityTest extends AppTestBase {

    @Test
    public void listsCachesAndFiltersHospitals() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The treatment tile's intent is used so that the activity starts as the app starts it.
        click(main, R.id.home_ll_treatment);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TreatmentActivity.class.getName(), intent.getComponent().getClassName());
        final TreatmentActivity activity = Robolectric.buildActivity(TreatmentActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.treatment_lv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // hospital 3 is not open for service
        assertEquals(2, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.treatment_item_name);
        assertEquals("市中医院", name.getText().toString());
        // The cache keeps the server's order: row 0 is 市第一人民医院 and row 1 carries 0571-81230002.
        List<HospitalBean> cached = new HospitalDaoImpl(activity).query();
        assertEquals(2, cached.size());
        assertEquals("市第一人民医院", cached.get(0).getName());
        assertEquals("0571-81230002", cached.get(1).getPhone());

        ListView hospitals = popupList(activity, R.id.treatment_hospital_type, R.id.treat_hos_window_lv);
        // Row 0 of the hospital popup is "全部医院", so the hospitals start at position 1 and position
        // 2 is 市中医院.
        assertEquals("全部医院", hospitals.getAdapter().getItem(0));
        hospitals.performItemClick(null, 2, 2);
        assertEquals("市中医院", ((TextView) activity.findViewById(R.id.treatment_hospital_type)).getText().toString());
        // The filtered adapter is read straight after the click, so filtering applies without a
        // wait.
        ListAdapter shown = list.getAdapter();
        assertEquals(1, shown.getCount());
        name = (TextView) shown.getView(0, null, list).findViewById(R.id.treatment_item_name);
        assertEquals("市中医院", name.getText().toString());
        // Choosing position 0 restores the label and all 2 hospitals.
        popupList(activity, R.id.treatment_hospital_type, R.id.treat_hos_window_lv).performItemClick(null, 0, 0);
        assertEquals("全部医院", ((TextView) activity.findViewById(R.id.treatment_hospital_type)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        // For the area and sort popups, only the label text is checked.
        popupList(activity, R.id.treatment_area, R.id.treat_area_window_lv).performItemClick(null, 2, 2);
        assertEquals("城东区", ((TextView) activity.findViewById(R.id.treatment_area)).getText().toString());
        popupList(activity, R.id.treatment_sort, R.id.treat_sort_window_lv).performItemClick(null, 2, 2);
        assertEquals("评价最高", ((TextView) activity.findViewById(R.id.treatment_sort)).getText().toString());
    }

    @Test
    public void unreachableServerShowsResponseFail() throws Exception {
        // The server is set to fail before the activity is built, so its first request already
        // fails.
        serverDown = true;
        final String fail = context().getString(R.string.response_fail);
        TreatmentActivity activity = Robolectric.buildActivity(TreatmentActivity.class).setup().get();
        waitForToast(fail);
        // After the failure no adapter is set on the list.
        assertEquals(null, ((ListView) activity.findViewById(R.id.treatment_lv)).getAdapter());

        // the detail screen's department list meets the same failure
        ShadowToast.reset();
        HospitalBean bean = new HospitalBean();
        bean.setId("1");
        Intent intent = new Intent(context(), HospitalDetailAty.class).putExtra("hospitalBean", bean);
        Robolectric.buildActivity(HospitalDetailAty.class, intent).setup();
        waitForToast(fail);
    }

    /**
     * Clicks the label, takes the latest popup the application opened, asserts it is showing and
     * returns its list.
     */
    private static ListView popupList(TreatmentActivity activity, int label, int listId) {
        click(activity, label);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals(true, popup.isShowing());
        return (ListView) popup.getContentView().findViewById(listId);
    }
}
