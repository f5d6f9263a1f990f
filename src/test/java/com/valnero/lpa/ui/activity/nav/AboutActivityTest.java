/*
 * Tests the About screen's version label and its XUpdate-driven update check against a local HTTP
 * server. The server answers "/update.json" with whatever descriptor the test last stored and
 * "/app.apk" with a fixed byte body, counting each APK request. Setup points XUpdate's APK cache
 * at this test's application, starts the server, opens the About screen and dismisses the dialog
 * from its failed startup check. Each check() stores a descriptor and then starts XUpdate with the
 * app's CustomUpdatePrompter. The helpers then idle the looper until a prompt, toast or message
 * dialog appears.
 */
package com.valnero.lpa.ui.activity.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valnero.lpaoma.R;
import com.valnero.lpaoma.StartedAppTest;
import com.valnero.standin.Phone;
import com.xuexiang.xupdate.XUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import download.CustomUpdatePrompter;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends StartedAppTest {

    /**
     * Body served as the APK; the descriptors carry its MD5 so a downloaded copy passes
     * verification.
     */
    private static final byte[] APK = "a stand-in APK".getBytes();

    private AboutActivity about;
    private HttpServer server;
    /**
     * Written on the test thread by check() and read on the server's handler thread, hence
     * volatile.
     */
    private volatile String json;
    /**
     * Incremented on the server thread; tests compare it to show whether the APK was fetched again
     * or reused from the cache.
     */
    private final AtomicInteger apkHits = new AtomicInteger();

    /** Runs after the home screen has started, which does not use XUpdate. */
    @Before
    public void openAbout() throws Exception {
        // XUpdate is process-wide: its APK folder follows this test's application.
        XUpdate.get().setApkCacheDir(RuntimeEnvironment.getApplication().getExternalCacheDir() + "/xupdate");
        // Port 0 asks the system for a free port on loopback; the real port is read back through
        // getAddress() when URLs are built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The body is read at request time, so each check is served the descriptor stored just
        // before it.
        server.createContext("/update.json", ex -> reply(ex, json.getBytes("UTF-8")));
        server.createContext("/app.apk", ex -> {
            apkHits.incrementAndGet();
            reply(ex, APK);
        });
        server.start();
        about = open(R.id.nav_about, AboutActivity.class);
        // The app's own update server can't be reached: the failed request (2000) is shown.
        about.findViewById(R.id.tv_update).performClick();
        // Dismissing it leaves no stale dialog for the tests' later waits to match.
        assertDialog(about.getString(R.string.it_is_last_version));
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void aboutShowsTheVersionAndInstallsANewerApp() throws Exception {
        assertEquals("Version:1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // Runs twice: the first pass downloads the APK and the second finds the cached file, so
        // apkHits stays 1 both times.
        for (int i = 0; i < 2; i++) {
            // Code 0, UpdateStatus 1 and VersionCode 2 describe a newer optional update.
            check(json(0, 1, 2, md5(APK)));
            AlertDialog prompt = prompt();
            assertEquals("New version 1.0.1 available", shadowOf(prompt).getTitle().toString());
            assertEquals("New version size: 1.0KB\nFixes", shadowOf(prompt).getMessage().toString());
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The install intent is started only after the download finishes, so this waits up to
            // 10000 ms for it.
            assertTrue(Phone.idleUntil(() -> shadowOf(about).peekNextStartedActivity() != null, 10000));
            Intent install = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.valnero.lpaoma.updateFileProvider", install.getData().getAuthority());
            // The cache path combines the folder set in setup, the version name and the file name
            // from the download URL.
            assertTrue(install.getData().getPath().endsWith("/xupdate/1.0.1/app.apk"));
            File apk = new File(about.getExternalCacheDir(), "xupdate/1.0.1/app.apk");
            assertTrue(Arrays.equals(APK, Files.readAllBytes(apk.toPath())));
            // The first time downloads behind the progress dialog; the second finds the file and its MD5 valid.
            assertEquals(1, apkHits.get());
        }
        // The download's horizontal progress dialog went to 100 and closed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog && !((ProgressDialog) d).isIndeterminate()).findFirst().get();
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void updateCheckOutcomesAndTheMd5Check() throws Exception {
        // UpdateStatus 0 means no update, which yields the last-version dialog.
        check(json(0, 0, 2, md5(APK)));
        assertDialog(about.getString(R.string.it_is_last_version));
        // VersionCode 1 is not newer than the installed app, so it also counts as up to date.
        check(json(0, 1, 1, md5(APK)));
        assertDialog(about.getString(R.string.it_is_last_version));
        // A non-zero Code makes the whole check fail, which shows a toast instead of a dialog.
        check(json(1, 1, 2, md5(APK)));
        assertToast("Update check failed");

        // A wrong MD5: the APK is still fetched once, but verification fails and no install intent
        // is started.
        check(json(0, 1, 2, "0123456789abcdef0123456789abcdef"));
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertToast("APK download failed");
        assertEquals(1, apkHits.get());
        assertNull(shadowOf(about).getNextStartedActivity());

        // "Not now" ignores this version until an update is forced, which offers no "Not now".
        check(json(0, 1, 2, md5(APK)));
        prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the ignore choice take effect before the same version is checked again.
        Phone.idleFor(100);
        check(json(0, 1, 2, md5(APK)));
        assertToast("This version is ignored");
        // UpdateStatus 2 marks the update as forced; it overrides the ignored version and hides
        // the negative button.
        check(json(0, 2, 2, md5(APK)));
        assertEquals(View.GONE, prompt().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    /**
     * The descriptor must be stored before update() so that the server's handler serves it.
     */
    private void check(String body) {
        json = body;
        XUpdate.newBuild(about).updateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/update.json")
                .updatePrompter(new CustomUpdatePrompter()).update();
    }

    /**
     * ApkSize 1 is shown in the prompt as "1.0KB", and the DownloadUrl points back at this
     * server's "/app.apk".
     */
    private String json(int code, int status, int versionCode, String md5) {
        return "{\"Code\":" + code + ",\"Msg\":\"\",\"UpdateStatus\":" + status + ",\"VersionCode\":" + versionCode
                + ",\"VersionName\":\"1.0.1\",\"ModifyContent\":\"Fixes\",\"DownloadUrl\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/app.apk\",\"ApkSize\":1,\"ApkMd5\":\"" + md5 + "\"}";
    }

    private static String md5(byte[] data) throws Exception {
        // Signum 1 reads the digest as unsigned, and %032x pads it to 32 hex digits, so a digest
        // whose first byte is 0x0a keeps its leading "0a".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        // The declared length equals the body length, and close() ends the exchange so the client
        // sees the whole response.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static void assertToast(String start) {
        // String.valueOf turns a missing toast into the text "null" instead of throwing, and a
        // prefix is enough to match a message with details after it.
        assertTrue(Phone.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start), 10000));
    }

    /** Waits for the update prompt. */
    private static AlertDialog prompt() {
        // ProgressDialog extends AlertDialog, so it is excluded explicitly; the dialog must also
        // be showing, not just the latest one created.
        assertTrue(Phone.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown message dialog with this text, then closes it. */
    private static void assertDialog(String text) {
        // Dismissing the matched dialog means the next wait cannot succeed on this same dialog.
        assertTrue(Phone.idleUntil(() -> text.equals(dialogText()) && ShadowDialog.getLatestDialog().isShowing(), 20000));
        ShadowDialog.getLatestDialog().dismiss();
    }
}
