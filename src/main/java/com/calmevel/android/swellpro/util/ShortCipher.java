/*
 * Reversible scrambling of one byte. A single key byte, the first keystream byte derived from a
 * fixed byte string, is computed once at class load. encrypt rotates the low 8 bits left by 5 and
 * then XORs in the key; decrypt XORs first and then rotates left by 3, undoing encrypt.
 */
package com.calmevel.android.swellpro.util;

public class ShortCipher {

    private static short key = toUnsigned(buildKeyStream("JIYIK3Aydx".getBytes(), (short) 10));

    public static short toUnsigned(short value) {
        // Values from 0 to 127 pass through unchanged; any other value keeps only its low byte, so
        // -1 becomes 255 and 300 becomes 44.
        return value >= 0 && value <= 127 ? (short) value : (short) (value & 0xFF);
    }

    // RC4 key schedule followed by one generation step; returns the first keystream byte.
    static short buildKeyStream(byte[] key, short len) {

        short tmp;
        short[] S = new short[256];
        short[] T = new short[256];

        for (short i = 0; i < 256; i++) {
            S[i] = i;
            // len must be between 1 and key.length: 0 throws ArithmeticException, and a larger
            // value reads past the end of the array.
            T[i] = key[i % len];
        }

        short j;

        j = 0;

        for (short i = 0; i < 256; i++) {
            j = (short) ((j + S[i] + T[i]) % 256);
            tmp = S[i];
            S[i] = S[j];
            S[j] = tmp;
        }

        short i;
        i = j = 0;
        i = (short) ((i + 1) % 256);
        j = (short) ((j + S[i]) % 256);

        tmp = S[i];
        S[i] = S[j];
        S[j] = tmp;

        return toUnsigned(S[(S[i] + S[j]) % 256]);
    }

    public static short decrypt(short value) {

        short tmp;

        tmp = (short) (value ^ key);
        tmp = (short) (byte) ((tmp << 3) + (tmp >> 5));
        tmp = toUnsigned((short) tmp);

        return tmp;
    }

    public static short encrypt(short value) {

        short tmp;

        // Example: 200 is 11001000, and 200<<5 plus 200>>3 is 6425, whose low byte 25 (00011001)
        // is the left rotation by 5. Inputs must lie between 0 and 255.
        tmp = (short) (byte) ((value << 5) + (value >> 3));
        tmp = (short) (tmp ^ key);
        tmp = toUnsigned(tmp);

        return tmp;
    }

}
