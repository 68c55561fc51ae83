package com.dortador.sdk.utils;

import android.content.Context;

import com.dortador.sdk.DortadorManager;

import java.util.TimerTask;

/**
 * Timer task that turns calling on through DortadorManager for `targetClass` when the timer fires.
 */
final class CallSwitchTask extends TimerTask {
    private final Context context;
    private final Class targetClass;

    CallSwitchTask(Context context, Class targetClass) {
        this.context = context;
        this.targetClass = targetClass;
    }

    @Override
    public final void run() {
        DortadorManager.getInstance().turnOnCall(context, targetClass);
    }
}
