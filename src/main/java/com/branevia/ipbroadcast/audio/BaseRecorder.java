package com.branevia.ipbroadcast.audio;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;

import java.util.Observable;

/**
 * 录音基类
 */
public abstract class BaseRecorder extends Observable {

    private AcousticEchoCanceler m_canceler;
    public int mVolume;

    public BaseRecorder() {
    }

    public abstract int getRealVolume();

    /**
     * Reads the buffer as 16-bit little-endian samples, so its length must be even, or buffer[i +
     * 1] overruns.
     */
    protected double calculateVolume(byte[] buffer) {
        // 按小端序将两个字节合成一个16位采样值并累加幅度
        double sum = 0;
        for (int i = 0; i < buffer.length; i += 2) {
            int value = (buffer[i] & 0xff) + ((buffer[i + 1] & 0xff) << 8);
            if (value >= 32768) {
                // Folds negative samples onto positive magnitudes: 0xFFFF (-1) becomes 0 and
                // 0x8000 becomes 32767.
                value = 65535 - value;
            }
            sum += Math.abs(value);
        }

        // Dividing by the byte count and then by 2 gives a quarter of the mean sample magnitude. A
        // 320-byte buffer of samples at 1000 gives 250, and the method returns 10*log10(251) ≈ 24.
        double val = sum / buffer.length / 2.0;

        return 10 * Math.log10(val + 1.0);
    }

    public static boolean isDeviceSupport() {
        return AcousticEchoCanceler.isAvailable();
    }

    public int getSessionId(AudioRecord audioRecord) {
        return audioRecord.getAudioSessionId();
    }

    /**
     * Only a call made while no canceler is held creates one; other calls return false and change
     * nothing.
     */
    public boolean initAEC(int sessionId) {
        if (m_canceler != null) {
            return false;
        }

        m_canceler = AcousticEchoCanceler.create(sessionId);
        if (m_canceler == null) {
            return false;
        }
        m_canceler.setEnabled(true);

        return m_canceler.getEnabled();
    }

    /**
     * m_canceler is cleared, so initAEC can create a new canceler after a release.
     */
    public void releaseAEC() {
        if (m_canceler != null) {
            m_canceler.setEnabled(false);
            m_canceler.release();
            m_canceler = null;
        }
    }
}
