/*
 * Detects the end of a phone call and posts a NamedCounter with the time elapsed since the last
 * broadcast. The first onReceive on an instance registers the PhoneStateListener with
 * TelephonyManager. Later broadcasts only refresh the shared lastReceiveTime. The listener sets
 * inCall on ringing or off-hook, and on the next idle state it posts one event and clears the
 * flag.
 */
package com.example.lakes.externaldemonstrate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import unnamed.NamedCounter;
import unnamed.EventBus;

public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * Set only after listen succeeds, so if registration throws, the next broadcast to this
     * instance tries again.
     */
    private boolean listening;
    private boolean inCall;

    private static TelephonyManager telephonyManager;
    private static Object lock = new Object();
    /**
     * Static, so every instance shares it. Each broadcast overwrites it before the listener
     * measures against it.
     */
    private static long lastReceiveTime;

    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // An idle report with no ringing or off-hook before it posts nothing, because
                    // inCall is still false.
                    if (inCall) {
                        NamedCounter nc;
                        nc = new NamedCounter(incomingNumber);
                        nc.count = 1;
                        // This holds a duration, not a clock time. A broadcast at 10 000 ms and
                        // idle at 70 000 ms gives 60 000.
                        nc.timestamp = System.currentTimeMillis() - lastReceiveTime;
                        EventBus.getDefault().post(nc);
                        inCall = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    inCall = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    inCall = true;
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        lastReceiveTime = System.currentTimeMillis();
        if (!listening) {
            try {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                listening = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
