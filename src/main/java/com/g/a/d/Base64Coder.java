/*
 * Converts bytes to standard Base64 text and back, using the '+' and '/' alphabet and '=' padding.
 * encode inserts a space after every fifteen four-character groups, and decode skips whitespace,
 * so the two round-trip. DesCrypto uses this to carry ciphertext as text.
 */
package com.g.a.d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64Coder {

    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Maps a character to its 6-bit value: A-Z give 0-25, a-z 26-51, digits 52-61. '=' gives 0 so
     * padding adds no bits, and any other character throws RuntimeException.
     */
    private static int decodeSymbol(char symbol) {
        if (symbol >= 'A' && symbol <= 'Z') {
            return symbol - 'A';
        } else if (symbol >= 'a' && symbol <= 'z') {
            return symbol - 'a' + 26;
        } else if (symbol >= '0' && symbol <= '9') {
            return symbol - '0' + 26 + 26;
        } else {
            switch (symbol) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + symbol);
            }
        }
    }

    public static String encode(byte[] data) {
        int size = data.length;
        StringBuffer dest = new StringBuffer(data.length * 3 / 2);
        int stopper = 14;
        int local = 0;

        // end is the last index where a full 3-byte group still fits. For 5 bytes it is 2, so the
        // loop packs bytes 0-2 and leaves i at 3.
        int end = size - 3;
        int i = 0;
        while (i <= end) {
            int data1 = data[i++] & 0xff;
            int data2 = data[i++] & 0xff;
            int data3 = data[i++] & 0xff;
            dest.append(ALPHABET[(data1 >> 2) & 0x3f]);
            dest.append(ALPHABET[(data1 << 4 | data2 >> 4) & 0x3f]);
            dest.append(ALPHABET[(data2 << 2 | data3 >> 6) & 0x3f]);
            dest.append(ALPHABET[data3 & 0x3f]);

            // a space after every 15 groups
            if (local++ >= stopper) {
                dest.append(" ");
                local = 0;
            }
        }
        // Two leftover bytes (5 bytes, i is 3 = 5-2) give three characters and one '='. One
        // leftover byte (4 bytes, i is 3 = 4-1) gives two characters and "==". Empty input matches
        // neither and yields "".
        if (i == size + 0 - 2) {
            int data1 = data[i++] & 0xff;
            int data2 = data[i++] & 0xff;
            dest.append(ALPHABET[(data1 >> 2) & 0x3f]);
            dest.append(ALPHABET[(data1 << 4 | data2 >> 4) & 0x3f]);
            dest.append(ALPHABET[(data2 << 2) & 0x3f]);
            dest.append("=");
        } else if (i == size + 0 - 1) {
            int data1 = data[i++] & 0xff;
            dest.append(ALPHABET[(data1 >> 2) & 0x3f]);
            dest.append(ALPHABET[(data1 << 4) & 0x3f]);
            dest.append("==");
        }
        return dest.toString();
    }

    /**
     * After skipped whitespace, each group must have four contiguous characters, or charAt throws.
     */
    private static void decodeTo(String s, OutputStream out) throws IOException {
        int index = 0;
        int sLen = s.length();
        while (true) {
            //Skipping white spaces
            while (index < sLen && s.charAt(index) <= ' ')
                index++;
            if (index == sLen) break;

            int value = (decodeSymbol(s.charAt(index)) << 18) +
                    (decodeSymbol(s.charAt(index + 1)) << 12) +
                    (decodeSymbol(s.charAt(index + 2)) << 6) +
                    (decodeSymbol(s.charAt(index + 3)));

            // For "QQ==", Q is 16, so value is (16<<18) + (16<<12) = 0x410000. One byte 0x41 is
            // written, then the '=' in third place stops decoding.
            out.write((value >> 16) & 255);
            if (s.charAt(index + 2) == '=') break;
            out.write((value >> 8) & 0xFF);
            if (s.charAt(index + 3) == '=') break;
            out.write(value & 0xFF);
            index += 4;
        }
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }
}
