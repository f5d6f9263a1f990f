/*
 * Opens the profile details screen from rows of the home list that StartedAppTest provides, with
 * the card holding HOME, LAB and BOOT. The helper open taps a row and builds the activity from the
 * intent the main screen started. The tests check the fields shown and that an empty nickname is
 * refused in place. They check that saving renames the profile on the card and updates the home
 * row. For deletion, HOME is refused by the app, LAB is deleted, and BOOT is refused by the card
 * under its policy rule.
 */
package com.valnero.lpa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.ui.customui.InputEditTextView;
import com.valnero.lpaoma.StartedAppTest;
import com.valnero.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileInfoActivityTest extends StartedAppTest {
    private static final String HOME = "89860012345678901234";
    private static final String LAB = "89860098765432109876";
    private static final String BOOT = "8986001112223334445";

    @Test
    public void detailsAndRename() {
        // Rows follow the card's order, so row 2 is BOOT and row 1 is LAB, as the ICCID checks
        // confirm.
        ProfileInfoActivity details = open(2);
        assertEquals(BOOT, field(details, R.id.et_iccid).getText());
        assertEquals("Valnero Bootstrap", field(details, R.id.et_profile_name).getText());
        assertEquals("Disable", field(details, R.id.et_state).getText());
        assertEquals("Provisioning", field(details, R.id.et_profile_class).getText());
        assertEquals("Ppr2", field(details, R.id.et_profile_policy_rules).getText());

        details = open(1);
        assertEquals("Test", field(details, R.id.et_profile_class).getText());
        InputEditTextView nick = field(details, R.id.et_nick_name);
        assertEquals("Lab card", nick.getText());
        nick.setText("");
        shadowOf(details).clickMenuItem(R.id.action_save);
        // The error text shows in the field's first child, which must be visible and hold
        // nickname_cannot_be_null.
        TextView error = (TextView) nick.getChildAt(0);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(details.getString(R.string.nickname_cannot_be_null), error.getText().toString());

        nick.setText("Travel");
        shadowOf(details).clickMenuItem(R.id.action_save);
        // A valid save finishes the screen once the card has the new name; the home row only
        // updates later, hence the second wait.
        assertTrue(Phone.idleUntil(details::isFinishing, 10000));
        assertEquals("Travel", phone.card.findProfile(LAB).nickname);
        TextView row = list.getChildAt(1).findViewById(R.id.tv_nick_name);
        assertTrue(Phone.idleUntil(() -> "Travel".equals(row.getText().toString()), 10000));
    }

    @Test
    public void deleteDisabledRefuseEnabledAndPolicy() {
        assertEquals(HOME, ((ProfileInfo) list.getItemAtPosition(0)).getIccid());
        ProfileInfoActivity details = open(0);
        details.findViewById(R.id.btn_delete).performClick();
        // Deleting HOME only shows cannot_delete_profile, and the profile stays on the card.
        assertEquals(details.getString(R.string.cannot_delete_profile), dialogText());
        assertNotNull(phone.card.findProfile(HOME));

        details = open(1);
        details.findViewById(R.id.btn_delete).performClick();
        // clickPositive confirms the delete dialog, which HOME never reached.
        clickPositive();
        assertTrue(Phone.idleUntil(details::isFinishing, 10000));
        assertNull(phone.card.findProfile(LAB));
        // The list drops from three rows to two, so row 1 now holds BOOT.
        assertTrue(Phone.idleUntil(() -> list.getCount() == 2, 10000));

        // PPR2: the card refuses, its result shows as the toast.
        details = open(1);
        details.findViewById(R.id.btn_delete).performClick();
        clickPositive();
        // The card's refusal reaches the toast as the result's name followed by its number in
        // brackets.
        assertTrue(Phone.idleUntil(() -> "disallowedByPolicy(3)".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNotNull(phone.card.findProfile(BOOT));
    }

    /** Taps the row and starts the screen the row asks for. */
    private ProfileInfoActivity open(int row) {
        list.getChildAt(row).performClick();
        ProfileInfoActivity a = Robolectric.buildActivity(ProfileInfoActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // 100 ms lets the screen fill its fields from the profile before they are read.
        Phone.idleFor(100);
        return a;
    }

    private static InputEditTextView field(ProfileInfoActivity a, int id) {
        return a.findViewById(id);
    }
}
