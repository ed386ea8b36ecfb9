/*
 * Exercises the patient list together with the add and edit screens it starts for a result. The
 * list starts a screen; open() builds that screen from the captured request and keeps the request
 * and the screen in fields. Later, backTo() hands the screen's result code back to the list and
 * waits for a new adapter. One test adds a patient after three refused saves, puts the rows into
 * delete mode, edits the patient after the same refusals and deletes it. After each step it checks
 * both the list and the local database.
 */
package com.zenrania.qianyue.activity.personal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.PatientDaoImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PatientListAtyTest extends AppTestBase {

    /**
     * The request and screen of the latest open(); backTo() reads both, so each open() must come
     * before its backTo().
     */
    private Intent request;
    private Activity opened;

    private <T extends Activity> T open(PatientListAty list, Class<T> screen) {
        // Takes the next for-result start recorded on the list and fails if it targets a different
        // screen.
        request = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), request.getComponent().getClassName());
        opened = Robolectric.buildActivity(screen, request).setup().get();
        return screen.cast(opened);
    }

    private static boolean shows(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must carry the text; zero matches and duplicate matches both count as
        // not shown.
        return found.size() == 1;
    }

    // Types name, phone and emergency phone (ids[0..2]), saves (ids[3]), checks the Snackbar, lets it go.
    private static void saveShows(Activity a, int[] ids, String message, String... fields) {
        for (int i = 0; i < 3; i++) {
            ((TextView) a.findViewById(ids[i])).setText(fields[i]);
        }
        click(a, ids[3]);
        assertTrue(message, shows(a, message));
        // Moves the main looper two seconds ahead so the message is gone before the next save
        // looks for its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String pickBirthday(Activity a, int id, int year, int month, int day) throws Exception {
        click(a, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so (1950, 4, 6) reads back as "1950-5-6" and
        // (1960, 11, 31) as "1960-12-31".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // The screen opened for a result closes; the list takes its result and reloads from the server.
    private PatientBean backTo(final PatientListAty list, String toast, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the screen has finished and a toast exists, before that toast's
                // text is compared.
                return opened.isFinishing() && ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        final ListView lv = (ListView) list.findViewById(R.id.patient_lv);
        // The list puts in a new adapter when it reloads, so this kept reference lets the wait
        // detect the reload by identity.
        final Object before = lv.getAdapter();
        // Only the result code goes back; the data Intent is null.
        shadowOf(list).receiveResult(request, shadowOf(opened).getResultCode(), null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter() != before;
            }
        });
        settle();
        assertEquals(rows, lv.getAdapter().getCount());
        // With zero rows there is no first item, so null is returned.
        return rows == 0 ? null : (PatientBean) lv.getAdapter().getItem(0);
    }

    @Test
    public void addsWithChecksAndBirthdayEditsWithChecksAndDeletes() throws Exception {
        login();
        PatientListAty list = Robolectric.buildActivity(PatientListAty.class).setup().get();
        settle();
        // An account with no patients shows the placeholder asking to add one.
        assertTrue(shows(list, "暂无常用患者信息，请添加"));

        click(list, R.id.patient_add);
        AddPatientAty add = open(list, AddPatientAty.class);
        int[] ids = {R.id.addpatient_name, R.id.addpatient_phone, R.id.addpatient_emerphone, R.id.addpatient_save};
        // Three refused saves: a blank name, a 10-digit phone and a 10-digit emergency phone; each
        // leaves the screen open.
        saveShows(add, ids, "姓名和联系人号码不能为空", "", "13912345678", "13812345678");
        saveShows(add, ids, "电话号码必须为11位", "张三", "1391234567", "13812345678");
        saveShows(add, ids, "电话号码必须为11位", "张三", "13912345678", "1381234567");
        ((TextView) add.findViewById(R.id.addpatient_emerphone)).setText("13812345678");
        assertEquals("1950-5-6", pickBirthday(add, R.id.addpatient_age, 1950, 4, 6));
        click(add, R.id.addpatient_save);
        assertEquals("1950-5-6", backTo(list, "添加成功", 1).getBirthday());
        PatientDaoImpl dao = new PatientDaoImpl(list);
        // The saved patient is also stored in the local database.
        assertEquals("张三", dao.query().get(0).getName());

        ListView lv = (ListView) list.findViewById(R.id.patient_lv);
        View row = lv.getChildAt(0);
        // The long-press listener is called directly for row 0; it puts the rows into delete mode,
        // so the checkbox shows.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, 0, 0);
        assertTrue(row.findViewById(R.id.cb_delete).isShown());

        lv.performItemClick(row, 0, 0);
        UpdatePatient edit = open(list, UpdatePatient.class);
        ids = new int[]{R.id.updatepatient_name, R.id.updatepatient_phone, R.id.updatepatient_emerphone, R.id.updatepatient_save};
        // A name made of one space is refused just like an empty name.
        saveShows(edit, ids, "姓名和联系人号码不能为空", " ", "13912345678", "13812345678");
        saveShows(edit, ids, "电话号码必须为11位", "张四", "1391234567", "13812345678");
        saveShows(edit, ids, "电话号码必须为11位", "张四", "13912345678", "1381234567");
        ((TextView) edit.findViewById(R.id.updatepatient_emerphone)).setText("13812345678");
        assertEquals("1960-12-31", pickBirthday(edit, R.id.updatepatient_age, 1960, 11, 31));
        click(edit, R.id.updatepatient_woman);
        click(edit, R.id.updatepatient_save);
        PatientBean onServer = backTo(list, "修改成功", 1);
        assertEquals("张四", onServer.getName());
        // Choosing the woman option saves gender "female" both on the server and in the local row.
        assertEquals("female", onServer.getGender_key());
        assertEquals("female", dao.query().get(0).getGender_key());

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // The delete button is looked up by an id from the add-patient namespace, but on the edit
        // screen.
        click(open(list, UpdatePatient.class), R.id.addpatient_delete);
        backTo(list, "删除成功", 0);
        // After the delete, both the list and the local database are empty.
        assertTrue(dao.query().isEmpty());
    }
}
