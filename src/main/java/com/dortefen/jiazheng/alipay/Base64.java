/*
 * Builds the Base64 alphabet tables once, when the class loads: encodeTable maps the 6-bit values
 * 0-63 to characters, and decodeTable maps ASCII codes back to those values.
 */
package com.dortefen.jiazheng.alipay;

/**
 * Base64编码表与解码表。
 */

public final class Base64 {
    private static final char[] encodeTable = new char[64];
    private static final byte[] decodeTable = new byte[128];

    static {
        int i;
        // Every ASCII code starts at -1, so any character outside the alphabet decodes to -1.
        for (i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }

        for (i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (26 + i - 'a');
        }

        for (i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (52 + i - '0');
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // Fills 0-25 with 'A'-'Z', 26-51 with 'a'-'z' and 52-61 with '0'-'9', then '+' and '/',
        // mirroring decodeTable.
        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (char) (i + 'A');
        }

        int j;
        for (i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) (j + 'a');
        }

        for (i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) (j + '0');
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

}
