package com.valnero.lpa.common;

/**
 * Base64 encoding with the flags of android.util.Base64, usable off the device too. DEFAULT
 * pads with '=' and ends every line of 76 characters, and the last line, with "\n".
 */
public class Base64Android {
    public static final int DEFAULT = 0;
    public static final int NO_PADDING = 1;
    public static final int NO_WRAP = 2;
    public static final int CRLF = 4;
    public static final int URL_SAFE = 8;

    private static final int LINE_GROUPS = 19;

    private static final char[] ENCODE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final char[] ENCODE_WEBSAFE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    public static String encodeToString(byte[] input, int flags) {
        char[] alphabet = (flags & URL_SAFE) == 0 ? ENCODE : ENCODE_WEBSAFE;
        boolean padding = (flags & NO_PADDING) == 0;
        boolean wrap = (flags & NO_WRAP) == 0;
        String newline = (flags & CRLF) == 0 ? "\n" : "\r\n";

        StringBuilder sb = new StringBuilder(input.length * 4 / 3 + 4);
        int groups = 0;
        int i = 0;
        while (i < input.length) {
            int remaining = input.length - i;
            int b0 = input[i] & 0xff;
            int b1 = remaining > 1 ? input[i + 1] & 0xff : 0;
            int b2 = remaining > 2 ? input[i + 2] & 0xff : 0;
            int v = (b0 << 16) | (b1 << 8) | b2;
            sb.append(alphabet[(v >> 18) & 0x3f]);
            sb.append(alphabet[(v >> 12) & 0x3f]);
            if (remaining > 1) {
                sb.append(alphabet[(v >> 6) & 0x3f]);
            } else if (padding) {
                sb.append('=');
            }
            if (remaining > 2) {
                sb.append(alphabet[v & 0x3f]);
            } else if (padding) {
                sb.append('=');
            }
            i += 3;
            groups++;
            if (wrap && groups == LINE_GROUPS && i < input.length) {
                sb.append(newline);
                groups = 0;
            }
        }
        if (wrap && input.length > 0) {
            sb.append(newline);
        }
        return sb.toString();
    }
}
