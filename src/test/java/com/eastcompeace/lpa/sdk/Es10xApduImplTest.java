/*
 * Drives the ES10x APDU layer through the controller over an opened OMA channel to Phone's card,
 * recording the header of every command sent. It checks three things. A nickname too long for one
 * block is split into two STORE DATA commands. A profile list too long for one reply is gathered
 * with GET RESPONSE. An unexpected status word becomes an error result carrying its message. The
 * channel singleton is destroyed before and after so that no channel state carries over between
 * tests.
 */
package com.eastcompeace.lpa.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.valnero.channel.ChannelImpl;
import com.valnero.channel.OmaChannel;
import com.valnero.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class Es10xApduImplTest {
    private static final String LAB = "89860098765432109876";

    @Test
    public void storeDataSplitsAndGetResponseChainsThenSwErrors() throws Exception {
        // OmaChannel is a singleton, and destroying it first makes the aid and init calls below
        // apply to a fresh instance.
        OmaChannel.getInstance().destroy();
        Phone phone = Phone.start();
        try {
            OmaChannel oma = OmaChannel.getInstance().aid("A0000005591010FFFFFFFF8900000100").init(RuntimeEnvironment.getApplication());
            AtomicBoolean open = new AtomicBoolean();
            oma.openChannel(new ChannelImpl.CallBack() {
                @Override
                public void success() {
                    open.set(true);
                }

                @Override
                public void failed(Exception e) {
                }
            });
            // openChannel reports asynchronously. Here the test waits up to 10000 ms for success;
            // failed leaves open false, so the assertion fails.
            assertTrue(Phone.idleUntil(open::get, 10000));
            List<String> apdus = new ArrayList<>();
            // Records CLA, INS, P1 and P2 as eight hex digits before forwarding to the opened
            // channel. For example, 0x80, 0xE2, 0x11, 0x00 gives "80E21100".
            IChannel recorder = (cla, ins, p1, p2, p3, data) -> {
                apdus.add(String.format("%02X%02X%02X%02X", cla, ins, p1, p2));
                return oma.transmitAPDU(cla, ins, p1, p2, p3, data);
            };
            EuiccController controller = EuiccController.getInstance(Es10xApduImpl.getInstance(recorder, "86000000"));

            // A 300-byte nickname: SetNickname is two STORE DATA blocks.
            StringBuilder nick = new StringBuilder();
            while (nick.length() < 300) {
                // Appends the digits 0 to 9 in turn, so the nickname is "0123456789" repeated 30
                // times, 300 characters.
                nick.append(nick.length() % 10);
            }
            Object[] got = new Object[3];
            // The assertions right after the call expect the result callback to have run before
            // setNickName returns.
            controller.setNickName(LAB, nick.toString(), (code, r, msg) -> got[0] = code);
            assertEquals(0, got[0]);
            assertEquals(Arrays.asList("80E21100", "80E29101"), apdus);
            assertEquals(nick.toString(), phone.card.findProfile(LAB).nickname);

            // The profile list now runs past 256 bytes: fetched with GET RESPONSE.
            apdus.clear();
            controller.getProfilesInfos((code, r, msg) -> got[1] = r);
            // One command followed by two GET RESPONSE commands means the list came back in three
            // parts.
            assertEquals(Arrays.asList("80E29100", "00C00000", "00C00000"), apdus);
            assertEquals(nick.toString(), ((List<ProfileInfo>) got[1]).get(1).getProfileNickname());

            // A status word other than 9000/61xx is an error result with its message.
            Es10xApduImpl.getInstance((cla, ins, p1, p2, p3, data) -> "6A88", "86000000");
            controller.getProfilesInfos((code, r, msg) -> got[2] = code + " " + msg);
            assertEquals(EuiccController.ERROR_EXCEPTION + " Card answered SW 6A88", got[2]);
        } finally {
            OmaChannel.getInstance().destroy();
            phone.stop();
        }
    }
}
