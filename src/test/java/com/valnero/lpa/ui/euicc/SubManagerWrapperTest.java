/*
 * Checks SubManagerWrapper's ICCID lookup and display-name writes against Robolectric's
 * subscription manager, which holds subscription 7 with no name and subscription 8 named Lab card.
 * A shadow records each setDisplayName call as name/subId/source, so a test can read back exactly
 * what the wrapper asked for. The first test shows a found ICCID and a carrier-sourced name
 * reaching the manager. The second shows four cases for the named card and an unknown ICCID. An
 * unknown ICCID gives -1 and writes nothing, a carrier-sourced name or the current name is not
 * written over the named card, and a new name goes out with source 2.
 */
package com.valnero.lpa.ui.euicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SubManagerWrapperTest.ShadowNames.class)
public class SubManagerWrapperTest {
    private static final String NEW_ICCID = "89860012345678901234";
    private static final String LAB_ICCID = "89860098765432109876";

    /** Records the hidden setDisplayName calls, which Robolectric leaves to the system service. */
    @Implements(SubscriptionManager.class)
    public static class ShadowNames extends ShadowSubscriptionManager {
        /**
         * Each entry joins the three arguments, so one string comparison checks the name,
         * subscription id and source together.
         */
        final List<String> names = new ArrayList<>();

        @Implementation
        protected int setDisplayName(String name, int subId, int nameSource) {
            names.add(name + "/" + subId + "/" + nameSource);
            // A non-zero result, as for one updated record; the tests read only the names list.
            return 1;
        }
    }

    private SubManagerWrapper wrapper;
    private ShadowNames shadow;

    @Before
    public void setUp() throws Exception {
        // The process-wide wrapper would keep an earlier test's application.
        Field instance = SubManagerWrapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // With the field cleared, get builds a new wrapper bound to this test's application.
        wrapper = SubManagerWrapper.get(RuntimeEnvironment.getApplication());
        SubscriptionManager manager = RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class);
        // The @Config shadow replaces Robolectric's own for this manager, so the extracted object
        // is the ShadowNames whose list the wrapper's calls fill.
        shadow = Shadow.extract(manager);
        shadow.setAvailableSubscriptionInfos(sub(7, NEW_ICCID, ""), sub(8, LAB_ICCID, "Lab card"));
    }

    @Test
    public void namesTheDownloadedProfilesSubscription() {
        assertEquals(7, wrapper.getSubScriptionIdByIccid(NEW_ICCID));
        wrapper.setDisplayName("Valnero Home", NEW_ICCID, SubManagerWrapper.NAME_SOURCE_CARRIER);
        // NAME_SOURCE_CARRIER shows up as source 3, and the subscription is the id 7 found for the
        // ICCID.
        assertEquals("[Valnero Home/7/3]", shadow.names.toString());
    }

    @Test
    public void displayNameRules() {
        // This ICCID matches neither subscription, so the lookup gives -1 and the write below it
        // sends nothing.
        assertEquals(-1, wrapper.getSubScriptionIdByIccid("8986000000000000000"));
        wrapper.setDisplayName("Other", "8986000000000000000");
        wrapper.setDisplayName("Carrier name", LAB_ICCID, SubManagerWrapper.NAME_SOURCE_CARRIER);
        // Equal to the card's current name, so nothing is written.
        wrapper.setDisplayName("Lab card", LAB_ICCID);
        assertTrue(shadow.names.isEmpty());
        wrapper.setDisplayName("Work", LAB_ICCID);
        // The two-argument form writes with source 2 for subscription 8.
        assertEquals("[Work/8/2]", shadow.names.toString());
    }

    private static SubscriptionInfo sub(int id, String iccid, String name) {
        return SubscriptionInfoBuilder.newBuilder().setId(id).setIccId(iccid).setDisplayName(name)
                .buildSubscriptionInfo();
    }
}
