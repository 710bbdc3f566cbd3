// Stand-in for the Gauss Speex codec (a JNI wrapper of libspeex, which is not here). The stand-in
// "codec" keeps the sound as it is: a frame of 16-bit samples becomes the same samples as
// little-endian bytes, so files it writes are raw 8 kHz mono PCM, and decode reads them back.
package com.gauss.speex.encode;

public class Speex {
    /** Writes size samples of lin from offset into encoded; returns the number of bytes written. */
    public int encode(short[] lin, int offset, byte[] encoded, int size) {
        int n = Math.min(size, encoded.length / 2);
        for (int i = 0; i < n; i++) {
            short s = lin[offset + i];
            encoded[2 * i] = (byte) s;
            encoded[2 * i + 1] = (byte) (s >> 8);
        }
        return n * 2;
    }

    /** Reads size bytes of encoded into lin; returns the number of samples. */
    public int decode(byte[] encoded, short[] lin, int size) {
        int n = Math.min(size / 2, lin.length);
        for (int i = 0; i < n; i++) {
            lin[i] = (short) ((encoded[2 * i] & 0xff) | (encoded[2 * i + 1] << 8));
        }
        return n;
    }
}
