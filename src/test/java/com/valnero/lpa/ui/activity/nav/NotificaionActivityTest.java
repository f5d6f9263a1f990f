/*
 * Checks sending the card's pending notifications, once from the screen's menu action and once
 * from NotificationService. The screen test queues a third notification to an address nothing is
 * expected to answer and sends all three. It expects the two others to be sent and removed, the
 * failure toast to be formatted with 3, and the queued one to stay. After that one is removed from
 * the card, a second send reports 0 and shows the empty-list image. The service test finds the
 * intent the home screen used to start NotificationService and runs it until the card holds no
 * notifications.
 */
package com.valnero.lpa.ui.activity.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.service.NotificationService;
import com.valnero.lpaoma.StartedAppTest;
import com.valnero.standin.EuiccCard;
import com.valnero.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Sending the card's pending notifications: the notifications screen and NotificationService. */
@RunWith(RobolectricTestRunner.class)
public class NotificaionActivityTest extends StartedAppTest {

    @Test
    public void sendAllSendsPendingOnesCountsAndRefreshes() {
        EuiccCard.Notification unreachable = phone.card.queueNotification(EuiccCard.OP_DISABLE, "http://127.0.0.1:1",
                "89860012345678901234");
        NotificaionActivity screen = Robolectric.buildActivity(NotificaionActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_notifycaion);
        // The card's two existing notifications plus the one just queued.
        assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 3, 20000));

        shadowOf(screen).clickMenuItem(R.id.action_save);
        // Only the text up to the opening parenthesis is compared, so whatever the toast adds
        // after it does not matter.
        String failed = screen.getString(R.string.send_notification_error, 3) + "(";
        assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 1
                && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failed), 20000));
        // Sent notifications leave the card, so only the failed one's sequence number remains.
        assertEquals(Collections.singletonList(unreachable.seqNumber), seqNumbers());
        // The server logs one handleNotification call per notification it received: two of the
        // three.
        assertEquals(2, Collections.frequency(phone.server.calls, "es9plus/handleNotification"));

        // With the failing notification gone, the second send has nothing pending; the success
        // toast reports 0 and the empty image shows.
        phone.card.removeNotification(unreachable.seqNumber);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        String sent = screen.getString(R.string.send_notifycaion_success, 0);
        assertTrue(Phone.idleUntil(() -> screen.findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE
                && sent.equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    @Test
    public void notificationServiceSendsPendingOnesAfterTheHomeListLoads() {
        Intent intent = shadowOf(main.get()).getNextStartedService();
        // Started services are taken off the queue in order, and entries without a component or
        // for another class are skipped until NotificationService's intent turns up.
        while (intent.getComponent() == null
                || !NotificationService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main.get()).getNextStartedService();
        }
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and given one start command.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        assertTrue(Phone.idleUntil(() -> phone.card.getNotifications().isEmpty(), 20000));
        assertEquals(2, Collections.frequency(phone.server.calls, "es9plus/handleNotification"));
    }

    /**
     * Sequence numbers of the notifications still on the card, in the card's own order.
     */
    private List<Integer> seqNumbers() {
        List<Integer> seq = new ArrayList<>();
        for (EuiccCard.Notification n : phone.card.getNotifications()) {
            seq.add(n.seqNumber);
        }
        return seq;
    }
}
