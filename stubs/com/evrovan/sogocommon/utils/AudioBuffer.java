// Stand-in for the speech recognition SDK (its engine, audio source and common utils), which no
// registry serves: only the members this app calls.
package com.evrovan.sogocommon.utils;

/** A ring buffer of 16-bit samples; writing beyond its capacity drops the oldest samples. */
public class AudioBuffer {

    private final short[] data;
    private int head;
    private int size;

    public AudioBuffer(int capacity) {
        data = new short[capacity];
    }

    public synchronized void write(short[] samples, int length) {
        for (int i = 0; i < length; i++) {
            data[(head + size) % data.length] = samples[i];
            if (size < data.length) {
                size++;
            } else {
                head = (head + 1) % data.length;
            }
        }
    }

    /** Moves up to length samples into out; the number moved. */
    public synchronized int read(short[] out, int length) {
        int n = Math.min(length, size);
        for (int i = 0; i < n; i++) {
            out[i] = data[head];
            head = (head + 1) % data.length;
        }
        size -= n;
        return n;
    }

    public synchronized int available() {
        return size;
    }

    public synchronized void clear() {
        head = 0;
        size = 0;
    }
}
