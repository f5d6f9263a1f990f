/*
 * Robolectric tests against the host-side card: the eIM screen's enable and disable buttons must
 * each make the home list re-read the card, and the log view must open from its nav_log_view item.
 */
package com.valnero.lpaoma.activity.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.valnero.lpa.ui.activity.developsetting.LogViewActivity;
import com.valnero.lpaoma.R;
import com.valnero.lpaoma.StartedAppTest;
import com.valnero.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestEimActivityTest extends StartedAppTest {

    @Test
    public void eimButtonsSendThroughTheChannelAndTheHomeListRefreshes() {
        TestEimActivity eim = open(R.id.nav_test_eim, TestEimActivity.class);
        eim.findViewById(R.id.btn_open).performClick();
        int[] buttons = {R.id.btn_enable, R.id.btn_disable};
        for (int i = 0; i < 2; i++) {
            String nickname = "eIM " + i;
            // The nickname goes onto the card object directly, with no ES10 call, so only a fresh
            // read of the card can show it; each pass thus shows that its own click caused a
            // reload.
            phone.card.findProfile("89860012345678901234").nickname = nickname;
            eim.findViewById(buttons[i]).performClick();
            // EventMessage(5): the home screen polls the SIM, reopens the channel and reloads.
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 3
                    && nickname.equals(((ProfileInfo) list.getAdapter().getItem(0)).getProfileNickname()), 30000));
        }
    }

    @Test
    public void logViewOpensFromTheDrawer() {
        LogViewActivity log = open(R.id.nav_log_view, LogViewActivity.class);
        assertFalse(log.isFinishing());
        assertTrue(log.findViewById(android.R.id.content) != null);
    }
}
