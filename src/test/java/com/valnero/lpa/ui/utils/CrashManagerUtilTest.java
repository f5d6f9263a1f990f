/*
 * Checks that CrashManagerUtil's uncaught exception handler turns only the crash from a missing
 * IEuiccCardController into a toast. Each crash is thrown on a new thread, which is joined before
 * the main looper is run so that any posted toast appears. An unrelated exception leaves no toast,
 * while the null-object message naming the controller gives the app_not_allowed toast. The default
 * handler in place before init is put back afterward.
 */
package com.valnero.lpa.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.valnero.lpa.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashManagerUtilTest {

    @Test
    public void euiccControllerCrashShowsNotAllowedToast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            CrashManagerUtil.getInstance(app).init();
            crashWorker(new IllegalStateException("other"));
            assertNull(ShadowToast.getLatestToast());
            crashWorker(new NullPointerException("Attempt to invoke interface method on a null object "
                    + "reference: com.android.internal.telephony.euicc.IEuiccCardController"));
            assertEquals(app.getString(R.string.app_not_allowed), ShadowToast.getTextOfLatestToast());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    private static void crashWorker(RuntimeException e) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw e;
        });
        worker.start();
        // The join is bounded at 5 s, so a handler that hangs cannot stall the test.
        worker.join(5000);
        ShadowLooper.idleMainLooper();
    }
}
