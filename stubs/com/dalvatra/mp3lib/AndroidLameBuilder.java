/*
 * Stand-in for the LAME MP3 encoder binding's builder (com.dalvatra.mp3lib), which no registry
 * serves.
 */
package com.dalvatra.mp3lib;

public class AndroidLameBuilder {
    private int sampleRate = 44100;
    private int bitrate = 128;
    private int channels = 2;

    public AndroidLameBuilder setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AndroidLameBuilder setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public AndroidLameBuilder setChannels(int channels) {
        this.channels = channels;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(sampleRate, bitrate, channels);
    }
}
