/*
 * Exercises the two OMA channels and the two telephony channels against Phone's card. It covers
 * open, the EID command, close and reopen, destroying the singletons, the failure text with no
 * card or with an aid the card lacks, and the hex helpers. open turns the asynchronous openChannel
 * into a string, "ok" or the failure message, by running the looper until a callback fires.
 * assertNotOpen checks the exception that transmit throws on a channel that is not open. Two tests
 * depend on timing: one reopens from inside the logger while a command is in flight, and the other
 * polls a private field without running the main looper.
 */
package com.valnero.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.se.omapi.SEService;

import com.valnero.exception.ChannelException;
import com.valnero.standin.EuiccApplet;
import com.valnero.standin.Phone;
import com.valnero.standin.ShadowTelephonyIcc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTelephonyIcc.class)
public class ChannelsTest {
    private static final String ISD_R = EuiccApplet.ISD_R_AID;
    /**
     * Every channel sends the same command through getEid, so each must produce exactly this
     * reply, status word included.
     */
    private static final String EID_ANSWER = "BF3E125A1089049032123451234512345678901235" + "9000";

    private final Context app = RuntimeEnvironment.getApplication();
    private Phone phone;

    @After
    public void tearDown() {
        if (phone != null) {
            phone.stop();
        }
    }

    @Test
    public void omaChannelsSendGetEidCloseReopenAndDestroy() throws Exception {
        phone = Phone.start();
        List<String> logs = new ArrayList<>();
        // setIsPrintApdu(true) makes the channel log each command and reply through the logger set
        // next, which the log assertions below rely on.
        OmaChannel oma = OmaChannel.getInstance().aid(ISD_R).init(app).setIsPrintApdu(true);
        oma.setiChannelLog(new IChannelLog() {
            public void logd(String tag, String msg) {
                logs.add(msg);
            }

            public void loge(String tag, String msg, Throwable e) {
                logs.add(msg);
            }
        });
        OmaLogicChannel logic = OmaLogicChannel.getInstance().aid(ISD_R).init(app);
        // After closeChannel, the second getEid shows that these OMA channels still transmit after
        // a close. The telephony channels refuse instead.
        for (ChannelImpl channel : new ChannelImpl[]{oma, logic}) {
            assertEquals("ok", open(channel));
            assertEquals(EID_ANSWER, getEid(channel));
            assertEquals(Collections.singletonMap("SIM1", true), channel.checkMobilePhoneSEReaderState());
            channel.closeChannel();
            assertEquals(EID_ANSWER, getEid(channel));
        }
        // The logged command is CLA, INS, P1, P2, the length 06 and the data, all in hex, exactly
        // as getEid builds it.
        assertTrue(logs.contains("apdu send:80E2910006BF3E035C015A"));
        assertTrue(logs.contains("apdu response:" + EID_ANSWER));
        assertNotNull(oma.getSelectResponse());
        // A separate service built with a direct executor. It connects only while the looper runs,
        // hence the wait of up to 5000 ms.
        SEService service = new SEService(app, Runnable::run, () -> { });
        assertTrue(Phone.idleUntil(service::isConnected, 5000));
        assertTrue(oma.checkSEReaderIsEnable(service.getReaders()[0]));

        // destroy clears the select response and drops the singleton, so getInstance then returns
        // a new object.
        oma.destroy();
        logic.destroy();
        assertNull(oma.getSelectResponse());
        assertNotSame(oma, OmaChannel.getInstance());
        assertNotSame(logic, OmaLogicChannel.getInstance());
    }

    @Test
    public void telephonyChannelsSendGetEidAndClose() throws Exception {
        phone = Phone.start();
        // Only TelephoneManagerChannel is given the ISD_R aid; the slot channel is opened without
        // one.
        ChannelImpl[] channels = {TelephoneManagerChannel.getInstance().init(app).aid(ISD_R),
                TelephoneManagerBySoltChannel.getInstance().init(app)};
        for (ChannelImpl channel : channels) {
            assertEquals("ok", open(channel));
            assertEquals(EID_ANSWER, getEid(channel));
            channel.closeChannel();
            // Unlike the OMA channels, a closed telephony channel refuses transmit with the
            // not-open exception.
            assertNotOpen(channel);
            channel.destroy();
        }
        assertNotSame(channels[0], TelephoneManagerChannel.getInstance());
    }

