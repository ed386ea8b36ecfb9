/*
 * Tests AccompanyDaoImpl on the app's database. Offers are stored per order sn, counted, listed as
 * parents and per sn, deleted for one order or all at once, and updated. offer() builds a bean
 * with a fixed hospital name.
 */
package com.zenrania.qianyue.db;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.bean.accomlist.AccomDbBean;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class AccompanyDaoImplTest extends AppTestBase {

    private static AccomDbBean offer(String sn, String serverId, String phone) {
        AccomDbBean bean = new AccomDbBean();
        bean.setSn(sn);
        bean.setServerId(serverId);
        bean.setServerPhone(phone);
        bean.setHospitalName("市第一人民医院");
        return bean;
    }

    @Test
    public void keepsOffersByOrder() {
        AccompanyDao dao = new AccompanyDaoImpl(context());
        assertEquals(0, dao.queryParent().size());
        dao.insert(offer("B", "502", "13812345672"));
        dao.insert(offer("A", "501", "13812345671"));
        assertEquals(2, dao.getTotal());
        List<AccomDbBean> parents = dao.queryParent();
        // A was inserted second but queryParent returns it first, with its hospital name kept.
        assertEquals("A", parents.get(0).getSn());
        assertEquals("市第一人民医院", parents.get(0).getHospitalName());
        // queryChild returns the offers stored under the given sn.
        assertEquals("13812345672", dao.queryChild("B").get(0).getServerPhone());

        dao.deleteBySn("A");
        // Deleting by sn removes only that order's offer.
        assertEquals(1, dao.getTotal());
        dao.deleteAll();
        assertEquals(0, dao.getTotal());
    }

    @Test
    public void updateRewritesOnlyItsOrdersOffer() {
        AccompanyDao dao = new AccompanyDaoImpl(context());
        dao.insert(offer("A", "501", "13812345671"));
        dao.insert(offer("B", "501", "13812345671"));
        // Both offers share serverId 501, yet updating A changes only A's phone, so update does
        // not match on serverId alone.
        dao.update(offer("A", "501", "13812345679"));
        assertEquals("13812345679", dao.queryChild("A").get(0).getServerPhone());
        assertEquals("13812345671", dao.queryChild("B").get(0).getServerPhone());
    }
}
