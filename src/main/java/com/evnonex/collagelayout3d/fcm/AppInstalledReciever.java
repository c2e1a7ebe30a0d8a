/*
 * Compares the package named by the incoming broadcast with the name stored under
 * "appPackageNameFromFCM" in the cross-promo preferences. Only on an exact match does it log a
 * Firebase Analytics SELECT_CONTENT event for that package.
 */
package com.evnonex.collagelayout3d.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evnonex.collagelayout3d.AdUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the install of the package that the last cross-promo push advertised.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        // For package broadcasts the data Uri reads package:<name>, so the scheme-specific part is
        // the bare package name; if no name was stored, promoted is null and nothing is logged.
        String installed = intent.getData().getSchemeSpecificPart();
        String promoted = context.getSharedPreferences(AdUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
                .getString("appPackageNameFromFCM", null);
        if (installed != null && installed.equals(promoted)) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, installed);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }
}
