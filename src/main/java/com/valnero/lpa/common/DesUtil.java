/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, converting ciphertext to and from
 * upper-case hex strings. The string methods compose the byte methods with the hex helpers.
 * encrypt turns text into bytes with the given charset, encrypts them and then hex-encodes the
 * result. decrypt reverses that order. The same password bytes serve as both the DES key material
 * and the initialization vector.
 */
package com.valnero.lpa.common;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

    /**
     * Default password for callers; the methods here take their key as a parameter and do not read
     * this field.
     */
    public static String key = "KEY_HERE";

    public static String encrypt(String str, Charset charset, String key) {
        return parseByte2HexStr(encrypt(str.getBytes(charset), key));
    }

    /**
     * @param str     十六进制密文
     * @param charset 明文字符集
     * @param key     密钥
     * @return
     * @throws Exception
     * @Description: 解密字符串
     */
    public static String decrypt(String str, Charset charset, String key) throws Exception {
        return new String(decrypt(parseHexStr2Byte(str), key), charset);
    }

    /**
     * 加密
     *
     * @param datasource byte[]
     * @param password   String
     * @return byte[]
     */
    public static byte[] encrypt(byte[] datasource, String password) {
        try {
            // getBytes uses the platform default charset; DESKeySpec needs at least 8 bytes and
            // DES/CBC needs an 8-byte IV, so in practice the password must encode to exactly 8
            // bytes.
            byte[] rawKeyData = password.getBytes();
            IvParameterSpec iv = new IvParameterSpec(rawKeyData);
            DESKeySpec dks = new DESKeySpec(rawKeyData);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            // using DES in CBC mode
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(datasource);

        } catch (Throwable e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * 解密
     *
     * @param src      byte[]
     * @param password String
     * @return byte[]
     * @throws Exception
     */
    public static byte[] decrypt(byte[] src, String password) throws Exception {
        // Unlike encrypt, failures here propagate, for example a wrong key or corrupted ciphertext
        // may surface from doFinal as a padding exception.
        byte[] rawKeyData = password.getBytes();
        IvParameterSpec iv = new IvParameterSpec(rawKeyData);
        // Create a DESKeySpec object
        DESKeySpec dks = new DESKeySpec(rawKeyData);
        // Create a SecretKeyFactory object
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // Obtain a SecretKey object from the SecretKeyFactory object
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        return cipher.doFinal(src);
    }

    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // & 0xFF maps the signed byte to 0..255, so -1 becomes ff rather than ffffffff; single
            // digits get a leading zero, so 10 gives 0A.
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    public static byte[] parseHexStr2Byte(String hexStr) {
        // An empty string returns null; an odd length drops the final digit because only length/2
        // pairs are read.
        if (hexStr.length() < 1)
            return null;
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            // Each pair is two hex digits, so "3F" gives 3*16+15 = 63; a non-hex character throws
            // NumberFormatException.
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),
                    16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
