/*
 * Tests how HospitalDoctorAdapter renders doctors' schedule strings, with no login or server
 * involved. Five doctors parsed with Gson cover two schedule entries, unknown days and half-days,
 * a token without a dash, an empty list and a missing list. schedule() builds a fresh row for one
 * position and reads its schedule text.
 */
package com.zenrania.qianyue.adapter;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.doctor.DoctorBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HospitalDoctorAdapterTest {

    @Test
    public void schedulesReadAsWeekdaysAndHalfDays() {
        // Tokens read day-half: 1..7 map to 星期一..星期日, am and pm map to 上午 and 下午, and each token
        // is followed by "; ".
        List<DoctorBean> doctors = new Gson().fromJson("["
                + "{'name':'甲','doctorSchedule':[{'schedule':'1-am 3-pm'},{'schedule':'2-am'}]},"
                + "{'name':'乙','doctorSchedule':[{'schedule':'7-pm 8-am 2-eve'}]},"
                + "{'name':'丙','doctorSchedule':[{'schedule':'1-am 3pm'}]},"
                + "{'name':'丁','doctorSchedule':[]},"
                + "{'name':'戊'}]", new TypeToken<List<DoctorBean>>() { }.getType());
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // For 丙, the token "3pm" has no dash, which discards the whole schedule, valid "1-am"
        // included, so the fallback text shows.
        HospitalDoctorAdapter adapter = new HospitalDoctorAdapter(RuntimeEnvironment.getApplication(), doctors);
        // only the first schedule counts
        assertEquals("出诊信息：星期一上午; 星期三下午; ", schedule(adapter, list, 0));
        // 7 is Sunday; an unknown day or half-day adds nothing but its separator
        assertEquals("出诊信息：星期日下午; 上午; 星期二; ", schedule(adapter, list, 1));
        // a token without "-", an empty and a missing schedule list
        assertEquals("出诊信息：暂无出诊信息", schedule(adapter, list, 2));
        assertEquals("出诊信息：暂无出诊信息", schedule(adapter, list, 3));
        assertEquals("出诊信息：暂无出诊信息", schedule(adapter, list, 4));
    }

    private static String schedule(HospitalDoctorAdapter adapter, ListView list, int position) {
        // A null convertView means every call inflates a new row, so nothing carries over between
        // positions.
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.doctor_item_schedule)).getText().toString();
    }
}
