/*
 * Broadcast receiver that sets a static flag in CoreMetrics whenever a broadcast it is registered
 * for arrives.
 */
package com.branerel.metricobserver.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branerel.metricobserver.core.CoreMetrics;

public class InternetCheckReceiver
        extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored; only the fact of delivery is recorded.
        CoreMetrics.networkChanged = true;
    }
}
