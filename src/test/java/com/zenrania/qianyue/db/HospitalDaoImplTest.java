/*
 * Under Robolectric, the hospital DAO must sort rows by id as a number even though ids are
 * strings, ignore an insert whose id is already stored, and update and delete by id. The final
 * query runs on a new DAO, so the rows outlive the object that wrote them.
 */
package com.zenrania.qianyue.db;

import com.zenrania.qianyue.bean.hospital.HospitalBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HospitalDaoImplTest {

    @Test
    public void keepsHospitalsByNumericId() {
        HospitalDao dao = new HospitalDaoImpl(RuntimeEnvironment.getApplication());
        dao.insert(hospital("10", "十院"));
        dao.insert(hospital("9", "九院"));
        dao.insert(hospital("2", "二院"));
        // sorted as numbers, read back as text
        List<HospitalBean> rows = dao.query();
        // Sorted as text this would read "10", "2", "9"; the expected "2", "9", "10" needs numeric
        // order.
        assertEquals("2", rows.get(0).getId());
        assertEquals("9", rows.get(1).getId());
        assertEquals("10", rows.get(2).getId());
        // The helper appends the id to the phone prefix, so id "9" gives "0571-00000009".
        assertEquals("0571-00000009", rows.get(1).getPhone());
        // an id already stored is refused and the first row stays; update and delete go by id
        dao.insert(hospital("10", "重复"));
        dao.update(hospital("2", "第二医院"));
        dao.delete(9);
        rows = new HospitalDaoImpl(RuntimeEnvironment.getApplication()).query();
        assertEquals(2, rows.size());
        assertEquals("第二医院", rows.get(0).getName());
        assertEquals("地址2", rows.get(0).getAddress());
        assertEquals("十院", rows.get(1).getName());
    }

    private static HospitalBean hospital(String id, String name) {
        HospitalBean bean = new HospitalBean();
        bean.setId(id);
        bean.setName(name);
        bean.setAddress("地址" + id);
        bean.setPhone("0571-0000000" + id);
        return bean;
    }
}
