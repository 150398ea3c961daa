// Stand-in for the Pushwoosh push message receiver: hands every received intent to onMessageReceive.
package com.arellomobile.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    protected abstract void onMessageReceive(Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        onMessageReceive(intent);
    }
}
