/*
 * Drives the profile-editing screen through its modes, which depend on the flag it is given. Each
 * open() builds a fresh ModifyUserinfo from an Intent carrying a flag, a title and a LoginResponse
 * parsed from JSON. saveShows types into the single edit field, presses save and waits for a given
 * toast. The one test covers phone validation and a successful phone save, the gender radios, the
 * layout with no flag, a gender save, and a save for a user the server does not know.
 */
package com.zenrania.qianyue.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyUserinfoTest extends AppTestBase {

    /**
     * The login JSON is turned back into a LoginResponse so the screen gets a serializable bean
     * under "loginBean", as from a caller; setup() takes the activity through create and resume.
     */
    private ModifyUserinfo open(String user, String flag, String title) {
        Intent intent = new Intent(context(), ModifyUserinfo.class).putExtra("flag", flag).putExtra("title", title)
                .putExtra("loginBean", new Gson().fromJson(user, LoginResponse.class));
        return Robolectric.buildActivity(ModifyUserinfo.class, intent).setup().get();
    }

    private static void saveShows(final ModifyUserinfo aty, String text, final String toast) throws Exception {
        ((EditText) aty.findViewById(R.id.modify_userinfo_edittext)).setText(text);
        click(aty, R.id.modify_userinfo_save);
        waitForToast(toast);
    }

    @Test
    public void phoneUnderElevenIsRefusedSaveReturnsTheUserGenderRadiosAndSaveClearCancelNoFlagAndRefusal() throws Exception {
        String phone = login();
        // The login JSON stored under "loginResponse" in the "user" preferences, reused for every
        // screen opened below.
        String user = context().getSharedPreferences("user", Context.MODE_PRIVATE).getString("loginResponse", "");
        ModifyUserinfo aty = open(user, "phone", phone);
        assertEquals("联系电话", ((TextView) aty.findViewById(R.id.modify_userinfo_item)).getText().toString());
        EditText edit = (EditText) aty.findViewById(R.id.modify_userinfo_edittext);
        assertEquals(phone, edit.getText().toString());
        click(aty, R.id.modify_userinfo_clear);
        assertEquals("", edit.getText().toString());
        // Seven digits break the 11-digit rule, so the length toast appears and the screen stays
        // open.
        saveShows(aty, "1391234", "电话号码必须为11位");
        settle();
        assertFalse(aty.isFinishing());
        String newPhone = newPhone();
        saveShows(aty, newPhone + "9", "修改成功");
        assertTrue(aty.isFinishing());
        // A successful save finishes with result code 100 and the updated bean under "backInfo".
        assertEquals(100, shadowOf(aty).getResultCode());
        assertEquals(newPhone, ((LoginResponse) shadowOf(aty).getResultIntent().getSerializableExtra("backInfo")).getPhone());

        ModifyUserinfo gender = open(user, "gender", "");
        // With the gender flag the text-entry row (type1) is hidden, and the gender label follows
        // whichever radio was clicked last.
        assertFalse(gender.findViewById(R.id.modify_userinfo_type1).isShown());
        click(gender, R.id.mu_woman);
        assertEquals("女", ((TextView) gender.findViewById(R.id.modify_userinfo_gender)).getText().toString());
        click(gender, R.id.mu_man);
        assertEquals("男", ((TextView) gender.findViewById(R.id.modify_userinfo_gender)).getText().toString());
        click(gender, R.id.modify_userinfo_cancle);
        assertTrue(gender.isFinishing());

        ModifyUserinfo noFlag = open(user, null, "");
        // Without a flag the text-entry row is visible again.
        assertTrue(noFlag.findViewById(R.id.modify_userinfo_type1).isShown());
        gender = open(user, "gender", "");
        click(gender, R.id.mu_woman);
        // Clears the toast left by the earlier save, so the wait below can only be met by this
        // save's toast.
        ShadowToast.reset();
        // Empty text is passed because a gender save takes its value from the radios; the result
        // bean carries "女".
        saveShows(gender, "", "修改成功");
        assertEquals("女", ((LoginResponse) shadowOf(gender).getResultIntent().getSerializableExtra("backInfo")).getGender());

        // A bean whose id and key the server does not know: the save is refused with "用户不存在" (user
        // does not exist) and the screen stays open.
        ModifyUserinfo stranger = open("{\"id\":\"nobody\",\"userKey\":\"none\"}", "realname", "");
        saveShows(stranger, "王五", "用户不存在");
        assertFalse(stranger.isFinishing());
    }
}
