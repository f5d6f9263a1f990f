package com.valnero.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTelephonyIcc.class)
public class ChannelsTest {
    private static final String ISD_R = EuiccApplet.ISD_R_AID;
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
        for (ChannelImpl channel : new ChannelImpl[]{oma, logic}) {
            assertEquals("ok", open(channel));
            assertEquals(EID_ANSWER, getEid(channel));
            assertEquals(Collections.singletonMap("SIM1", true), channel.checkMobilePhoneSEReaderState());
            channel.closeChannel();
            assertEquals(EID_ANSWER, getEid(channel));
        }
        assertTrue(logs.contains("apdu send:80E2910006BF3E035C015A"));
        assertTrue(logs.contains("apdu response:" + EID_ANSWER));
        assertNotNull(oma.getSelectResponse());
        SEService service = new SEService(app, Runnable::run, () -> { });
        assertTrue(Phone.idleUntil(service::isConnected, 5000));
        assertTrue(oma.checkSEReaderIsEnable(service.getReaders()[0]));

        oma.destroy();
        logic.destroy();
        assertNull(oma.getSelectResponse());
        assertNotSame(oma, OmaChannel.getInstance());
        assertNotSame(logic, OmaLogicChannel.getInstance());
    }

    @Test
    public void telephonyChannelsSendGetEidAndClose() throws Exception {
        phone = Phone.start();
        ChannelImpl[] channels = {TelephoneManagerChannel.getInstance().init(app).aid(ISD_R),
                TelephoneManagerBySoltChannel.getInstance().init(app)};
        for (ChannelImpl channel : channels) {
            assertEquals("ok", open(channel));
            assertEquals(EID_ANSWER, getEid(channel));
            channel.closeChannel();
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
        String aid = "A0000005591010FFFFFFFF8900000200";
        assertEquals(app.getString(R.string.cannot_open_channel), open(new OmaChannel().aid(aid).init(app)));
        assertEquals(app.getString(R.string.cannot_open_channel), open(new OmaLogicChannel().aid(aid).init(app)));
        assertEquals(app.getString(R.string.open_channel_error) + " ("
                        + app.getString(R.string.status_no_such_element) + ").",
                open(new TelephoneManagerChannel().init(app).aid(aid)));
    }

    @Test
    public void hexConversion() {
        assertEquals("00FF5A7F80", HexConverUtils.bytesToHex(new byte[]{0, -1, 0x5A, 0x7F, (byte) 0x80}));
        assertEquals("5A7F", HexConverUtils.bytesToHex(new byte[]{0, -1, 0x5A, 0x7F}, 2, 2));
        assertArrayEquals(new byte[]{0x0A, -1, (byte) 0xBF}, HexConverUtils.hexToBytes("0aFFbf"));
        assertArrayEquals(new byte[]{0x0A}, HexConverUtils.hexToBytes("0A1"));
        assertNull(HexConverUtils.hexToBytes(""));
    }

    private void assertNotOpen(ChannelImpl channel) {
        ChannelException e = assertThrows(ChannelException.class, () -> getEid(channel));
        assertEquals(3001, e.getCode());
        assertEquals(app.getString(R.string.channel_not_open), e.getMessage());
    }

    /** Opens the channel as its callers do; gives "ok", or the failure's message. */
    private static String open(ChannelImpl channel) {
        AtomicReference<String> result = new AtomicReference<>();
        channel.openChannel(new ChannelImpl.CallBack() {
            public void success() {
                result.set("ok");
            }

            public void failed(Exception e) {
                result.set(String.valueOf(e.getMessage()));
            }
        });
        assertTrue(Phone.idleUntil(() -> result.get() != null, 10000));
        return result.get();
    }

    private static String getEid(ChannelImpl channel) throws Exception {
        return channel.transmitAPDU(0x80, 0xE2, 0x91, 0x00, 0x06, "BF3E035C015A");
    }
}
