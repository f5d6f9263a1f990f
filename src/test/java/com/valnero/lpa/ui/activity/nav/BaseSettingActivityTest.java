/*
 * Tests a settings screen whose optional rows are all shown. ShownSettingActivity replaces the two
 * channel-opening hooks: the update path gets a channel that throws a messageless IOException on
 * every command, and the LPA path opens nothing. One test sets up three UICC slots, toggles test
 * mode and picks a slot on the wheel. It then checks the saved slot, the DP address field and the
 * reloaded home list. The other checks the message shown when the update channel fails.
 */
package com.valnero.lpa.ui.activity.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.valnero.lpa.ui.ui.customui.InputEditTextView;
import com.valnero.lpa.ui.ui.customui.WheelView;
import com.valnero.lpaoma.R;
import com.valnero.lpaoma.StartedAppTest;
import com.valnero.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.UiccCardInfoBuilder;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseSettingActivityTest extends StartedAppTest {

    /** A settings screen that shows the slot picker and the test-mode switch. */
    public static class ShownSettingActivity extends BaseSettingActivity {
        @Override
        protected void initViews() {
            // One VISIBLE flag for each optional row, including the slot picker and the test-mode
            // switch.
            setViewVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        }

        /** A channel that fails with an exception that carries no message. */
        @Override
        protected void openChannelByUpdateAid() {
            // Every command sent over this channel throws an IOException whose message is null.
            update((cla, ins, p1, p2, p3, data) -> {
                throw new IOException();
            });
        }

        /**
         * Left empty so that no LPA channel is opened for this screen.
         */
        @Override
        protected void openChannelByLpaAid() {
        }
    }

    @Test
    public void testModeAndSlotPickerReinitialiseTheChannel() {
        // Three cards in unsorted slot order; slots 0 and 1 are eUICCs and slot 2 is not.
        shadowOf(main.get().getSystemService(TelephonyManager.class)).setUiccCardsInfo(Arrays.asList(
                UiccCardInfoBuilder.newBuilder().setPhysicalSlotIndex(0).setIsEuicc(true).build(),
                UiccCardInfoBuilder.newBuilder().setPhysicalSlotIndex(2).setIsEuicc(false).build(),
                UiccCardInfoBuilder.newBuilder().setPhysicalSlotIndex(1).setIsEuicc(true).build()));
        ShownSettingActivity settings = Robolectric.buildActivity(ShownSettingActivity.class).setup().get();
        // Lets the work started during setup finish before any clicks.
        Phone.idleFor(500);
        TextView mode = settings.findViewById(R.id.et_test_mode);
        settings.findViewById(R.id.switch_mode).performClick();
        assertEquals(settings.getString(R.string.enable), mode.getText().toString());

        // The card's default DP address becomes the server's address, which the DP field is later
        // expected to show.
        phone.card.setDefaultDpAddress(phone.server.getAddress());
        settings.findViewById(R.id.et_sim_slot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.wheel_view_wv);
        Phone.idleFor(200);
        // Turn the wheel to its last slot and let go: it settles there and reports the slot.
        wheel.scrollTo(0, 10000);
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Phone.idleFor(300);
        // button1 is the dialog's positive button, which confirms the chosen slot.
        dialog.findViewById(android.R.id.button1).performClick();
        Phone.idleFor(100);

        // A default of -1 would show that the slot was never saved.
        assertEquals(1, settings.getSharedPreferences("lpa_config", 0).getInt("slotIndex", -1));
        assertEquals("1", ((TextView) settings.findViewById(R.id.et_sim_slot)).getText().toString());
        InputEditTextView dp = settings.findViewById(R.id.et_dp_address);
        assertTrue(Phone.idleUntil(() -> phone.server.getAddress().equals(dp.getText()), 10000));
        // EventMessage(1): the home list reloads, now with the test profile alone.
        assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 1, 10000));
        assertEquals("Lab card", ((ProfileInfo) list.getAdapter().getItem(0)).getProfileNickname());

        // A second click turns test mode back off.
        settings.findViewById(R.id.switch_mode).performClick();
        assertEquals(settings.getString(R.string.disable), mode.getText().toString());
    }

    @Test
    public void updateFailureWithoutAMessageIsShown() {
        ShownSettingActivity settings = Robolectric.buildActivity(ShownSettingActivity.class).setup().get();
        Phone.idleFor(500);
        settings.findViewById(R.id.tv_update).performClick();
        clickPositive();
        // With no exception message, the dialog joins update_failed with the not-supported text.
        String text = settings.getString(R.string.update_failed) + settings.getString(R.string.the_service_is_not_suport);
        assertTrue(Phone.idleUntil(() -> text.equals(dialogText()), 10000));
    }
}
