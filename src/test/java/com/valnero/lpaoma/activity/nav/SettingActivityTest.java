/*
 * Checks the settings screen's card update and its developer options. Both update tests share a
 * helper. It sets the card's default DP address, confirms the update and waits for a dialog whose
 * text is the given strings joined. It then opens a new settings screen and waits for its DP field
 * to show the server address, which shows the card is still read after the update. One test
 * expects update_failed followed by it_is_last_version. The other first leaves the secure element
 * with only an EuiccApplet on the card and expects euicc_not_suport. The developer test goes
 * through the password prompt and then the option switches and their stored preferences.
 */
package com.valnero.lpaoma.activity.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Switch;

import com.eastcompeace.lpa.sdk.utils.AppConfig;
import com.valnero.lpa.common.LogToFileUtils;
import com.valnero.lpa.ui.activity.developsetting.DevelopSettingActivity;
import com.valnero.lpa.ui.ui.customui.InputEditTextView;
import com.valnero.lpaoma.R;
import com.valnero.lpaoma.StartedAppTest;
import com.valnero.standin.EuiccApplet;
import com.valnero.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSecureElementService;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends StartedAppTest {

    @Test
    public void cardUpdateSaysLatestVersionThenTheCardStillReads() {
        updateShowsThenTheCardStillReads(R.string.update_failed, R.string.it_is_last_version);
    }

    @Test
    public void cardWithoutTheUpdateAppletIsRefusedThenTheCardStillReads() {
        ShadowSecureElementService.reset();
        // Resetting the service removes every applet, and adding back only the card's applet
        // leaves nothing for the update to use.
        ShadowSecureElementService.addMockApplet(new EuiccApplet(phone.card));
        updateShowsThenTheCardStillReads(R.string.euicc_not_suport);
    }

    @Test
    public void developerOptionsNeedThePasswordAndTheirSwitchesPersist() {
        SettingActivity settings = openSettings();
        // The empty and wrong passwords each get their own message and start nothing; the third is
        // accepted and starts DevelopSettingActivity.
        String[] passwords = {"", "123", "115599"};
        int[] answers = {R.string.input_pwd_tips, R.string.password_error};
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.tv_devloptions).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_edit_text)).setText(passwords[i]);
            clickPositive();
            Phone.idleFor(200);
            // Only the two rejected tries have a message to check; the accepted one is checked
            // after the loop.
            if (i < 2) {
                assertEquals(settings.getString(answers[i]), dialogText());
                assertNull(shadowOf(settings).getNextStartedActivity());
            }
        }
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(DevelopSettingActivity.class.getName(), intent.getComponent().getClassName());

        SharedPreferences sp = settings.getSharedPreferences("lpa_config", 0);
        sp.edit().putBoolean("download_not_restrict", true).putBoolean("output_log", false)
                .putBoolean("get_session_key", true).putBoolean("switch_not_active_after_download", false).commit();
        Activity develop = Robolectric.buildActivity(DevelopSettingActivity.class, intent).setup().get();
        int[] ids = {R.id.switch_download_restrict, R.id.switch_output_log, R.id.switch_get_session_key,
                R.id.switch_not_activie_after_download};
        // The restrict switch shows the inverse of download_not_restrict, so with these
        // preferences only the session-key switch starts on.
        boolean[] restored = {false, false, true, false};
        for (int i = 0; i < 4; i++) {
            Switch s = develop.findViewById(ids[i]);
            assertEquals(restored[i], s.isChecked());
            // Each click flips its switch. The checks below expect the preference to flip as well,
            // and for output_log and get_session_key the static flag too.
            s.performClick();
        }
        assertFalse(sp.getBoolean("download_not_restrict", true));
        assertTrue(sp.getBoolean("output_log", false) && LogToFileUtils.isWrite);
        assertFalse(sp.getBoolean("get_session_key", true) || AppConfig.isGetInstallProfileSessionKey);
        assertTrue(sp.getBoolean("switch_not_active_after_download", false));
        // isWrite is static, so it is turned back off for later tests.
        LogToFileUtils.isWrite = false;
    }

    /** Runs the card update; its message is these strings joined. */
    private void updateShowsThenTheCardStillReads(int... message) {
        // Gives the new settings screen's DP field a known value to wait for.
        phone.card.setDefaultDpAddress(phone.server.getAddress());
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_update).performClick();
        clickPositive();
        StringBuilder text = new StringBuilder();
        for (int id : message) {
            text.append(settings.getString(id));
        }
        assertTrue(Phone.idleUntil(() -> text.toString().equals(dialogText()), 10000));
        // Extra idle after the dialog, so the screen finishes its work before another screen
        // opens.
        Phone.idleFor(500);
        // The screen went back to the LPA channel: a new settings screen reads the card.
        InputEditTextView dp = openSettings().findViewById(R.id.et_dp_address);
        assertTrue(Phone.idleUntil(() -> phone.server.getAddress().equals(dp.getText()), 10000));
    }

    private SettingActivity openSettings() {
        SettingActivity settings = open(R.id.nav_setting, SettingActivity.class);
        // Gives the screen time to start its card reads before the test uses it.
        Phone.idleFor(500);
        return settings;
    }
}