    @Test
    public void withoutCardOpenFailsAndTransmitThrows() throws Exception {
        phone = Phone.withoutCard();
        ChannelImpl[] channels = {new OmaChannel().init(app), new OmaLogicChannel().init(app),
                new TelephoneManagerChannel().init(app), new TelephoneManagerBySoltChannel().init(app)};
        // Pairs by index with channels: cannot_find_read for both OMA channels, NO_ICC_CARD for
        // TelephoneManagerChannel and device_not_suport_euicc for the slot channel.
        int[] messages = {R.string.cannot_find_read, R.string.cannot_find_read, R.string.NO_ICC_CARD,
                R.string.device_not_suport_euicc};
        for (int i = 0; i < channels.length; i++) {
            assertEquals(app.getString(messages[i]), open(channels[i]));
            assertNotOpen(channels[i]);
        }
    }

    @Test
    public void missingAppletFailsToOpen() throws Exception {
        phone = Phone.start();
        // This aid differs from ISD_R only near its end, and the card has no applet for it.
        String aid = "A0000005591010FFFFFFFF8900000200";
        assertEquals(app.getString(R.string.cannot_open_channel), open(new OmaChannel().aid(aid).init(app)));
        assertEquals(app.getString(R.string.cannot_open_channel), open(new OmaLogicChannel().aid(aid).init(app)));
        // Only TelephoneManagerChannel appends the card's status in parentheses, so its message
        // reads open_channel_error, then " (", status_no_such_element, then ").".
        assertEquals(app.getString(R.string.open_channel_error) + " ("
                        + app.getString(R.string.status_no_such_element) + ").",
                open(new TelephoneManagerChannel().init(app).aid(aid)));
    }

