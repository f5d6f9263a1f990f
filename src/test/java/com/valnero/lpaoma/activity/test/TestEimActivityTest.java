package com.valnero.lpaoma.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.google.android.material.navigation.NavigationView;
import com.valnero.channel.OmaChannel;
import com.valnero.lpa.ui.activity.developsetting.LogViewActivity;
import com.valnero.lpaoma.MainActivity;
import com.valnero.lpaoma.R;
import com.valnero.standin.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TestEimActivityTest {

    private Phone phone;
    private ActivityController<MainActivity> main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        OmaChannel.getInstance().destroy();
        phone = Phone.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        list = main.get().findViewById(R.id.listView);
        assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 3, 20000));
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        phone.stop();
    }

    @Test
    public void eimButtonsSendThroughTheChannelAndTheHomeListRefreshes() {
        TestEimActivity eim = open(R.id.nav_test_eim, TestEimActivity.class);
        eim.findViewById(R.id.btn_open).performClick();
        int[] buttons = {R.id.btn_enable, R.id.btn_disable};
        for (int i = 0; i < 2; i++) {
            String nickname = "eIM " + i;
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

    private <T extends Activity> T open(int item, Class<T> type) {
        NavigationView nav = main.get().findViewById(R.id.nav_view);
        main.get().onNavigationItemSelected(nav.getMenu().findItem(item));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
