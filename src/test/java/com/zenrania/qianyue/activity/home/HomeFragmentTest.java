/*
 * Checks two buttons on the home tab: the offers button when there is nothing to offer, and the
 * round button. The round button opens the escort list only when no escort offer is stored
 * locally.
 */
package com.zenrania.qianyue.activity.home;

import android.view.View;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.MainActivity;
import com.zenrania.qianyue.bean.accomlist.AccomDbBean;
import com.zenrania.qianyue.db.AccompanyDaoImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void roundButtonFollowsLocalOffersAndNoDiscounts() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(activity, R.id.home_ll_preferential);
        // The click only idles the main looper once, so this toast must appear without waiting for
        // background work.
        assertEquals("暂无优惠信息", ShadowToast.getTextOfLatestToast());

        // no escort offer stored: the list of escorts opens
        click(activity, R.id.home_fab);
        assertEquals(AccompanyListAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // one stored offer: "nobody accepted" (as the code has it), nothing opens
        AccomDbBean offer = new AccomDbBean();
        offer.setSn("201605200001");
        offer.setServerId("501");
        // Storing one offer in the local escort table changes what the round button does.
        new AccompanyDaoImpl(activity).insert(offer);
        click(activity, R.id.home_fab);
        // Nothing starts; instead, exactly one view showing 没有人抢单 appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "没有人抢单", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
