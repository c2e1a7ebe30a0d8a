/*
 * Collects ad configuration as public static final strings: two native ad placement IDs, an AdMob
 * app ID, and AdMob unit IDs for regular, dialog and interstitial ads.
 */
package com.evnonex.nativead;

public class AdUtils {
    /**
     * These compile-time constants are inlined into any class that uses them, so changing a value
     * means recompiling those classes too.
     */
    public static final String SAVE_PAGE_NATIVE_AD_ID = "YOUR_SAVE_PAGE_PLACEMENT_ID";
    public static final String FIRST_PAGE_NATIVE_AD_ID = "YOUR_FIRST_PAGE_PLACEMENT_ID";
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String ADMOB_AD_UNIT_ID_DIALOG = "YOUR_ADMOB_DIALOG_AD_UNIT_ID";
    public static final String INTERSTITIAL_AD = "YOUR_INTERSTITIAL_AD_UNIT_ID";
}
