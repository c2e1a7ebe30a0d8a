/*
 * Robolectric tests of FirstActivity that check only its outward effects: view visibility, the
 * intents it starts, the permission it requests, its dialogs, a shared-preference value and log
 * lines. Every test goes through start, which creates and resumes the activity with the given
 * intent. A null intent means Robolectric's default one. start then idles the main looper, so
 * posted work has run before the asserts.
 */
package com.evnonex.collagelayout3d;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    private FirstActivity start(Intent intent) {
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class, intent).setup();
        idleMainLooper();
        return controller.get();
    }

    @Test
    public void contentShowsOnceTheLoadingAdFails() {
        FirstActivity activity = start(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
    }

    @Test
    public void startOpensTheHomeMenuOnlyWithStorageGranted() {
        FirstActivity activity = start(null);
        activity.findViewById(R.id.btnStart).performClick();
        // With no storage permission, the click only requests permissions. Robolectric records
        // that request as a started activity with this action, and the next assert shows
        // SecondActivity was not started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        Application app = RuntimeEnvironment.getApplication();
        // Once both permissions are granted, the same button skips the request and opens
        // SecondActivity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bannerLinkOpensTheStoreAndTheBannerStays() {
        FirstActivity activity = start(null);
        WebView banner = activity.findViewById(R.id.webView);
        // True means the WebView does not load the link itself; the activity starts an intent
        // carrying the same URL as its data instead.
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "market://details?id=com.example.app"));
        assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOpensTheExitDialogWhoseNoFinishes() {
        FirstActivity activity = start(null);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing the dialog's pic_dialog_yes view is what finishes the activity here.
        dialog.findViewById(R.id.pic_dialog_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promoExtrasOpenTheDialogAndKeepThePackage() {
        // The extras name a package and a banner path that points at no file. The dialog is
        // recognised by its ad_close view, and the package name must be stored in the promo
        // preferences under appPackageNameFromFCM.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra(AdUtils.APP_PACKAGE_NAME, "com.example.promoted")
                .putExtra(AdUtils.APP_BANNER_URL, "file:///nonexistent.png");
        start(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.ad_close));
        assertEquals("com.example.promoted", RuntimeEnvironment.getApplication()
                .getSharedPreferences(AdUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
                .getString("appPackageNameFromFCM", null));
    }

    @Test
    public void installOfThePromotedPackageIsLogged() {
        start(new Intent(Intent.ACTION_MAIN)
                .putExtra(AdUtils.APP_PACKAGE_NAME, "com.example.promoted")
                .putExtra(AdUtils.APP_BANNER_URL, "file:///nonexistent.png"));
        Application app = RuntimeEnvironment.getApplication();
        // An install broadcast for a different package must add no FirebaseAnalytics log line.
        // Because this tag's log is still empty at that point, get(0) below is the line written
        // for the promoted install.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promoted")));
        idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("com.example.promoted"));
    }
}
