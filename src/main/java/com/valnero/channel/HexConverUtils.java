/*
 * Converts between byte arrays and upper-case hexadecimal text at two characters per byte:
 * bytesToHex maps each byte through byteToHex, and hexToBytes reads character pairs through
 * charToByte.
 */
package com.valnero.channel;

public class HexConverUtils {

    /**
     * 用于建立十六进制字符的输出的大写字符数组
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 将字节数组转换为十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        return bytesToHex(bytes, 0, bytes.length);
    }

    /**
     * 将字节数组中从 start 开始的 count 个字节转换为十六进制字符串
     */
    public static String bytesToHex(byte[] bytes, int start, int count) {
        StringBuilder sb = new StringBuilder();
        // There is no bounds check, so a start plus count past the array end throws
        // ArrayIndexOutOfBoundsException.
        for (int i = start; i < start + count; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    /**
     * 将字节转换为十六进制字符串
     */
    public static String byteToHex(byte b) {
        char[] buf = new char[2];
        // The shift runs before the mask, and the mask drops sign extension: (byte) 0xA5 is -91,
        // -91 >> 4 is -6, and -6 & 0x0F is 10, which gives 'A'.
        int j = b >> 4 & 0x0F;
        buf[0] = HEX_DIGITS[j];
        int k = b & 0x0F;
        buf[1] = HEX_DIGITS[k];

        return new String(buf);
    }

    /**
     * 将16进制字符串转换为字节数组
     */
    public static byte[] hexToBytes(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        str = str.toUpperCase();
        // Upper-casing lets lower-case input through, so "0a1F" gives {0x0A, 0x1F}; integer
        // halving means a trailing odd character is never read.
        int length = str.length() / 2;
        char[] hexchars = str.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexchars[pos]) << 4 | charToByte(hexchars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

}
