package com.valnero.lpa.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    @Test
    public void registrationWithoutPushServerReportsFailure() {
        Context app = RuntimeEnvironment.getApplication();
        PushHelper.preInit(app);
        PushHelper.init(app);
        // The application's own delayed registration (an earlier test's) may log here too: each
        // line must be the failure report.
        assertFalse(ShadowLog.getLogsForTag("PushHelper").isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushHelper")) {
            assertEquals(Log.ERROR, item.type);
        }
    }
}
