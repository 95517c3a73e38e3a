package com.evrovan.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evrovan.speech.fragment.SpeechFragment;
import com.taltevel.common.util.NetworkUtils;

/**
 * Re-enables the speech panel's microphone when the network comes back while the panel shows
 * "no network".
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {
    private final SpeechFragment fragment;
    private Context registeredOn;

    public NetworkBroadcastReceiver(SpeechFragment fragment) {
        this.fragment = fragment;
    }

    /** Registers on the fragment's activity; unregister must follow before it goes away. */
    public void register() {
        if (registeredOn == null && fragment.getActivity() != null) {
            registeredOn = fragment.getActivity();
            registeredOn.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void unregister() {
        if (registeredOn != null) {
            registeredOn.unregisterReceiver(this);
            registeredOn = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (fragment.getActivity() != null && fragment.isStateUnavailable()
                && NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.setVoiceCanRecord();
        }
    }
}
