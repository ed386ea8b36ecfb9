/*
 * The start-time DAO keeps one confirm time per order sn. A lookup before any insert gives a bean
 * with a null time, a repeated insert leaves the first time, delete removes the row, and update
 * rewrites only the row of its own sn.
 */
package com.zenrania.qianyue.db;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.bean.StartTimeBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StarttimeDaoImplTest extends AppTestBase {

    private static StartTimeBean start(String sn, String time) {
        StartTimeBean bean = new StartTimeBean();
        bean.setSn(sn);
        bean.setConfirmTime(time);
        return bean;
    }

    @Test
    public void keepsOneStartTimePerOrder() {
        StarttimeDao dao = new StarttimeDaoImpl(context());
        assertNull(dao.findBySn("S1").getConfirmTime());
        dao.insert(start("S1", "2024-05-12 10:20:00"));
        dao.insert(start("S1", "2024-05-12 11:00:00"));
        assertEquals("2024-05-12 10:20:00", dao.findBySn("S1").getConfirmTime());
        dao.delete("S1");
        assertNull(dao.findBySn("S1").getSn());
    }

    @Test
    public void updateRewritesOnlyItsOrder() {
        StarttimeDao dao = new StarttimeDaoImpl(context());
        dao.insert(start("S2", "2024-05-12 10:20:00"));
        dao.insert(start("S3", "2024-05-12 10:30:00"));
        dao.update(start("S2", "2024-05-12 12:00:00"));
        // the older copy of the DAO writes the same table
        new com.zenrania.fushou.db.StarttimeDaoImpl(context()).update(start("S3", "2024-05-12 13:00:00"));
        assertEquals("2024-05-12 12:00:00", dao.findBySn("S2").getConfirmTime());
        assertEquals("2024-05-12 13:00:00", dao.findBySn("S3").getConfirmTime());
    }
}
