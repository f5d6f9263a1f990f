/*
 * Checks the notifications screen reached from settings, and the manager call behind it, against
 * the phone and home screen the base class starts. The first test opens the screen through the
 * settings row and waits for the card's two notifications to become list rows. It reads the first
 * row's type, ICCID and server address, deletes that row through its confirm dialog, and checks
 * that only the enable notification is left on the card. The second test calls listNotification
 * directly with the install operation and checks that the callback runs on the main looper with
 * that one notification.
 */
package com.valnero.lpa.ui.activity.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eastcompeace.lpa.sdk.bean.es10.Notification;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.utils.LPAManager;
import com.valnero.lpaoma.StartedAppTest;
import com.valnero.lpaoma.activity.nav.SettingActivity;
import com.valnero.standin.EuiccCard;
import com.valnero.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NotificaionActivityListTest extends StartedAppTest {

    @Test
    public void listsTheCardsNotificationsAndDeletesOne() {
        SettingActivity settings = open(R.id.nav_setting, SettingActivity.class);
        settings.findViewById(R.id.rl_notificaion_list).performClick();
        // Clicking the settings row only records the intent on the shadow; building an activity
        // from that intent is what brings the screen up.
        NotificaionActivity screen = Robolectric.buildActivity(NotificaionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        ListView list = screen.findViewById(R.id.lv_notifycaion);
        // Rows are filled from a read of the card, so this waits, bounded at 10000 ms, until two
        // row views exist.
        assertTrue(Phone.idleUntil(() -> list.getChildCount() == 2, 10000));
        View row = list.getChildAt(0);
        assertEquals(screen.getString(R.string.install), ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("89860012345678901234", ((TextView) row.findViewById(R.id.tv_iccid)).getText().toString());
        // The address shown must be the running server's own address rather than a fixed string.
        assertEquals(phone.server.getAddress(), ((TextView) row.findViewById(R.id.tv_smdp_address)).getText().toString());

        // Deleting asks for confirmation first; clickPositive then presses the latest dialog's
        // positive button.
        row.findViewById(R.id.tv_delete).performClick();
        clickPositive();
        // getCount reads the adapter, so this waits for the list to be reloaded after the delete.
        assertTrue(Phone.idleUntil(() -> list.getCount() == 1, 10000));
        assertEquals(screen.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // The deleted row held the install notification, so the enable notification is the one
        // left on the card.
        assertEquals(1, phone.card.getNotifications().size());
        assertEquals(EuiccCard.OP_ENABLE, phone.card.getNotifications().get(0).operation);
    }

    @Test
    public void listingOneEventGivesItsNotificationsOnTheMainThread() {
        AtomicReference<List<Notification>> listed = new AtomicReference<>();
        AtomicBoolean onMain = new AtomicBoolean();
        LPAManager.getInstance().listNotification(EuiccCard.OP_INSTALL, (code, notifications, err) -> {
            // Recorded inside the callback, because only there does the current looper show which
            // thread delivered the result.
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            listed.set(notifications);
        });
        // listed stays null until the callback runs, so a non-null value marks that it has
        // finished.
        assertTrue(Phone.idleUntil(() -> listed.get() != null, 10000));
        assertTrue(onMain.get());
        assertEquals(1, listed.get().size());
        assertEquals(EuiccCard.OP_INSTALL, listed.get().get(0).getProfileManagementOperation());
    }
}
