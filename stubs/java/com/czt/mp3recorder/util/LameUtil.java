// Stand-in for com.czt.mp3recorder.util.LameUtil (native LAME MP3 encoder). No LAME library is
// available here, so this is a pass-through: "encoding" copies the 16-bit PCM samples out as
// little-endian bytes, and the written file holds raw PCM (mono, at the sample rate given to init),
// not MP3.
package com.czt.mp3recorder.util;

public class LameUtil {
    private static int channels = 1;

    /** Records the stream settings; only the channel count matters to the pass-through. */
    public static void init(int inSampleRate, int inChannels, int outSampleRate, int outBitrate, int quality) {
        channels = inChannels;
    }

    /**
     * Writes samples frames of PCM into out (2 bytes per sample, interleaving right when two channels
     * were set up) and returns the byte count, or -1 when out is too small.
     */
    public static int encode(short[] left, short[] right, int samples, byte[] out) {
        boolean stereo = channels == 2 && right != null;
        int n = 0;
        if (out.length < samples * (stereo ? 4 : 2)) return -1;
        for (int i = 0; i < samples; i++) {
            n = put(out, n, left[i]);
            if (stereo) n = put(out, n, right[i]);
        }
        return n;
    }

    private static int put(byte[] out, int n, short s) {
        out[n] = (byte) s;
        out[n + 1] = (byte) (s >> 8);
        return n + 2;
    }

    /** Nothing is buffered by the pass-through: returns 0. */
    public static int flush(byte[] out) { return 0; }

    public static void close() {
    }
}
