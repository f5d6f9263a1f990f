/*
 * Part of the eSIM SDK stand-in: BER-TLV building and parsing for ES10 and SGP.22 structures.
 */
package com.eastcompeace.lpa.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Tlv {
    public final int tag;
    public final byte[] value;

    public Tlv(int tag, byte[] value) {
        this.tag = tag;
        this.value = value == null ? new byte[0] : value;
    }

    public boolean isConstructed() {
        int first = tag;
        while (first > 0xFF) {
            first >>>= 8;
        }
        return (first & 0x20) != 0;
    }

    /** The child elements of a constructed value. */
    public List<Tlv> children() {
        return parseAll(value);
    }

    /** First child with this tag, or null. */
    public Tlv find(int childTag) {
        for (Tlv t : children()) {
            if (t.tag == childTag) {
                return t;
            }
        }
        return null;
    }

    public byte[] encode() {
        return build(tag, value);
    }

    public static byte[] build(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            if (p != null) {
                content.write(p, 0, p.length);
            }
        }
        byte[] v = content.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFFFF) {
            out.write(tag >>> 16);
        }
        if (tag > 0xFF) {
            out.write((tag >>> 8) & 0xFF);
        }
        out.write(tag & 0xFF);
        int len = v.length;
        if (len < 0x80) {
            out.write(len);
        } else if (len < 0x100) {
            out.write(0x81);
            out.write(len);
        } else if (len < 0x10000) {
            out.write(0x82);
            out.write(len >>> 8);
            out.write(len & 0xFF);
        } else {
            out.write(0x83);
            out.write(len >>> 16);
            out.write((len >>> 8) & 0xFF);
            out.write(len & 0xFF);
        }
        out.write(v, 0, v.length);
        return out.toByteArray();
    }

    /** Parses consecutive TLVs. */
    public static List<Tlv> parseAll(byte[] data) {
        List<Tlv> list = new ArrayList<>();
        int[] pos = {0};
        while (pos[0] < data.length) {
            if (data[pos[0]] == 0x00 || data[pos[0]] == (byte) 0xFF) { // padding
                pos[0]++;
                continue;
            }
            list.add(read(data, pos, false));
        }
        return list;
    }

    public static Tlv parse(byte[] data) {
        return read(data, new int[]{0}, false);
    }

    /**
     * Reads a TLV whose declared length may run past the data (a bound profile package segment):
     * the value is what follows the header, zero-padded to the declared length.
     */
    public static Tlv parsePartial(byte[] data) {
        return read(data, new int[]{0}, true);
    }

    private static Tlv read(byte[] data, int[] pos, boolean partial) {
        int p = pos[0];
        int tag = data[p++] & 0xFF;
        if ((tag & 0x1F) == 0x1F) {
            int b;
            do {
                b = data[p++] & 0xFF;
                tag = (tag << 8) | b;
            } while ((b & 0x80) != 0);
        }
        int len = data[p++] & 0xFF;
        if (len > 0x80) {
            int n = len & 0x7F;
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (data[p++] & 0xFF);
            }
        }
        if (p + len > data.length && !partial) {
            throw new IllegalArgumentException("TLV length past the data");
        }
        byte[] v = new byte[len];
        System.arraycopy(data, p, v, 0, Math.min(len, data.length - p));
        pos[0] = p + len;
        return new Tlv(tag, v);
    }

    public static byte[] intBytes(long v) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = 1;
        while (n < 8 && (v >> (8 * n)) != 0 && (v >> (8 * n)) != -1) {
            n++;
        }
        if (v >= 0 && ((v >> (8 * n - 1)) & 1) == 1) {
            out.write(0);
        }
        for (int i = n - 1; i >= 0; i--) {
            out.write((int) ((v >> (8 * i)) & 0xFF));
        }
        return out.toByteArray();
    }

    public long intValue() {
        long r = (value.length > 0 && value[0] < 0) ? -1 : 0;
        for (byte b : value) {
            r = (r << 8) | (b & 0xFF);
        }
        return r;
    }

    public static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    /** BIT STRING content (unused-bits byte first) with bit n set when (mask & (1 << n)) != 0. */
    public static byte[] bitString(int mask) {
        int high = 31 - Integer.numberOfLeadingZeros(mask);
        if (high < 0) {
            return new byte[]{0};
        }
        byte[] b = new byte[high / 8 + 2];
        b[0] = (byte) (7 - high % 8);
        for (int n = 0; n <= high; n++) {
            if ((mask & (1 << n)) != 0) {
                b[1 + n / 8] |= (byte) (0x80 >> (n % 8));
            }
        }
        return b;
    }

    /** This BIT STRING's bits as a mask: bit n of the string gives (1 << n). */
    public int bits() {
        int mask = 0;
        for (int i = 1; i < value.length && i < 5; i++) {
            for (int j = 0; j < 8; j++) {
                if ((value[i] & (0x80 >> j)) != 0) {
                    mask |= 1 << (8 * (i - 1) + j);
                }
            }
        }
        return mask;
    }

    /** ICCID digits to its 10-byte form: nibbles swapped, padded with F. */
    public static byte[] iccidBytes(String digits) {
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < 20) {
            sb.append('F');
        }
        StringBuilder swapped = new StringBuilder();
        for (int i = 0; i + 1 < sb.length(); i += 2) {
            swapped.append(sb.charAt(i + 1)).append(sb.charAt(i));
        }
        return hex(swapped.toString());
    }

    /** The ICCID's 10-byte form back to its digits. */
    public static String iccidDigits(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(Character.toUpperCase(Character.forDigit(x & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0x0F, 16)));
        }
        int end = sb.length();
        while (end > 0 && sb.charAt(end - 1) == 'F') {
            end--;
        }
        return sb.substring(0, end);
    }
}
