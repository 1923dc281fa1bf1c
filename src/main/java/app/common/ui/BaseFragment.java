/*
 * Runs applyNetworkVisibility once on resume and again on each connectivity broadcast until pause,
 * so subclasses can override that one hook to keep network-dependent views current. The receiver
 * is registered in onResume and removed in onPause, so broadcasts reach only a resumed fragment.
 */
package app.common.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

/**
 * Turns on the options menu, and calls applyNetworkVisibility on resume and on every connectivity
 * change while resumed.
 */
public class BaseFragment extends Fragment {
    /**
     * Held in a field so that onPause unregisters the same instance onResume registered; Android
     * throws when it is asked to unregister a receiver it does not hold.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent) {
            applyNetworkVisibility();
        }
    };

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume () {
        super.onResume();
        // The hook runs before registering, so views are right even if no broadcast ever arrives.
        applyNetworkVisibility();
        getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause () {
        // This undoes the registration before super.onPause, so that no broadcast reaches a paused
        // fragment.
        getActivity().unregisterReceiver(networkReceiver);
        super.onPause();
    }

    /**
     * Shows or hides what depends on the network; nothing in the base.
     */
    public void applyNetworkVisibility () {
    }
}
