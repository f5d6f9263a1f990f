/*
 * Tests the eUICC info screen and the failure path of LPAManager.getEuiccInfo. The first test
 * waits for the pager's adapter, then reads text and capability icons on the first tab and
 * certificate, SAS and discovery fields on the third. The second destroys the app's channel and
 * checks that the error arrives on the main looper with code -3.
 */
package com.valnero.lpa.ui.activity.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valnero.channel.OmaChannel;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.utils.LPAManager;
import com.valnero.lpaoma.StartedAppTest;
import com.valnero.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EuiccInfoActivityTest extends StartedAppTest {

    @Test
    public void threeTabsShowTheCardsData() {
        EuiccInfoActivity info = open(R.id.nav_euicc_info, EuiccInfoActivity.class);
        ViewPager pager = info.findViewById(R.id.view_pager);
        // The adapter is set only after the card data has been read, so its presence means the
        // tabs are filled.
        assertTrue(Phone.idleUntil(() -> pager.getAdapter() != null, 10000));
        assertEquals(3, ((TabLayout) info.findViewById(R.id.tabs)).getTabCount());

        assertEquals(phone.card.getEid(), text(info, R.id.tv_eid));
        assertEquals("2.2.2", text(info, R.id.tv_gsma_rsp_version));
        assertEquals("2.3.1", text(info, R.id.tv_profile_version));
        // The card: usim, isim, csim; additional and test profiles; PPR1 forbidden, PPR2 not.
        int[] yes = {R.id.tv_usim, R.id.tv_isim, R.id.tv_csim, R.id.tv_additional_profile, R.id.tv_test_profile, R.id.tv_ppr1};
        for (int id : yes) {
            assertEquals(R.drawable.ic_yes, icon(info, id));
        }
        assertEquals(R.drawable.ic_no, icon(info, R.id.tv_ppr2));

        // Index 2 is the third tab; the idle lets its page be laid out before its views are read.
        pager.setCurrentItem(2);
        Phone.idleFor(200);
        assertEquals("F54172BDF98A95D65CBEB88A38A1C11D800A85C3", text(info, R.id.tv_pkid_for_verificaion));
        assertEquals("F54172BDF98A95D65CBEB88A38A1C11D800A85C3", text(info, R.id.tv_pkid_for_signing));
        assertEquals("VN-SAS-0001", text(info, R.id.tv_sas_accreditation_number));
        assertEquals("Valnero stand-in eUICC", text(info, R.id.tv_platform_label));
        // The discovery base URL matches the address of the test phone's server.
        assertEquals(phone.server.getAddress(), text(info, R.id.tv_discovery_base_url));
    }

    @Test
    public void aFailedReadIsReportedOnTheMainThread() {
        // The app's channel is gone: the card can no longer be read.
        OmaChannel.getInstance().destroy();
        // Atomics carry the callback's results back to the test thread, whichever thread the
        // callback runs on.
        AtomicReference<String> error = new AtomicReference<>();
        AtomicBoolean onMain = new AtomicBoolean();
        LPAManager.getInstance().getEuiccInfo((code, data, msg) -> {
            // Records whether the callback ran on the main looper.
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            error.set(code + " " + msg);
        });
        assertTrue(Phone.idleUntil(() -> error.get() != null, 10000));
        assertTrue(onMain.get());
        assertEquals("-3 Channel is not open", error.get());
    }

    private static String text(EuiccInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(EuiccInfoActivity a, int id) {
        // Index 0 is the start (left) compound drawable, and getCreatedFromResId returns the
        // resource it was loaded from, such as ic_yes or ic_no.
        return shadowOf(((TextView) a.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }
}
