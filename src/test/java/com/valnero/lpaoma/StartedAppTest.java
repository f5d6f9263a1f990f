/*
 * Base for tests that need the app already on its home screen. setUp destroys any OmaChannel left
 * by an earlier test, starts a phone and opens the home screen, waiting until the list has three
 * items and three row views. tearDown takes the activity through pause, stop and destroy before
 * destroying the channel and stopping the phone. Subclasses reach other screens through open,
 * which calls the drawer's handler, and they read or answer dialogs through the two static
 * helpers.
 */
package com.valnero.lpaoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.valnero.channel.OmaChannel;
import com.valnero.standin.Phone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Tests that start on the home screen with the card and server stand-ins. */
public abstract class StartedAppTest {
    /**
     * Subclasses may replace this with a phone started another way; tearDown stops whichever one
     * is here.
     */
    protected Phone phone;
    protected ActivityController<MainActivity> main;
    protected ListView list;

    @Before
    public void setUp() throws Exception {
        OmaChannel.getInstance().destroy();
        phone = Phone.start();
        openHome();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        OmaChannel.getInstance().destroy();
        phone.stop();
    }

    /** Starts the home screen and waits until its list shows the card's 3 profiles. */
    protected void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        list = main.get().findViewById(R.id.listView);
        // Row views must exist as well, because tests click inside rows rather than only reading
        // the adapter.
        assertTrue(Phone.idleUntil(() -> list.getCount() == 3 && list.getChildCount() == 3, 20000));
    }

    /** Picks the drawer item and starts the screen it asks for. */
    protected <T extends Activity> T open(int item, Class<T> type) {
        NavigationView nav = main.get().findViewById(R.id.nav_view);
        // Calls the drawer's handler directly instead of opening the drawer; the intent it starts
        // is then checked and built into the screen.
        main.get().onNavigationItemSelected(nav.getMenu().findItem(item));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void clickPositive() {
        // button1 is the platform id of a dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog or it has no message view, so a wait on this text
        // simply keeps polling.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
