package com.evrovan.anrobserver;

/** Told of each ANR of this app found in the system's trace files (once per ANR). */
public interface AnrListener {
    void onAnr(AnrLogCallback callback);
}
