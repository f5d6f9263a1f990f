package com.valnero.lpaoma.activity.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.android.material.navigation.NavigationView;
import com.valnero.channel.OmaChannel;
import com.valnero.lpa.ui.ui.customui.InputEditTextView;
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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityAddressResetTest {
    private Phone phone;
    private ActivityController<MainActivity> main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        OmaChannel.getInstance().destroy();
        phone = Phone.start();
        phone.card.setDefaultDpAddress(phone.server.getAddress());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        list = main.get().findViewById(R.id.listView);
        assertTrue(Phone.idleUntil(() -> list.getCount() == 3, 20000));
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        OmaChannel.getInstance().destroy();
        phone.stop();
    }

    @Test
    public void addressesReadWrittenAndDsCachedPerEid() {
        SettingActivity settings = open();
        InputEditTextView dp = settings.findViewById(R.id.et_dp_address);
        InputEditTextView ds = settings.findViewById(R.id.et_ds_address);
        String server = phone.server.getAddress();
        assertTrue(Phone.idleUntil(() -> server.equals(dp.getText()) && server.equals(ds.getText()), 10000));

        dp.setText("http://127.0.0.1:9/dp");
        tapSave(dp);
        assertTrue(Phone.idleUntil(() -> "http://127.0.0.1:9/dp".equals(phone.card.getDefaultDpAddress()), 10000));

        ds.setText("http://127.0.0.1:9/ds");
        tapSave(ds);
        InputEditTextView ds2 = open().findViewById(R.id.et_ds_address);
        assertTrue(Phone.idleUntil(() -> "http://127.0.0.1:9/ds".equals(ds2.getText()), 10000));
        assertEquals(server, phone.card.getRootDsAddress());
    }

    @Test
    public void memoryResetEachOption() {
        SettingActivity settings = open();
        InputEditTextView dp = settings.findViewById(R.id.et_dp_address);
        assertTrue(Phone.idleUntil(() -> !dp.getText().isEmpty(), 10000));

        reset(settings, R.id.rd_resetDefaultSmdpAddress);
        assertTrue(Phone.idleUntil(() -> dp.getText().isEmpty(), 10000));
        assertEquals("", phone.card.getDefaultDpAddress());
        assertEquals(3, phone.card.getProfiles().size());

        reset(settings, R.id.rd_deleteFieldLoadedTestProfiles);
        assertTrue(Phone.idleUntil(() -> list.getCount() == 2, 40000));
        assertNull(phone.card.findProfile("89860098765432109876"));

        reset(settings, R.id.rd_deleteOperationalProfiles);
        assertTrue(Phone.idleUntil(() -> list.getCount() == 1, 40000));
        assertNull(phone.card.findProfile("89860012345678901234"));
    }

    private SettingActivity open() {
        NavigationView nav = main.get().findViewById(R.id.nav_view);
        main.get().onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_setting));
        return Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    private static void reset(SettingActivity settings, int option) {
        settings.findViewById(R.id.tv_reset).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(option)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A tap on the field's save icon (its right end) while it has focus. */
    private static void tapSave(InputEditTextView field) {
        View edit = field.getChildAt(1);
        edit.requestFocus();
        long t = SystemClock.uptimeMillis();
        edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, edit.getRight() - 1, 1, 0));
    }
}
