/*
 * Stand-in for the eSIM SDK's APDU transport (outside code no registry serves), written from its
 * callers: one ES10 request sent as STORE DATA blocks through the IChannel, its answer gathered
 * with GET RESPONSE (GSMA SGP.22, ES10 over the ISD-R).
 */
package com.eastcompeace.lpa.sdk;

import com.eastcompeace.lpa.sdk.log.ELog;

public class Es10xApduImpl implements IEs10xFunction {
    private static final String TAG = "Es10xApduImpl";
    /** At most 255 data bytes (510 hex digits) a STORE DATA block. */
    private static final int BLOCK_HEX = 255 * 2;
    private static Es10xApduImpl instance;

    private IChannel channel;
    private String imei;

    /** The one instance, always holding the channel and IMEI of the latest call. */
    public static synchronized Es10xApduImpl getInstance(IChannel channel, String imei) {
        if (instance == null) {
            instance = new Es10xApduImpl();
        }
        instance.channel = channel;
        instance.imei = imei;
        return instance;
    }

    @Override
    public String getImei() {
        return imei;
    }

    @Override
    public synchronized String transmit(String requestTlv) throws Exception {
        if (channel == null) {
            throw new Exception("No channel");
        }
        String data = requestTlv.replace(" ", "").toUpperCase();
        ELog.d(TAG, "ES10 request: " + data);
        int blocks = Math.max(1, (data.length() + BLOCK_HEX - 1) / BLOCK_HEX);
        String response = null;
        for (int i = 0; i < blocks; i++) {
            String part = data.substring(i * BLOCK_HEX, Math.min(data.length(), (i + 1) * BLOCK_HEX));
            boolean last = i == blocks - 1;
            response = channel.transmitAPDU(0x80, 0xE2, last ? 0x91 : 0x11, i & 0xFF, part.length() / 2, part);
            if (!last) {
                String sw = statusWord(response);
                if (!"9000".equals(sw)) {
                    throw new Exception("STORE DATA block " + i + " failed, SW " + sw);
                }
            }
        }
        StringBuilder out = new StringBuilder();
        while (true) {
            String sw = statusWord(response);
            out.append(response, 0, response.length() - 4);
            if (sw.startsWith("61")) {
                response = channel.transmitAPDU(0x00, 0xC0, 0x00, 0x00, Integer.parseInt(sw.substring(2), 16), "");
            } else if ("9000".equals(sw)) {
                break;
            } else {
                throw new Exception("Card answered SW " + sw);
            }
        }
        ELog.d(TAG, "ES10 response: " + out);
        return out.toString();
    }

    private static String statusWord(String response) throws Exception {
        if (response == null || response.length() < 4) {
            throw new Exception("No status word in the card's answer: " + response);
        }
        return response.substring(response.length() - 4).toUpperCase();
    }
}
