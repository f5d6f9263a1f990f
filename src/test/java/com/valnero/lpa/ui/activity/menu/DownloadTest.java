/*
 * Runs the profile download flows from the home screen. Each test starts MainActivity, opens a
 * download entry from its menu, feeds the child screens' results back by hand, and follows
 * DowLoadActivity's panels to confirm, success or error. Robolectric only records started
 * activities and services. So child takes the next matching intent from the queue, start builds
 * the activity and keeps its controller, and confirm builds DownloadProfileService from the intent
 * the screen started. Assertions read the card's profiles and the server's list of calls. Every
 * activity built through start is destroyed in tearDown before the phone stops.
 */
package com.valnero.lpa.ui.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eastcompeace.lpa.sdk.bean.ActivationCode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnero.lpa.common.SPUtils;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.developsetting.DevelopSettingActivity;
import com.valnero.lpa.ui.config.SPKey;
import com.valnero.lpa.ui.service.DownloadProfileService;
import com.valnero.lpa.ui.ui.customui.InputEditTextView;
import com.valnero.lpaoma.MainActivity;
import com.valnero.standin.EuiccCard;
import com.valnero.standin.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The download screens (DowLoadActivity and the screens it opens) against the card and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private Phone phone;
    private MainActivity home;
    /**
     * Controllers of every activity built by start, kept so that tearDown and leave can destroy
     * them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        phone = Phone.start();
    }

    @After
    public void tearDown() {
        // leave skips activities already destroyed, so screens a test has left are not destroyed
        // twice.
        for (ActivityController<?> c : started) {
            leave(c.get());
        }
        phone.stop();
    }

    @Test
    public void typedCodeWithConfirmationCodeInstallsAndEnables() {
        home(null);
        DowLoadActivity download = menu(R.id.action_add_input);
        IntentForResult request = child(download, InputActivity.class.getName());
        InputActivity form = start(InputActivity.class, request.intent);
        // Subscribing with an empty form shows filed_required under the matching ID and keeps the
        // form open.
        form.findViewById(R.id.btn_Subscribe).performClick();
        assertFalse(form.isFinishing());
        assertTrue(hasText(form.findViewById(R.id.et_matching_id), form.getString(R.string.filed_required)));
        fill(form, R.id.et_smdp_address, phone.server.getAddress());
        fill(form, R.id.et_matching_id, "valnero2");
        form.findViewById(R.id.btn_Subscribe).performClick();
        // The result goes back with RESULT_CANCELED; the panels that follow show the download
        // screen still acting on the returned data.
        shadowOf(download).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(form).getResultIntent());

        assertTrue(shown(download, R.id.ll_confirm_download));
        assertEquals("Valnero Mobile", text(download, R.id.tv_provide));
        assertEquals("Valnero Secure", text(download, R.id.tv_profile_name));
        assertEquals("89882470000000001029", text(download, R.id.tv_iccid));
        // This matching ID needs a confirmation code, so "1234" is typed into the dialog.
        confirm(download, "1234");
        assertTrue(shown(download, R.id.ll_download_success));
        // State 1 after this download, against 0 in the next test, where the developer switch
        // keeps the profile disabled.
        assertEquals(1, phone.card.findProfile("89882470000000001029").state);
        // Three profiles were listed before, so the home list must grow to four.
        assertTrue(homeLists(4));
    }

    @Test
    public void defaultSmdpAddressDownloadsAndStaysDisabledWhenSwitchedSo() {
        home(null);
        DowLoadActivity none = menu(R.id.action_add_default_smdp);
        // Before the card has a default address, this entry goes straight to the error panel with
        // no_smdpAddress.
        assertTrue(shown(none, R.id.ll_download_error));
        assertEquals(none.getString(R.string.no_smdpAddress), text(none, R.id.tv_error_reason));

        DevelopSettingActivity developer = start(DevelopSettingActivity.class, null);
        ((Switch) developer.findViewById(R.id.switch_not_activie_after_download)).setChecked(true);
        phone.card.setDefaultDpAddress(phone.server.getAddress());
        DowLoadActivity download = menu(R.id.action_add_default_smdp);
        assertTrue(shown(download, R.id.ll_confirm_download));
        assertEquals("Valnero Default", text(download, R.id.tv_profile_name));
        confirm(download, null);
        assertTrue(shown(download, R.id.ll_download_success));
        assertEquals(0, phone.card.findProfile("89882470000000001045").state);
        assertTrue(homeLists(4));
    }

    @Test
    public void smdsEventDownloadsThroughTheCachedAddress() {
        home(null);
        // After setRootDsAddress("") and with nothing cached, the SM-DS entry fails with
        // no_smdsAddress.
        phone.card.setRootDsAddress("");
        DowLoadActivity none = menu(R.id.action_add_smds);
        assertTrue(shown(none, R.id.ll_download_error));
        assertEquals(none.getString(R.string.no_smdsAddress), text(none, R.id.tv_error_reason));

        // The cache key is "ds_address_" followed by the card's EID. An address stored there is
        // used for the event lookup.
        SPUtils.setCache(home, "ds_address_" + phone.card.getEid(), phone.server.getAddress());
        // With the server returning no events, the flow stops at no_event_entries.
        phone.server.smdsEvents = false;
        DowLoadActivity empty = menu(R.id.action_add_smds);
        assertTrue(shown(empty, R.id.ll_download_error));
        assertEquals(empty.getString(R.string.no_event_entries), text(empty, R.id.tv_error_reason));

        phone.server.smdsEvents = true;
        DowLoadActivity download = menu(R.id.action_add_smds);
        assertTrue(Phone.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000));
        AlertDialog events = (AlertDialog) ShadowDialog.getLatestDialog();
        // The event dialog shows each entry as its matching ID and address on two lines.
        assertTrue(hasText(events.getWindow().getDecorView(), "VALNERO3\n" + phone.server.getAddress()));
        click(events, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(download, R.id.ll_confirm_download));
        assertEquals("Loopback Data", text(download, R.id.tv_profile_name));
        confirm(download, null);
        assertTrue(shown(download, R.id.ll_download_success));
        assertEquals(1, phone.card.findProfile("89882470000000001037").state);
    }

    @Test
    public void choiceListEntryFailsWithCodesAndIntentExtrasDownload() {
        home(null);
        DowLoadActivity choice = menu(R.id.action_add_choice);
        IntentForResult request = child(choice, ChoiceNumberActivity.class.getName());
        ChoiceNumberActivity list = start(ChoiceNumberActivity.class, request.intent);
        ListView entries = list.findViewById(R.id.listView);
        // Choosing the first entry ends in an error whose code reads "127/2"; the panel also shows
        // the card's EID.
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        shadowOf(choice).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(list).getResultIntent());
        assertTrue(shown(choice, R.id.ll_download_error));
        assertEquals("127/2", text(choice, R.id.tv_error_code));
        assertEquals("EID: " + phone.card.getEid(), text(choice, R.id.tv_eid));

        // With matchingId and alternateSmdpFqdn extras on its intent, the home screen starts
        // DowLoadActivity itself, and that screen opens directly on the confirm panel.
        home(new Intent().putExtra("matchingId", "VALNERO1").putExtra("alternateSmdpFqdn", phone.server.getAddress()));
        DowLoadActivity download = start(DowLoadActivity.class, child(home, DowLoadActivity.class.getName()).intent);
        assertTrue(shown(download, R.id.ll_confirm_download));
        assertEquals("Valnero Travel", text(download, R.id.tv_profile_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrPictureDownloadsAndPictureWithoutCodeToasts() throws Exception {
        home(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DowLoadActivity download = menu(R.id.action_add_scan);
        IntentForResult request = child(download, ScanActivity.class.getName());
        ScanActivity scan = start(ScanActivity.class, request.intent);
        scan.findViewById(R.id.tv_input).performClick();
        // Consumes the InputActivity start so that later child lookups on scan do not meet it.
        child(scan, InputActivity.class.getName());

        // A blank picture gives the no_qr_code_recognized toast and leaves the scan screen open.
        pick(scan, picture(null));
        assertTrue(Phone.idleUntil(() -> scan.getString(R.string.no_qr_code_recognized).equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(scan.isFinishing());
        // The server's first activation code as a QR picture finishes the scan with its result.
        pick(scan, picture(phone.server.activationCodes().get(0)));
        assertTrue(Phone.idleUntil(scan::isFinishing, 20000));
        shadowOf(download).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(scan).getResultIntent());
        assertTrue(shown(download, R.id.ll_confirm_download));
        confirm(download, null);
        assertTrue(shown(download, R.id.ll_download_success));
        assertEquals(1, phone.card.findProfile("89882470000000001011").state);
    }

    @Test
    public void serverRefusalsShowSubjectAndReason() {
        home(null);
        DowLoadActivity unknown = typed(phone.server.getAddress(), "NOSUCHID");
        assertTrue(shown(unknown, R.id.ll_download_error));
        // The code panel joins two codes with " , ", and the reason panel shows the server's text.
        assertEquals("3.8 , 8.2.6", text(unknown, R.id.tv_error_code));
        assertEquals("Matching ID refused", text(unknown, R.id.tv_error_reason));

        DowLoadActivity wrong = typed(phone.server.getAddress(), "VALNERO2");
        assertTrue(shown(wrong, R.id.ll_confirm_download));
        // "4321" is not the code this ID expects, so the server refuses at confirmation and no
        // profile is installed.
        confirm(wrong, "4321");
        assertTrue(shown(wrong, R.id.ll_download_error));
        assertEquals("3.8 , 8.2.7", text(wrong, R.id.tv_error_code));
        assertEquals("Confirmation code refused", text(wrong, R.id.tv_error_reason));
        assertNull(phone.card.findProfile("89882470000000001029"));
    }

    @Test
    public void restrictedDownloadIsRefusedBeforeAnyRequest() {
        home(null);
        // With DOWNLOAD_NOT_RESTRICT cached as true, the download fails with
        // profile_download_notallowed. The server's call list must show that
        // initiateAuthentication was never requested.
        SPUtils.setBooleanCache(home, SPKey.DOWNLOAD_NOT_RESTRICT, true);
        DowLoadActivity download = typed(phone.server.getAddress(), "VALNERO1");
        assertTrue(shown(download, R.id.ll_download_error));
        assertEquals(download.getString(R.string.profile_download_notallowed), text(download, R.id.tv_error_reason));
        assertFalse(phone.server.calls.contains("es9plus/initiateAuthentication"));
    }

    @Test
    public void leavingAtConfirmCancelsTheSession() {
        home(null);
        DowLoadActivity download = typed(phone.server.getAddress(), "VALNERO1");
        assertTrue(shown(download, R.id.ll_confirm_download));
        // Going back and then destroying the screen at the confirm panel must lead to
        // cancelSession on the server.
        download.onBackPressed();
        leave(download);
        assertTrue(Phone.idleUntil(() -> phone.server.calls.contains("es9plus/cancelSession"), 20000));
    }

    @Test
    public void leavingDuringTheNetworkCheckOpensNothingLater() {
        home(null);
        DowLoadActivity download = menu(R.id.action_add_input);
        // The screen is destroyed while its network check is still running. After 5 s, it must not
        // have started anything for a result.
        leave(download);
        Phone.idleFor(5000);
        assertNull(shadowOf(download).getNextStartedActivityForResult());
    }

    @Test
    public void subscriptionConfirmationSubscribesAndInstalls() {
        home(null);
        // This entry starts InputActivity from the home screen itself, and the confirmation screen
        // follows from home as well.
        shadowOf(home).clickMenuItem(R.id.action_add_subscribe);
        IntentForResult request = child(home, InputActivity.class.getName());
        InputActivity form = start(InputActivity.class, request.intent);
        fill(form, R.id.et_smdp_address, phone.server.getAddress());
        fill(form, R.id.et_matching_id, "VALNERO1");
        form.findViewById(R.id.btn_Subscribe).performClick();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(form).getResultIntent());
        SubscriptionConfirmationActivity confirm = start(SubscriptionConfirmationActivity.class,
                child(home, SubscriptionConfirmationActivity.class.getName()).intent);
        EditText iccid = confirm.findViewById(R.id.et_iccid);
        assertTrue(Phone.idleUntil(() -> "89882470000000001011".equals(iccid.getText().toString()), 20000));
        assertEquals("Valnero Travel", ((EditText) confirm.findViewById(R.id.et_profile_name)).getText().toString());

        confirm.findViewById(R.id.btn_Subscribe).performClick();
        assertTrue(Phone.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(hasText(done.getWindow().getDecorView(), confirm.getString(R.string.installed_profile)));
        // This path installs the profile but leaves it disabled, at state 0.
        assertEquals(0, phone.card.findProfile("89882470000000001011").state);
        assertTrue(homeLists(4));
        click(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void scannedTextsParseIntoActivationCodes() {
        ScanActivity scan = start(ScanActivity.class, null);
        // Each row holds the scanned text, the expected address and the expected token. The prefix
        // is matched in either case, and text without "LPA:" is also accepted. A text with a
        // single field after the version gives neither address nor token.
        String[][] cases = {
                {"LPA:1$smdp.example$ABC-1$1.3.6.1$1", "smdp.example", "ABC-1"},
                {"lpa:1$" + phone.server.getAddress() + "$VALNERO1", phone.server.getAddress(), "VALNERO1"},
                {"1$host.example$$", "host.example", ""},
                {"LPA:1$only.address", "", ""},
        };
        for (String[] c : cases) {
            scan.onResultCallback(c[0]);
            ActivationCode code = (ActivationCode) shadowOf(scan).getResultIntent().getSerializableExtra("activationCode");
            // The scanned text is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], code.getSMDPAddress());
            assertEquals(c[0], c[2], code.getACToken());
        }
    }

    @Test
    public void installFailureOnTheCardShowsErrorAndOperationCode() {
        home(null);
        // A profile with the ICCID the download will bring is placed on the card first, so the
        // install is refused.
        EuiccCard.Profile installed = new EuiccCard.Profile();
        installed.iccid = "89882470000000001011";
        phone.card.addProfile(installed);
        DowLoadActivity download = typed(phone.server.getAddress(), "VALNERO1");
        assertTrue(shown(download, R.id.ll_confirm_download));
        confirm(download, null);
        assertTrue(shown(download, R.id.ll_download_error));
        // The first number matches errorReason 9 in the reason text; the second is the operation
        // code.
        assertEquals("9/7", text(download, R.id.tv_error_code));
        assertEquals("Profile installation failed (bppCommandId 2, errorReason 9)", text(download, R.id.tv_error_reason));
    }

    private void home(Intent intent) {
        home = start(MainActivity.class, intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView list = home.findViewById(R.id.listView);
        // Three rows means the home screen has loaded the card's list, which every flow starts
        // from.
        assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 3, 20000));
    }

    private boolean homeLists(int count) {
        ListView list = home.findViewById(R.id.listView);
        // Waits up to 30 s and returns false instead of failing, so the caller asserts.
        return Phone.idleUntil(() -> list.getAdapter().getCount() == count, 30000);
    }

    private DowLoadActivity menu(int itemId) {
        shadowOf(home).clickMenuItem(itemId);
        // Each download entry starts DowLoadActivity, which is built here from that intent as the
        // system would.
        return start(DowLoadActivity.class, child(home, DowLoadActivity.class.getName()).intent);
    }

    private DowLoadActivity typed(String address, String matchingId) {
        DowLoadActivity download = menu(R.id.action_add_input);
        IntentForResult request = child(download, InputActivity.class.getName());
        InputActivity form = start(InputActivity.class, request.intent);
        fill(form, R.id.et_smdp_address, address);
        fill(form, R.id.et_matching_id, matchingId);
        form.findViewById(R.id.btn_Subscribe).performClick();
        shadowOf(download).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(form).getResultIntent());
        return download;
    }

    /** Confirms the panel, types the confirmation code when one is asked, and runs the service it starts. */
    private void confirm(DowLoadActivity download, String code) {
        // tv_confirm accepts the profile shown on the confirm panel.
        download.findViewById(R.id.tv_confirm).performClick();
        if (code != null) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The first visible EditText in the code dialog takes the code.
            first(dialog.getWindow().getDecorView(), EditText.class).setText(code);
            click(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        Intent[] intent = new Intent[1];
        assertTrue(Phone.idleUntil(() -> {
            // Services are taken off the queue until DownloadProfileService's intent appears.
            // Others are skipped, and the one found is kept across polls.
            Intent next = shadowOf(download).getNextStartedService();
            boolean ours = next != null && next.getComponent().getClassName().equals(DownloadProfileService.class.getName());
            intent[0] = ours ? next : intent[0];
            return intent[0] != null;
        }, 5000));
        // Robolectric only records startService, so the service is built and run by hand;
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(DownloadProfileService.class, intent[0]).create().startCommand(0, 1);
    }

    /** The next start of this activity class (or intent action), skipping the others. */
    private static IntentForResult child(Activity activity, String name) {
        IntentForResult[] child = new IntentForResult[1];
        assertTrue(Phone.idleUntil(() -> {
            IntentForResult next;
            // Starts are taken off the queue until one matches. Those passed over are dropped, so
            // a later call cannot see them.
            while (child[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                // An intent matches when its action equals name, as for ACTION_GET_CONTENT, or
                // when it has a component whose class name equals name.
                boolean ours = name.equals(next.intent.getAction()) || next.intent.getComponent() != null
                        && name.equals(next.intent.getComponent().getClassName());
                child[0] = ours ? next : null;
            }
            return child[0] != null;
        }, 20000));
        return child[0];
    }

    /** Picks the picture from the gallery: the content Uri comes back to ScanActivity's launcher. */
    private static void pick(ScanActivity scan, byte[] png) {
        scan.findViewById(R.id.ivSelect).performClick();
        IntentForResult request = child(scan, Intent.ACTION_GET_CONTENT);
        // The Uri only has to be unique per request; its bytes come from the stream registered
        // next.
        Uri uri = Uri.parse("content://pictures/" + request.requestCode + "/" + png.length);
        shadowOf(scan.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        // RESULT_OK with the Uri as data, which is what a picker returns.
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A PNG picture holding the text as a QR code, or a blank one for null. */
    private static byte[] picture(String text) throws Exception {
        int size = 300;
        int[] pixels = new int[size * size];
        // A white 300 by 300 picture. With text, each module set in the matrix turns its pixel
        // black.
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int i = 0; i < pixels.length; i++) {
                // Pixel i sits at column i % size and row i / size; for example, i = 301 is column
                // 1 of row 1.
                pixels[i] = matrix.get(i % size, i / size) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored and the module edges stay sharp for
        // decoding.
        Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views can be found at once.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private void leave(Activity activity) {
        for (ActivityController<?> c : started) {
            if (c.get() == activity && !activity.isDestroyed()) {
                // Pause, stop and destroy in lifecycle order; the isDestroyed check avoids
                // destroying twice.
                c.pause().stop().destroy();
            }
        }
    }

    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // 200 ms lets the button's action run on the looper before the caller checks its effects.
        Phone.idleFor(200);
    }

    private static void fill(Activity activity, int id, String text) {
        ((InputEditTextView) activity.findViewById(id)).setText(text);
    }

    private static boolean shown(Activity activity, int id) {
        // Polls for up to 30 s, since panels change only after background work ends.
        return Phone.idleUntil(() -> activity.findViewById(id).getVisibility() == View.VISIBLE, 30000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean hasText(View view, String text) {
        return first(view, TextView.class, text) != null;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        return first(view, type, null);
    }

    private static <T extends View> T first(View view, Class<T> type, String text) {
        // Depth-first search. A view matches when it is of the type and visible and, if text is
        // given, a TextView with exactly that text. Otherwise its children are searched in order,
        // and the first match wins.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