    /**
     * The logger hooks set the order of events. On "apdu send:", a second openChannel starts and
     * the sending thread waits up to 1 s on closing. On "closeChannel after", closing is released
     * and that logging thread is held until answered. getEid must still return the EID reply. Only
     * then is answered released, and the reopen must end in "ok".
     */
    @Test
    public void openWaitsForATransmitUnderWay() throws Exception {
        phone = Phone.start();
        OmaChannel oma = new OmaChannel().aid(ISD_R).init(app).setIsPrintApdu(true);
        assertEquals("ok", open(oma));
        CountDownLatch closing = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<String> reopened = new AtomicReference<>();
        oma.setiChannelLog(new IChannelLog() {
            public void logd(String tag, String msg) {
                try {
                    if (msg.startsWith("apdu send:")) {
                        // A second caller opens the channel while this command is on its way.
                        oma.openChannel(record(reopened));
                        // The 1-second limit keeps the sender from hanging if no close is ever
                        // logged.
                        closing.await(1, TimeUnit.SECONDS);
                    } else if (msg.startsWith("closeChannel after")) {
                        closing.countDown();
                        answered.await(1, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            public void loge(String tag, String msg, Throwable e) {
            }
        });
        assertEquals(EID_ANSWER, getEid(oma));
        answered.countDown();
        assertTrue(Phone.idleUntil(() -> "ok".equals(reopened.get()), 10000));
    }

    @Test
    public void eseFallbackBeforeTheServiceConnectsFailsAsNotOpen() throws Exception {
        phone = Phone.withoutCard();
        // With NFC and the OMAPI eSE feature turned on and no card present, opening OmaChannel
        // before its service connects must still leave it in the not-open state.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SE_OMAPI_ESE, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        assertNotOpen(new OmaChannel().init(app));
    }

    @Test
    public void openWhileTheServiceConnectsFailsAtOnce() throws Exception {
        phone = Phone.start();
        for (ChannelImpl channel : new ChannelImpl[]{new OmaChannel().init(app), new OmaLogicChannel().init(app)}) {
            AtomicReference<String> first = new AtomicReference<>();
            AtomicReference<String> second = new AtomicReference<>();
            channel.openChannel(record(first));
            // mSeService is private. Reflection reads it to see when the first open has created
            // its service.
            Field service = channel.getClass().getDeclaredField("mSeService");
            service.setAccessible(true);
            // The main looper stands still, so the service made by the first call cannot connect.
            assertTrue(waitWithoutLooper(() -> get(service, channel) != null));
            // A second open while that service is still connecting fails at once with
            // cannot_find_read instead of waiting.
            channel.openChannel(record(second));
            assertTrue(waitWithoutLooper(() -> second.get() != null));
            assertEquals(app.getString(R.string.cannot_find_read), second.get());
            // Once the looper runs, the first open's service connects and that open succeeds.
            assertTrue(Phone.idleUntil(() -> "ok".equals(first.get()), 10000));
            channel.destroy();
        }
    }

    @Test
    public void slotChannelFreesTheCardsChannelsWhenAllAreTaken() throws Exception {
        phone = Phone.start();
        for (int i = 0; i < 3; i++) {
            assertEquals("ok", open(new TelephoneManagerChannel().init(app).aid(ISD_R)));
        }
        TelephoneManagerBySoltChannel channel = new TelephoneManagerBySoltChannel().init(app);
        assertEquals("ok", open(channel));
        assertEquals(EID_ANSWER, getEid(channel));
    }

    @Test
    public void hexConversion() {
        // Each byte becomes two upper-case digits: -1 gives "FF" and (byte) 0x80 gives "80". The
        // three-argument form reads 2 bytes starting at index 2.
        assertEquals("00FF5A7F80", HexConverUtils.bytesToHex(new byte[]{0, -1, 0x5A, 0x7F, (byte) 0x80}));
        assertEquals("5A7F", HexConverUtils.bytesToHex(new byte[]{0, -1, 0x5A, 0x7F}, 2, 2));
        assertArrayEquals(new byte[]{0x0A, -1, (byte) 0xBF}, HexConverUtils.hexToBytes("0aFFbf"));
        // Lower-case digits are accepted, and a trailing odd digit is dropped, so "0A1" gives the
        // single byte 0x0A.
        assertArrayEquals(new byte[]{0x0A}, HexConverUtils.hexToBytes("0A1"));
        assertNull(HexConverUtils.hexToBytes(""));
    }

    private void assertNotOpen(ChannelImpl channel) {
        ChannelException e = assertThrows(ChannelException.class, () -> getEid(channel));
        // The not-open exception carries code 3001 and the channel_not_open text.
        assertEquals(3001, e.getCode());
        assertEquals(app.getString(R.string.channel_not_open), e.getMessage());
    }

    /** Opens the channel as its callers do; gives "ok", or the failure's message. */
    private static String open(ChannelImpl channel) {
        AtomicReference<String> result = new AtomicReference<>();
        channel.openChannel(record(result));
        // Runs the looper for up to 10 s until either callback has fired.
        assertTrue(Phone.idleUntil(() -> result.get() != null, 10000));
        return result.get();
    }

    /** A callback that keeps "ok", or the failure's message. */
    private static ChannelImpl.CallBack record(AtomicReference<String> result) {
        return new ChannelImpl.CallBack() {
            public void success() {
                result.set("ok");
            }

            public void failed(Exception e) {
                // String.valueOf turns a null message into "null", so the result is never null
                // after a failure and the wait in open still ends.
                result.set(String.valueOf(e.getMessage()));
            }
        };
    }

    /** Waits up to 5 s for the condition without running the main looper. */
    private static boolean waitWithoutLooper(BooleanSupplier condition) throws InterruptedException {
        // 250 tries of 20 ms make up the 5 s, and the condition is checked once more after the
        // loop.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            // Rethrown unchecked so get can be called inside a BooleanSupplier lambda.
            throw new IllegalStateException(e);
        }
    }

    private static String getEid(ChannelImpl channel) throws Exception {
        // CLA 80, INS E2, P1 91, P2 00, length 6, followed by six data bytes in hex.
        return channel.transmitAPDU(0x80, 0xE2, 0x91, 0x00, 0x06, "BF3E035C015A");
    }
}
