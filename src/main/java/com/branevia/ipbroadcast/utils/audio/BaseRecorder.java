package com.branevia.ipbroadcast.utils.audio;

/**
 * The recorder base of the older PCM recorder: the audio one plus the volume of a read block.
 */
public abstract class BaseRecorder extends com.branevia.ipbroadcast.audio.BaseRecorder {

    /**
     * Sets mVolume to the RMS amplitude (0 to 32767) of the first readSize bytes of the buffer,
     * read as 16-bit little-endian samples.
     */
    protected void calculateRealVolume(byte[] buffer, int readSize) {
        int samples = Math.min(readSize, buffer.length) / 2;
        if (samples <= 0) {
            return;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        mVolume = (int) Math.sqrt(sum / samples);
    }
}
