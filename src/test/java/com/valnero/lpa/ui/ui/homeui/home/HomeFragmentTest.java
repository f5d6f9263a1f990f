/*
 * Drives the home screen's profile list through a pull-to-refresh, the enable switch and its
 * confirm dialog, a SIM poll queued across recreation, and startup without a card. Its setUp
 * replaces the base class's, so no phone or screen exists yet. It only destroys the OmaChannel
 * singleton and clears LPAManager's instance by reflection, and each test then calls startHome or
 * builds its own phone. Card state is changed directly on phone.card, sometimes through its
 * private profiles list. The screen reads it again after a pull, a tap on the empty image or a
 * switch, and the checks wait on list contents and card state.
 */
package com.valnero.lpa.ui.ui.homeui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.valnero.channel.OmaChannel;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.DeviceNotSupportActivity;
import com.valnero.lpa.ui.activity.nav.EuiccInfoActivity;
import com.valnero.lpa.ui.eventbus.EventMessage;
import com.valnero.lpa.ui.utils.LPAManager;
import com.valnero.lpaoma.MainActivity;
import com.valnero.lpaoma.StartedAppTest;
import com.valnero.standin.EuiccCard;
import com.valnero.standin.Phone;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends StartedAppTest {
    /**
     * ICCIDs of the profiles shown at row 0 and row 1 of the home list.
     */
    private static final String HOME = "89860012345678901234";
    private static final String LAB = "89860098765432109876";

    /** Each test starts the phone its own way. */
    @Before
    @Override
    public void setUp() throws Exception {
        // Process-wide singletons: a fresh start gets a fresh channel and manager.
        OmaChannel.getInstance().destroy();
        // With the instance cleared, the next getInstance builds a manager on the new channel.
        field(LPAManager.class, "instance").set(null, null);
    }

    @Test
    public void pullRefreshesAndShowsNoDataImage() throws Exception {
        startHome();
        PtrFrameLayout ptr = main.get().findViewById(R.id.refresh_layout);
        View noData = main.get().findViewById(R.id.iv_nodata);
        // The card's private profile list is read by reflection; clearing it empties the card
        // without going through the app.
        List<EuiccCard.Profile> profiles = (List<EuiccCard.Profile>) field(EuiccCard.class, "profiles").get(phone.card);
        // Kept aside so the same profile can be put back later.
        EuiccCard.Profile lab = profiles.get(1);
        profiles.clear();
        pull(ptr);
        // With nothing to list, the screen hides the refresh layout and shows the empty image
        // instead.
        assertTrue(Phone.idleUntil(() -> noData.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, ptr.getVisibility());
        assertEquals(0, list.getCount());

        phone.card.addProfile(lab);
        // The empty image works as a retry: tapping it reads the card again, and only the restored
        // LAB profile comes back.
        noData.performClick();
        assertTrue(Phone.idleUntil(() -> list.getCount() == 1 && ptr.getVisibility() == View.VISIBLE, 10000));
        assertEquals(LAB, profile(list, 0).getIccid());
    }

    @Test
    public void switchEnablesAfterConfirmAndCancelKeepsIt() throws Exception {
        startHome();
        // Row 1's switch is off, so clicking it asks to enable.
        list.getChildAt(1).findViewById(R.id.swi_state).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.get().getString(R.string.enable_profile), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Enable, SIM state poll, channel reopened, list read again.
        assertTrue(Phone.idleUntil(() -> profile(list, 1).getProfileState() == 1 && profile(list, 0).getProfileState() == 0, 40000));
        assertEquals(1, phone.card.findProfile(LAB).state);
        // HOME, the enabled profile at start, is now disabled, since enabling LAB leaves the other
        // profile at state 0.
        assertEquals(0, phone.card.findProfile(HOME).state);

        Switch lab = list.getChildAt(1).findViewById(R.id.swi_state);
        assertTrue(lab.isChecked());
        lab.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.get().getString(R.string.disable_profile), message(dialog));
        // Cancelling the disable dialog must leave both the switch and the card unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A fixed idle rather than a condition, because the check is that nothing changes.
        Phone.idleFor(500);
        assertTrue(((Switch) list.getChildAt(1).findViewById(R.id.swi_state)).isChecked());
        assertEquals(1, phone.card.findProfile(LAB).state);
    }

    @Test
    public void aPollQueuedWhenTheScreenGoesRunsNoMore() throws Exception {
        startHome();
        // A switch made elsewhere queues a SIM poll in 3 s; the screen is made anew before it runs.
        EventBus.getDefault().post(new EventMessage(5));
        main.recreate();
        // No assertion follows: the test fails only if something is thrown while the clock runs
        // past the 3 s mark.
        Phone.idleFor(5000);
    }

    @Test
    public void noEuiccShowsOpenFailureThenDeviceNotSupported() throws Exception {
        // A phone without an eUICC; because setUp is replaced, nothing else has started a phone
        // here.
        phone = Phone.withoutCard();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // First failure waits for the SIM; the second shows the channel's message.
        assertTrue(Phone.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 40000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.get().getString(R.string.cannot_find_read), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        open(R.id.nav_euicc_info, EuiccInfoActivity.class);
        // The eUICC info screen starts DeviceNotSupportActivity itself, and that start is recorded
        // on the application rather than on the home activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceNotSupportActivity.class.getName(), started.getComponent().getClassName());
        DeviceNotSupportActivity notSupported = Robolectric.buildActivity(DeviceNotSupportActivity.class, started).setup().get();
        // Gives the new screen time to show its dialog.
        Phone.idleFor(200);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(notSupported.getString(R.string.euiccController_is_null), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idleFor(100);
        // Confirming its dialog finishes the not-supported screen.
        assertTrue(notSupported.isFinishing());
    }

    private void startHome() throws Exception {
        phone = Phone.start();
        openHome();
    }

    private static ProfileInfo profile(ListView list, int i) {
        // Reads the item from the adapter, so the check does not depend on which row views are
        // drawn.
        return (ProfileInfo) list.getItemAtPosition(i);
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A finger dragged down the list and let go. The header's timed scrolls are cut to nothing: on
     * the test's still clock they would never end.
     */
    private static void pull(PtrFrameLayout v) {
        v.setDurationToClose(0);
        v.setDurationToCloseHeader(0);
        long t = SystemClock.uptimeMillis();
        // Every event carries one timestamp. The finger goes down at y 10, makes sixteen moves
        // from 40 to 640 in 40 px steps, and lifts at 640, a 630 px pull.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 640; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 640, 0));
    }

    /**
     * Callers pass null as the target when they use the field for a static member.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
