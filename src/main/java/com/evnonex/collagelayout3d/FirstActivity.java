/*
 * Runs the app's start screen. On launch it shows a full-screen loading panel while an
 * interstitial loads, then reveals a scrolling menu with a web-view banner and a Facebook native
 * ad, and it opens SecondActivity only once storage permissions are granted. A Google native ad is
 * preloaded into shared fields (adloaded, isNativeInstall_dialog and the two ad objects), and the
 * exit dialog shown on back press reads them to choose which ad layout to inflate. Notification
 * extras that name a package and a banner URL, from the launching intent or from onNewIntent, are
 * saved to shared preferences and shown in a full-screen promo dialog that links to the store.
 * Screen width and height, read once in onCreate, size most of these views.
 */
package com.evnonex.collagelayout3d;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnonex.collagelayout3d.fcm.AppInstalledReciever;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstActivity extends Activity {
    /**
     * Request code passed by clicked when asking for storage access; onRequestPermissionsResult
     * matches it through its literal case 1.
     */
    private static int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 1;
    private final static int REQUEST_PERMISSION_WRITE = 111;
    /**
     * clicked checks only the first two entries (write and read storage) and requests only those
     * two, so the camera entry plays no part there.
     */
    private static String[] PERMISSIONS_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
    private Context context;
    /**
     * Screen size in pixels from the default display, set in onCreate before any ad or dialog code
     * sizes views from them.
     */
    private int width, height;
    private FirebaseAnalytics mFirebaseAnalytics;
    ImageButton btngallery;
    private NativeAd nativeAd;
    private ScrollView scrollView;
    private RelativeLayout adLoadingLayout;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private AdChoicesView adChoicesView;
    private LayoutInflater inflater;
    private NativeAppInstallAd adviewNative_dialog;
    private NativeContentAd adviewNativeContent_dialog;
    /**
     * True when the most recent dialog ad to load was an app-install ad, false for a content ad;
     * ColorSplashDidalog picks its layout by this flag.
     */
    boolean isNativeInstall_dialog;
    private ViewGroup.LayoutParams layoutParams;
    private WebView webView;
    /**
     * Page shown in the banner web view; it is reloaded after every link tap so the banner returns
     * to it.
     */
    private String URL1 = "https://ads.example/BadgeAd/Android/startadsnew.php?id=com.evnonex.collagelayout";
    /**
     * Set by the AdLoader callbacks in refreshAd_dialog: true means one of the two dialog ad
     * fields holds an ad the exit dialog can show, and any failed load resets it to false.
     */
    boolean adloaded = false;
    private LinearLayout logolayout, startlayout;
    private LinearLayout layoutGallery;
    private InterstitialAd mInterstitialAdloading;
    String TAG = "com.evnonex.collagelayout3d";
    /**
     * Promoted package name and banner image URL taken from notification extras; the promo dialog
     * is only launched when both are non-null.
     */
    String appPackageNameFromFCM = null;
    String appPackageUrlFromFCM = null;
    private boolean isClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity2);
        {

            // When this instance is not the root of its task, it closes at once and skips all
            // setup below, including the ad loads and the receiver registration.
            if (!isTaskRoot()) {
                finish();
                return;
            }

        }
        context = FirstActivity.this;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        // Must run after scrollView is found, because it hides the menu; the menu becomes visible
        // again only when the interstitial closes or fails to load, or when the activity stops. It
        // also reads context and height, which are set above.
        setUpLoadingTimeAd();
        btngallery = (ImageButton) findViewById(R.id.btnStart);
        webView = (WebView) findViewById(R.id.webView);
        logolayout = (LinearLayout) findViewById(R.id.logolayout);
        layoutGallery = (LinearLayout) findViewById(R.id.layoutGallery);

        // Any exception while configuring the web view is swallowed, leaving the view in whatever
        // state it had reached.
        try {
            // Offline, the banner is hidden instead of loading a page that cannot arrive.
            if (isConnectedToInternet()) {
                ViewGroup.LayoutParams lp = webView.getLayoutParams();
                // Banner height is 72 percent of screen width: 1080 px wide gives 1080 * 72 / 100
                // = 777 px.
                lp.height = (width * 72 / 100);
                webView.setLayoutParams(lp);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.loadUrl(URL1);
                webView.setBackgroundColor(0x00000000);
                webView.setVisibility(View.VISIBLE);
                webView.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        String remcl = url.replace("market://details?id=", "");
                        webView.loadUrl(URL1);
                        actionView("market://details?id=" + remcl);
                        return true;
                    }
                });
            } else {
                webView.setVisibility(View.GONE);

            }
        } catch (Exception e) {

        }

        // Starts the asynchronous load of the exit-dialog ad now, so it has time to finish before
        // the first back press.
        refreshAd_dialog();
        displayNativeAd();

        // Package broadcasts carry a package: URI, so the filter needs the package data scheme or
        // no install broadcast would match it.
        AppInstalledReciever appInstalledReciever = new AppInstalledReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addDataScheme("package");
        registerReceiver(appInstalledReciever, intentFilter);
        // Reads the launching intent's extras; the same method runs again from the interstitial
        // callbacks once the loading screen ends.
        fcmNotificationProccessing();
    }

    /**
     * Reads promo extras from the intent that started the activity. When both the package name and
     * the banner URL are present, it shows the promo dialog and stores the package name in the
     * cross-promo preferences. It is called from onCreate and from both interstitial callbacks,
     * and each call rereads the same intent.
     */
    void fcmNotificationProccessing() {
        Intent intent = getIntent();
        if (intent != null) {
            appPackageNameFromFCM = intent.getStringExtra(AdUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AdUtils.APP_BANNER_URL);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                launchFCMDialog();
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AdUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE).edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    /**
     * Sizes the native ad container and keeps an inflater, then starts the native ad load through
     * showNativeAd, whose callback needs both.
     */
    void displayNativeAd() {
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        layoutParams = nativeAdContainer.getLayoutParams();
        int width_2 = dpToPx(50);
        int height_2 = width_2 / 2;
        // Height is a third of the screen, plus 50 dp, plus half of that, plus 15 px: at density 3
        // on a 1920 px tall screen, 640 + 150 + 75 + 15 = 880 px.
        layoutParams.height = (height / 3) + (width_2) + height_2 + 15;
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        showNativeAd();
    }

    /**
     * Covers the whole screen with the loading panel and requests an interstitial. The listener
     * shows the ad as soon as it loads; when the ad closes or fails to load, it swaps the panel
     * back for the menu and rereads the promo extras.
     */
    private void setUpLoadingTimeAd() {
        scrollView.setVisibility(View.GONE);
        adLoadingLayout = (RelativeLayout) findViewById(R.id.ad_loading_layout);
        adLoadingLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = adLoadingLayout.getLayoutParams();
        layoutParams.height = height;
        adLoadingLayout.setLayoutParams(layoutParams);
        mInterstitialAdloading = new InterstitialAd(context);
        mInterstitialAdloading.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAdloading.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adLoadingLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                fcmNotificationProccessing();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adLoadingLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                fcmNotificationProccessing();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // The field is null after onStop, so an ad that finishes loading once the
                    // activity has stopped is not shown.
                    if (mInterstitialAdloading != null && mInterstitialAdloading.isLoaded()) {
                        mInterstitialAdloading.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdloading.loadAd(adRequest);
    }

    /**
     * Requests one Google native ad, which may come back as either an app-install ad or a content
     * ad. Each callback stores the ad in its own field and records its type, so the latest success
     * decides what the exit dialog shows. The load is asynchronous, so a call made just before the
     * dialog opens only affects later dialogs.
     */
    private void refreshAd_dialog() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            // OnAppInstallAdLoadedListener implementation.
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // Keep the app install ad for the exit dialog.
                adloaded = true;
                // An app-install ad leaves any earlier content ad in its field; only this flag
                // tells which field is current.
                isNativeInstall_dialog = true;
                adviewNative_dialog = ad;
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                adloaded = true;
                isNativeInstall_dialog = false;
                adviewNativeContent_dialog = ad;
            }

        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load hides the ad area in later exit dialogs, even if an earlier ad
                // object is still held.
                adloaded = false;
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Uses the system display density: 50 dp at density 3.0 gives 150 px, and the cast drops any
     * fraction.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Fills the given ad layout from the ad's metadata, sizes the media view from the cover image
     * and registers the whole layout, so taps on it count as ad interactions. The ad must already
     * be loaded, since the cover image size is read here.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {

        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Size the media view to the cover image, at most a third of the screen height.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int intrinsicWidth = adCoverImage.getWidth();
        int intrinsicHeight = adCoverImage.getHeight();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int bestWidth = displayMetrics.widthPixels;
        int bestHeight = displayMetrics.heightPixels;
        // Height that keeps the cover image's aspect ratio at full screen width: a 1200 by 628
        // image on a 1080 px wide screen gives 1080 / 1200 * 628 = 565 px.
        int bestHeight2 = (int) (bestWidth / (double) intrinsicWidth * intrinsicHeight);
        // Caps the media at a third of screen height: on a 1920 px tall screen min(565, 640) keeps
        // 565, while a square cover (1080) would be cut to 640.
        int height = Math.min(bestHeight2, bestHeight / 3);
        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(bestWidth, height));
        nativeAdMedia.setNativeAd(nativeAd);

        // Register the ad view for interaction.
        nativeAd.registerViewForInteraction(adView);
    }

    /**
     * Below API 23 permissions are granted at install time, so the check is skipped and true is
     * returned.
     */
    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            return ActivityCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * True from API 23 on, the first level with runtime permissions.
     */
    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Handles the storage request made by clicked. SecondActivity opens only when the first
     * result, for write storage, is granted; otherwise a toast asks for permission. An empty
     * result array, as on a cancelled request, counts as a refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Intent intent = new Intent(FirstActivity.this, SecondActivity.class);

        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                } else {
                    Toast.makeText(FirstActivity.this, "Please allow permission to use this app", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Nothing to Do...
                break;
        }
    }

    /**
     * Returns true when any known network is in the CONNECTED state; a missing service, a null
     * list or any exception yields false.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (int n = 0; n < info.length; n++) {
                        if (info[n].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Opens the URI with ACTION_VIEW only when online, otherwise shows a toast. If no app can
     * handle the URI, the exception from startActivity is swallowed and nothing happens.
     */
    private void actionView(final String url) {
        if (isConnectedToInternet()) {
            try {
                Intent gotoMarket = new Intent(Intent.ACTION_VIEW);
                gotoMarket.setData(Uri.parse(url));
                startActivity(gotoMarket);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(FirstActivity.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates and loads a Facebook native ad; when it loads, the ad layout is inflated into
     * nativeAdContainer and filled by inflateAd. Errors, clicks and impressions are ignored.
     * Relies on displayNativeAd having set nativeAdContainer and inflater first.
     */
    private void showNativeAd() {
        nativeAd = new NativeAd(FirstActivity.this, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Ignore callbacks for ads other than the current one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                nativeAdContainer.setBackgroundResource(R.drawable.fb_native_ad_bg);
                // Drops any earlier interaction registration before inflateAd registers the view
                // again.
                nativeAd.unregisterView();
                // Create native UI using the ad metadata.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_new, nativeAdContainer);
                inflateAd(nativeAd, adView, context);
                LinearLayout adChoiceNSponsorLayout = (LinearLayout) adView.findViewById(R.id.adChoiceNSponsorLayout);
                // The AdChoices icon is added only once, at the front of the sponsor row.
                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(context, nativeAd, true);
                    adChoiceNSponsorLayout.addView(adChoicesView, 0);
                }
                // Wire up the touch listener


                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Binds each asset view to the install ad, fills the views, then calls setNativeAd last, so
     * the SDK sees the populated view.
     */
    private void populateAppInstallAdView_dialog(NativeAppInstallAd installAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Image slot height is screen height / 3.5, so 1920 px gives 548 px; the width is left to
        // wrap its content.
        layoutParams.height = (int) (height / 3.5f);
        adView.findViewById(R.id.popup_appinstall_image_dialog).setLayoutParams(layoutParams);
        adView.setImageView(adView.findViewById(R.id.popup_appinstall_image_dialog));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));

        // Some assets are guaranteed to be in every NativeAppInstallAd.
        ((TextView) adView.getHeadlineView()).setText(installAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(installAd.getBody());
        ((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(installAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(installAd.getIcon().getDrawable());

        // If the ad has at least one image, show the first one.
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = installAd.getImages();
        // Only the first image is used; when there are none, the image view is left untouched.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(installAd);
    }

    /**
     * Applies the same steps to a content ad, which carries a logo instead of an app icon.
     */
    private void showNativeContentAd_dialog(NativeContentAd contentAd, NativeContentAdView adView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) (height / 3.5f);
        adView.findViewById(R.id.contentAdsImage_dialog).setLayoutParams(layoutParams);

        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));

        // Some assets are guaranteed to be in every NativeContentAd.
        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = contentAd.getLogo();

        // A content ad may come without a logo; its view is then removed from the layout.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // If the ad has at least one image, show the first one.
        if (contentAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(contentAd.getImages().get(0).getDrawable());

        }

        // Assign the native ad to the native ad view.
        adView.setNativeAd(contentAd);
    }

    /**
     * Builds the full-screen exit dialog. When a dialog ad has loaded, it inflates the layout for
     * the stored ad type and puts it in the placeholder, then sets the prompt texts and the two
     * buttons. config labels the button that only finishes the activity; cancel labels the one
     * that opens a store search and then finishes.
     */
    public void ColorSplashDidalog(String name, String askme, String config,
                                   String cancel, int value) {
        final Dialog exit_dialog = new Dialog(FirstActivity.this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        exit_dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.dialog_box);
        exit_dialog.setContentView(R.layout.pic_reset_dialog);
        // adview
        FrameLayout frameLayout = (FrameLayout) exit_dialog.findViewById(R.id.popup_adplaceholder_dialog);
        LinearLayout layout = (LinearLayout) exit_dialog.findViewById(R.id.layoutContainer_dialog);
        View view2 = (View) exit_dialog.findViewById(R.id.bottomline);
        // With no ad loaded, the ad container and its divider line are left untouched.
        if (adloaded) {
            layout.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            NativeAdView adView = null;
            // The flag is set together with the matching field in refreshAd_dialog, and adloaded
            // is true only after one of those callbacks ran, so the chosen ad field is non-null.
            if (isNativeInstall_dialog) {
                NativeAppInstallAdView installAdView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup_dialog, null);
                adView = installAdView;
                populateAppInstallAdView_dialog(adviewNative_dialog, installAdView);
            } else {
                NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads_dialog, null);
                adView = contentAdView;
                showNativeContentAd_dialog(adviewNativeContent_dialog, contentAdView);
            }
            // Clears any earlier ad view from the placeholder before adding the new one.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
        TextView infotxt = (TextView) exit_dialog.findViewById(R.id.pic_reset_txt);
        TextView infotxt2 = (TextView) exit_dialog.findViewById(R.id.pic_reset_confirm);
        infotxt.setText(askme);
        infotxt2.setText(name);
        TextView std = (TextView) exit_dialog.findViewById(R.id.pic_dialog_yes);
        TextView cng = (TextView) exit_dialog.findViewById(R.id.pic_dialog_no);
        std.setText(config);
        cng.setText(cancel);
        std.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exit_dialog.dismiss();
                FirstActivity.this.finish();
            }
        });
        cng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_dialog.dismiss();
                actionView("market://search?q=pub:Example Apps");
                FirstActivity.this.finish();
            }
        });
        exit_dialog.show();

    }

    /**
     * Does not call super, so back never closes the activity directly. It starts a fresh dialog-ad
     * load for later and shows the exit dialog with the ad already loaded. The labels run against
     * the parameter names: "No" finishes the activity, "Yes" opens the store search.
     */
    @Override
    public void onBackPressed() {
        refreshAd_dialog();
        ColorSplashDidalog("Thanks for using this app", "Would you like to try more?", "No", "Yes", 4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Handles intents delivered while the activity already exists. A test-type push shows its
     * message as a toast. Promo extras are read from the new intent, saved, and shown in the promo
     * dialog when both are present. getIntent still returns the original intent, so later
     * fcmNotificationProccessing calls do not see these extras.
     */
    @Override
    public void onNewIntent(Intent incomingIntent) {
        Bundle extras = incomingIntent.getExtras();
        if (extras != null) {
            if (extras.containsKey("type")) {
                if (extras.getString("type").equals("test type")) {
                    Toast.makeText(this, extras.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
            appPackageNameFromFCM = incomingIntent.getStringExtra(AdUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = incomingIntent.getStringExtra(AdUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AdUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE).edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
                launchFCMDialog();
            }
        }
    }

    /**
     * Resets the screen to the menu and drops the interstitial reference, so an ad that loads
     * after this point is not shown.
     */
    @Override
    protected void onStop() {
        super.onStop();
        adLoadingLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        mInterstitialAdloading = null;
    }

    /**
     * Click handler shared by the gallery row and the start button. It opens SecondActivity when
     * both storage permissions are held; otherwise it requests them with request code 1, which
     * onRequestPermissionsResult answers.
     */
    public void clicked(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layoutGallery:
            case R.id.btnStart:
                intent = new Intent(FirstActivity.this, SecondActivity.class);
                if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1])) {
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a full-screen promo dialog with the banner image from appPackageUrlFromFCM. Tapping
     * the image opens the store page for appPackageNameFromFCM, closes the dialog and logs a
     * select-content event; the close icon just dismisses it.
     */
    void launchFCMDialog() {
        final Dialog dialog = new Dialog(FirstActivity.this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;

        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The dialog ends up cancelable, so back also dismisses it.
        dialog.setCancelable(true);
        final ImageView ad_close = (ImageView) dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        FrameLayout adFrame = (FrameLayout) dialog.findViewById(R.id.layoutContainer_dialog);
        adFrame.setVisibility(View.VISIBLE);
        ImageView image = (ImageView) adFrame.findViewById(R.id.image);
        // The image is 90 percent of screen width and as tall as the screen is wide: 1080 px gives
        // 972 by 1080.
        image.getLayoutParams().width = width - (width / 10);
        image.getLayoutParams().height = width;
        try {
            if (appPackageUrlFromFCM != null) {
                // The banner is resized to that same box, and the memory cache is neither read nor
                // written for it, so each showing loads it again rather than from memory.
                Picasso.with(FirstActivity.this).load(appPackageUrlFromFCM).
                        resize(width - (width / 10), width).placeholder(R.drawable.progress_animation).error(R.drawable.error).
                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The close icon is made visible whether the banner loads or fails, so the
                        // user can close the dialog either way.
                        ad_close.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        ad_close.setVisibility(View.VISIBLE);
                    }
                });
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Store link built from the promoted package name; the store opens before the
                    // analytics call below.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM));
                    startActivity(intent);
                    dialog.dismiss();
                    // Analytics errors are caught and printed, so they do not disturb the store
                    // launch or the dismissed dialog.
                    try {
                        android.os.Bundle params = new android.os.Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }
}
