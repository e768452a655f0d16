/*
 * Sends and receives the Wi-Fi server state as an app-internal broadcast carrying one int status
 * code. The static serverStart, serverStop, serverError and serverHasStarted helpers build the
 * same intent, limited to this package, with different codes. A screen creates an instance with a
 * Listener, calls register while it is shown and unregister afterwards; onReceive hands each code
 * to that listener.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AH_server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Carries the Wi-Fi server state from CoreService to the Wi-Fi transfer screen
 * (which registers an instance with its listener while it is shown).
 */
public class ServerStatusReceiver extends BroadcastReceiver {

    /**
     * Senders and register must use this same action; it is the only filter applied.
     */
    public static final String ACTION = "com.quatetix.galleryvault.lockphoto.hidevideo.SERVER_STATUS";
    public static final String EXTRA_STATUS = "status";

    public static final int STATUS_START = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_HAS_STARTED = 4;

    private final Listener listener;

    // for the manifest entry; only registered instances (with a listener) act on the state
    public ServerStatusReceiver() {
        this(null);
    }

    public ServerStatusReceiver(Listener listener) {
        this.listener = listener;
    }

    public static void serverStart(Context context) {
        send(context, STATUS_START);
    }

    public static void serverStop(Context context) {
        send(context, STATUS_STOP);
    }

    public static void serverError(Context context) {
        send(context, STATUS_ERROR);
    }

    public static void serverHasStarted(Context context) {
        send(context, STATUS_HAS_STARTED);
    }

    private static void send(Context context, int status) {
        Intent intent = new Intent(ACTION);
        // Limiting delivery to this package keeps other apps from receiving the state.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_STATUS, status);
        context.sendBroadcast(intent);
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a runtime receiver must declare whether it is exported; NOT_EXPORTED
            // accepts broadcasts from this app only.
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(Context context) {
        // Android throws IllegalArgumentException if this instance was not registered on the
        // context.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction()) && listener != null) {
            // A broadcast without the status extra is reported as STATUS_ERROR.
            listener.onServerStatus(intent.getIntExtra(EXTRA_STATUS, STATUS_ERROR));
        }
    }

    public interface Listener {
        /** one of STATUS_START, STATUS_STOP, STATUS_ERROR, STATUS_HAS_STARTED */
        void onServerStatus(int status);
    }
}
