/*
 * Exercises the settings screen's address fields and its memory reset dialog. Before each test the
 * card's default DP address is set to the server's, so both fields start with that address. The
 * address test saves a new default address to the card by tapping the field's save icon, and shows
 * that a tap just beside the icon saves nothing. It also checks that a saved discovery address is
 * shown again by a new settings screen while the card's root discovery address stays unchanged.
 * The reset test picks each reset option in turn and checks what leaves the card and the home
 * list.
 */
package com.valnero.lpaoma.activity.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.valnero.lpa.ui.ui.customui.InputEditTextView;
import com.valnero.lpaoma.R;
import com.valnero.lpaoma.StartedAppTest;
import com.valnero.standin.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityAddressResetTest extends StartedAppTest {

    /** Runs after the home screen has started, which does not read this address. */
    @Before
    public void setDefaultDpAddress() {
        phone.card.setDefaultDpAddress(phone.server.getAddress());
    }

    @Test
    public void addressesReadWrittenAndDsCachedPerEid() {
        SettingActivity settings = open();
        InputEditTextView dp = settings.findViewById(R.id.et_dp_address);
        InputEditTextView ds = settings.findViewById(R.id.et_ds_address);
        String server = phone.server.getAddress();
        // Both fields are filled by background reads, so the wait covers both at once.
        assertTrue(Phone.idleUntil(() -> server.equals(dp.getText()) && server.equals(ds.getText()), 10000));

        dp.setText("http://127.0.0.1:9/dp");
        // A tap on the text just left of the save icon saves nothing.
        tap(dp, dp.getResources().getDrawable(R.drawable.ic_save, null).getMinimumWidth() + 8);
        // Long enough for any write to reach the card, before checking that none did.
        Phone.idleFor(500);
        assertEquals(server, phone.card.getDefaultDpAddress());
        tapSave(dp);
        // A tap on the icon does save, and the card's default address changes.
        assertTrue(Phone.idleUntil(() -> "http://127.0.0.1:9/dp".equals(phone.card.getDefaultDpAddress()), 10000));

        ds.setText("http://127.0.0.1:9/ds");
        tapSave(ds);
        // A new settings screen must show the saved discovery address even though the card's root
        // address below was not written.
        InputEditTextView reopenedDs = open().findViewById(R.id.et_ds_address);
        assertTrue(Phone.idleUntil(() -> "http://127.0.0.1:9/ds".equals(reopenedDs.getText()), 10000));
        assertEquals(server, phone.card.getRootDsAddress());

        // A hint set later is the one the field shows again once it loses focus.
        ds.setHint("Discovery server");
        // Focusing the discovery edit and then the DP edit makes the discovery field lose focus,
        // and that is when it shows its hint again.
        ds.getChildAt(1).requestFocus();
        dp.getChildAt(1).requestFocus();
        assertEquals("Discovery server", ((EditText) ds.getChildAt(1)).getHint().toString());
    }

    @Test
    public void memoryResetEachOption() {
        SettingActivity settings = open();
        InputEditTextView dp = settings.findViewById(R.id.et_dp_address);
        // Waits for the address to load, so that the reset's clearing shows up as a change.
        assertTrue(Phone.idleUntil(() -> !dp.getText().isEmpty(), 10000));

        reset(settings, R.id.rd_resetDefaultSmdpAddress);
        assertTrue(Phone.idleUntil(() -> dp.getText().isEmpty(), 10000));
        assertEquals("", phone.card.getDefaultDpAddress());
        // Resetting the default address empties it on the card but leaves all three profiles in
        // place.
        assertEquals(3, phone.card.getProfiles().size());

        reset(settings, R.id.rd_deleteFieldLoadedTestProfiles);
        // Removing field-loaded test profiles takes only the profile with the second ICCID,
        // leaving two rows.
        assertTrue(Phone.idleUntil(() -> list.getCount() == 2, 40000));
        assertNull(phone.card.findProfile("89860098765432109876"));

        reset(settings, R.id.rd_deleteOperationalProfiles);
        // Removing operational profiles then takes the first ICCID's profile, leaving one row.
        assertTrue(Phone.idleUntil(() -> list.getCount() == 1, 40000));
        assertNull(phone.card.findProfile("89860012345678901234"));
    }

    private SettingActivity open() {
        return open(R.id.nav_setting, SettingActivity.class);
    }

    private static void reset(SettingActivity settings, int option) {
        settings.findViewById(R.id.tv_reset).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(option)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A tap on the field's save icon (its right end) while it has focus. */
    private static void tapSave(InputEditTextView field) {
        tap(field, 1);
    }

    /** A tap through the window this many pixels left of the field's right end, while it has focus. */
    private static void tap(InputEditTextView field, int fromRight) {
        // Child 1 is the field's EditText, the same view the address test casts when reading the
        // hint.
        View edit = field.getChildAt(1);
        edit.requestFocus();
        int[] at = new int[2];
        // Window coordinates, because the event goes to the root view: x is fromRight pixels in
        // from the edit's right edge, and y is its vertical middle.
        edit.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, and the checks above show that this is enough for a save to
        // run.
        edit.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                at[0] + edit.getWidth() - fromRight, at[1] + edit.getHeight() / 2, 0));
    }
}
