/*
 * Host-side stand-in for the eUICC's applets as Robolectric's OMAPI shadow sees them (reader
 * "SIM1"): the ISD-R carrying STORE DATA to EuiccCard and its answer back with GET RESPONSE, and
 * the update applet that only tells who the card is.
 */
package com.valnero.standin;

import com.eastcompeace.lpa.sdk.utils.Tlv;

import org.robolectric.shadows.ShadowSecureElementService;

import java.io.ByteArrayOutputStream;

public class EuiccApplet extends ShadowSecureElementService.MockApplet {
    public static final String READER = "SIM1";
    public static final String ISD_R_AID = "A0000005591010FFFFFFFF8900000100";
    public static final String UPDATE_AID = "A000000533C000FF860000000427";
    private static final int CHUNK = 256;

    private final EuiccCard card;
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private byte[] outgoing;
    private int outPos;

    public EuiccApplet(EuiccCard card) {
        super(READER, Tlv.hex(ISD_R_AID));
        this.card = card;
    }

    /** Puts the card in reader SIM1: the ISD-R applet and the update applet. */
    public static EuiccApplet insert(EuiccCard card) {
        EuiccApplet applet = new EuiccApplet(card);
        ShadowSecureElementService.addMockApplet(applet);
        ShadowSecureElementService.addMockApplet(new UpdateApplet(card));
        return applet;
    }

    public EuiccCard getCard() {
        return card;
    }

    @Override
    public synchronized byte[] processRequestApdu(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            return sw(0x6700);
        }
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        int p3 = apdu.length > 4 ? apdu[4] & 0xFF : 0;
        switch (ins) {
            case 0xE2: // STORE DATA: P1 0x11 more blocks, 0x91 last; P2 block number
                if (apdu.length < 5 + p3) {
                    return sw(0x6700);
                }
                if (p2 == 0) {
                    request.reset();
                }
                request.write(apdu, 5, p3);
                outgoing = null;
                if ((p1 & 0x80) == 0) {
                    return sw(0x9000);
                }
                byte[] whole = request.toByteArray();
                request.reset();
                outgoing = card.process(whole);
                outPos = 0;
                return nextChunk(CHUNK);
            case 0xC0: // GET RESPONSE
                if (outgoing == null) {
                    return sw(0x6985);
                }
                return nextChunk(p3 == 0 ? CHUNK : p3);
            case 0xA4: // SELECT
                return sw(0x9000);
            default:
                return sw(0x6D00);
        }
    }

    /** Up to max bytes of the pending answer, then 61xx while more is left, else 9000. */
    private byte[] nextChunk(int max) {
        int n = Math.min(max, outgoing.length - outPos);
        byte[] out = new byte[n + 2];
        System.arraycopy(outgoing, outPos, out, 0, n);
        outPos += n;
        int left = outgoing.length - outPos;
        if (left == 0) {
            outgoing = null;
            out[n] = (byte) 0x90;
            out[n + 1] = 0x00;
        } else {
            out[n] = 0x61;
            out[n + 1] = (byte) (left > 255 ? 0 : left);
        }
        return out;
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    /**
     * The update AID's applet: SELECT gives 9000; any other command gives the card's identity
     * (its EID) in a TLV tagged with GET DATA's P1P2 (5A when none), then 9000.
     */
    public static class UpdateApplet extends ShadowSecureElementService.MockApplet {
        private final EuiccCard card;

        public UpdateApplet(EuiccCard card) {
            super(READER, Tlv.hex(UPDATE_AID));
            this.card = card;
        }

        @Override
        public byte[] processRequestApdu(byte[] apdu) {
            if (apdu == null || apdu.length < 4) {
                return sw(0x6700);
            }
            if ((apdu[1] & 0xFF) == 0xA4) {
                return sw(0x9000);
            }
            int tag = (apdu[1] & 0xFF) == 0xCA ? ((apdu[2] & 0xFF) << 8) | (apdu[3] & 0xFF) : 0;
            byte[] identity = Tlv.build(tag == 0 ? 0x5A : tag, Tlv.hex(card.getEid()));
            byte[] out = new byte[identity.length + 2];
            System.arraycopy(identity, 0, out, 0, identity.length);
            out[identity.length] = (byte) 0x90;
            return out;
        }
    }
}
