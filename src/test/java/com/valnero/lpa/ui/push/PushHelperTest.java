package com.valnero.lpa.ui.push;

import static org.junit.Assert.assertEquals;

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
        assertEquals(1, ShadowLog.getLogsForTag("PushHelper").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("PushHelper").get(0).type);
    }
}
