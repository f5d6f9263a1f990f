/*
 * Starts the main activity on a newly started phone, without the shared base class, and checks the
 * profile list it fills from the card. The wait covers the background read until three items
 * exist. The first item must carry the first ICCID and state 1, and the second the nickname Lab
 * card.
 */
package com.valnero.lpaoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.valnero.standin.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = Phone.start();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next one starts its own phone.
        phone.stop();
    }

    @Test
    public void startListsTheCardsProfiles() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);

        assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 3, 20000));
        ListAdapter adapter = list.getAdapter();
        assertEquals("89860012345678901234", ((ProfileInfo) adapter.getItem(0)).getIccid());
        assertEquals(1, ((ProfileInfo) adapter.getItem(0)).getProfileState());
        assertEquals("Lab card", ((ProfileInfo) adapter.getItem(1)).getProfileNickname());
    }
}
