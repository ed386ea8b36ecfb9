/*
 * The order-state DAO must store rows in the database file named MySqliteOpenHelper.DB_NAME, keep
 * the first row inserted for each sn, and change a row only through update. For an unknown sn it
 * must return a bean whose fields are null, not null itself.
 */
package com.zenrania.qianyue.db;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.bean.order.OrderStateBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrderStateDaoImplTest extends AppTestBase {

    @Test
    public void keepsOneRowPerSnInTheDatabaseFile() {
        OrderStateDao dao = new OrderStateDaoImpl(context());
        dao.insert(state("A1", "市第一人民医院", "unserver"));
        dao.insert(state("A2", "市中医院", "servicing"));
        // A file at that path shows the rows went to an on-disk SQLite database.
        assertTrue(context().getDatabasePath(MySqliteOpenHelper.DB_NAME).isFile());

        // a second insert of one sn is ignored, an update changes the row, an update of an unknown sn adds none
        dao.insert(state("A1", "市儿童医院", "pendingPayment"));
        dao.update(state("A2", "市中医院", "finished"));
        dao.update(state("A3", "市中医院", "servicing"));

        OrderStateBean a1 = new OrderStateDaoImpl(context()).findBySn("A1");
        assertEquals("市第一人民医院", a1.getHos());
        assertEquals("unserver", a1.getOrderstate());
        assertEquals("finished", dao.findBySn("A2").getOrderstate());
        // The ids are compared as sets, so their order is not checked; A3 is absent because its
        // update added no row.
        assertEquals(new HashSet<>(Arrays.asList("A1", "A2")), new HashSet<>(dao.findOrderSn()));

        OrderStateBean missing = dao.findBySn("A3");
        assertNull(missing.getSn());
        assertNull(missing.getHos());
    }

    private static OrderStateBean state(String sn, String hos, String orderstate) {
        OrderStateBean bean = new OrderStateBean();
        bean.setSn(sn);
        bean.setHos(hos);
        bean.setOrderstate(orderstate);
        return bean;
    }
}
