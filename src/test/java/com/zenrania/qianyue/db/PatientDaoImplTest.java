/*
 * Follows the patient DAO from an empty table through inserts, where a repeated id keeps the first
 * row, to update by id, delete, deleteAll and a fresh insert. A second DAO instance reads what the
 * first wrote, so both use the same stored rows.
 */
package com.zenrania.qianyue.db;

import com.zenrania.qianyue.bean.patient.PatientBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatientDaoImplTest {

    private static PatientBean patient(String id, String name, String gender) {
        PatientBean p = new PatientBean();
        p.setId(id);
        p.setName(name);
        // Only the id's first character goes into the mobile, so it stays eleven digits: id "9"
        // gives "13912345679" and id "10" gives "13912345671".
        p.setMobile("1391234567" + id.charAt(0));
        p.setGender_key(gender);
        p.setBirthday("1980-1-" + id);
        return p;
    }

    @Test
    public void storesUpdatesAndDeletesPatientRowsInTheDatabaseFile() {
        PatientDao dao = new PatientDaoImpl(RuntimeEnvironment.getApplication());
        assertTrue(dao.query().isEmpty());
        dao.insert(patient("9", "张三", "male"));
        dao.insert(patient("10", "李四", "female"));
        dao.insert(patient("9", "王五", "female"));

        // A second DAO reads the same file; a repeated id keeps the first row.
        PatientDao other = new PatientDaoImpl(RuntimeEnvironment.getApplication());
        // The expected order is "10" then "9", which is neither insertion order nor ascending
        // numbers; the indexes used later rely on it, so index 1 is patient 9.
        assertEquals(Arrays.asList("10", "9"), other.findIdList());
        List<PatientBean> rows = other.query();
        assertEquals(2, rows.size());
        PatientBean nine = rows.get(1);
        assertEquals("张三", nine.getName());
        assertEquals("13912345679", nine.getMobile());
        assertEquals("male", nine.getGender_key());
        assertEquals("1980-1-9", nine.getBirthday());

        nine.setName("赵六");
        nine.setGender_key("female");
        dao.update(nine);
        rows = dao.query();
        assertEquals("李四", rows.get(0).getName());
        assertEquals("赵六", rows.get(1).getName());
        assertEquals("female", rows.get(1).getGender_key());

        dao.delete("10");
        assertEquals(Arrays.asList("9"), dao.findIdList());
        // A second delete of an id that is already gone must pass without error.
        dao.delete("10");
        dao.insert(patient("1", "孙七", "male"));
        dao.deleteAll();
        assertTrue(dao.query().isEmpty());
        dao.insert(patient("2", "周八", "male"));
        assertEquals(Arrays.asList("2"), dao.findIdList());
    }
}
