/*
 * Checks three helpers. SaveDataUtils writes a DES-encrypted, Base64-wrapped record into a new
 * .conf file under UserData. DesUtil round-trips text and returns hex in 16-digit groups. ELog
 * copies lines into the files under log only while LogToFileUtils.isWrite is true, and every call
 * still reaches Android's log.
 */
package com.valnero.lpa.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.eastcompeace.lpa.sdk.log.ELog;
import com.valnero.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void saveDataWritesAnEncryptedRecordToANewConfFile() throws Exception {
        File dir = new File(app.getFilesDir(), "UserData");
        SaveDataUtils.saveData(app, "profile", "89860012345678901234", "k1");
        // saveData completes off the calling path, so the test polls up to 5000 ms until UserData
        // holds exactly one non-empty file.
        assertTrue(Phone.idleUntil(() -> dir.list() != null && dir.list().length == 1
                && new File(dir, dir.list()[0]).length() > 0, 5000));
        File file = new File(dir, dir.list()[0]);
        assertTrue(file.getName().endsWith(".conf"));
        // The file holds Base64 text, read with the MIME decoder so line breaks are allowed.
        // Decoding gives hex, which DesUtil.decrypt turns back into three key:value lines.
        String hex = new String(Base64.getMimeDecoder().decode(Files.readAllBytes(file.toPath())),
                StandardCharsets.UTF_8);
        assertEquals("filename:profile\ndata:89860012345678901234\nkey:k1",
                DesUtil.decrypt(hex, Charset.defaultCharset(), DesUtil.key));
    }

    @Test
    public void desRoundTrip() throws Exception {
        String text = "eSIM 配置 ü";
        String hex = DesUtil.encrypt(text, StandardCharsets.UTF_8, "12345678");
        // Upper-case hex in whole 16-digit groups; the empty string below still gives one group.
        assertTrue(hex.matches("([0-9A-F]{16})+"));
        assertEquals(text, DesUtil.decrypt(hex, StandardCharsets.UTF_8, "12345678"));
        // The same text under a different key gives a different result.
        assertNotEquals(hex, DesUtil.encrypt(text, StandardCharsets.UTF_8, "87654321"));
        assertEquals(16, DesUtil.encrypt("", StandardCharsets.UTF_8, "12345678").length());
    }

    @Test
    public void logsGoToTheFileOnlyWhileWriteIsOn() throws Exception {
        File log = new File(app.getFilesDir(), "log");
        ELog.d("Quiet", "not kept");
        LogToFileUtils.isWrite = true;
        // Only this line and the ELog.i below are written while isWrite is true. The exception's
        // message follows the log line, as the "boom" check shows.
        ELog.e("Kept", "failed", new IllegalStateException("boom"));
        // After switching to ELogDetailImpl, lines must still reach the file, as the Detail line
        // found there shows.
        ELog.setLog(new ELogDetailImpl());
        ELog.i("Detail", "kept too");
        LogToFileUtils.isWrite = false;
        ELog.d("Quiet", "not kept");

        String text = "";
        for (File day : log.listFiles()) {
            text += new String(Files.readAllBytes(day.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(text, text.contains(" Kept : failed\nboom\n") && text.contains(" Detail : kept too\n"));
        assertFalse(text.contains("not kept"));
        // Both Quiet calls reach Android's log even though neither is written to a file.
        assertEquals(2, ShadowLog.getLogsForTag("Quiet").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("Kept").get(0).type);
        assertEquals("kept too", ShadowLog.getLogsForTag("Detail").get(0).msg);
    }
}
