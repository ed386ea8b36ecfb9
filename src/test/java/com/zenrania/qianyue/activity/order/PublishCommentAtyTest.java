/*
 * Checks review submission for a completed order. An empty comment shows an inline error. A filled
 * one with two star ratings posts the review, toasts, and broadcasts "refreshOrder" so the orders
 * tab reloads. A second submit for the same sn is refused. shows() walks the view tree for exact
 * text matches, and the stored review is read back from the hospital comment endpoint.
 */
package com.zenrania.qianyue.activity.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishCommentAtyTest extends AppTestBase {

    /**
     * Recurses through every child and ORs the results, so a match anywhere below returns true; it
     * compares the whole text exactly, unlike findViewsWithText.
     */
    private static boolean shows(View view, String text) {
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void reviewsACompletedOrderOnce() throws Exception {
        login();
        String sn = order("completed", 4);
        // as the completed row's "comment" button opens it
        Intent intent = new Intent(context(), PublishCommentAty.class).putExtra("sn", sn);
        final PublishCommentAty aty = Robolectric.buildActivity(PublishCommentAty.class, intent).setup().get();
        click(aty, R.id.pc_submit);
        assertTrue(shows(aty.getWindow().getDecorView(), "评论内容不能为空"));

        // Third expertise star and second attitude star, read back below as ratings 3 and 2.
        click(aty, R.id.pc_ab_star3);
        click(aty, R.id.pc_at_star2);
        type(aty, R.id.pc_content, "陪诊细心");
        click(aty, R.id.pc_submit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return aty.isFinishing();
            }
        });
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Only the latest broadcast is checked, so the refresh must be the last one sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("refreshOrder", sent.get(sent.size() - 1).getAction());
        JSONObject review = new JSONObject(HttpUtils.postResponseString(Constants.URL_HOSPT_COMMENT, "hospitalId=1"))
                .getJSONArray("reviews").getJSONObject(0);
        assertEquals("陪诊细心", review.getString("content"));
        assertEquals(3, review.getInt("expertise"));
        assertEquals(2, review.getInt("attitude"));

        // A new screen with the same sn: the server rejects the repeat, and the screen toasts that
        // the order was already reviewed.
        PublishCommentAty again = Robolectric.buildActivity(PublishCommentAty.class, intent).setup().get();
        type(again, R.id.pc_content, "再评一次");
        click(again, R.id.pc_submit);
        waitForToast("您已经评论过了");
    }
}
