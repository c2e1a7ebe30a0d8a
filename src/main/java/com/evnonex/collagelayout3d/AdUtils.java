package com.evnonex.collagelayout3d;

/**
 * Keys of the cross-promo push: the intent extras FirstActivity reads and the preferences file
 * where it keeps the promoted package.
 */
public class AdUtils {
    /**
     * Sender and reader must use these exact strings, or the extras are not found.
     */
    public static final String APP_PACKAGE_NAME = "app_package_name";
    public static final String APP_BANNER_URL = "app_banner_url";
    /**
     * A preferences file name, not an extra key.
     */
    public static final String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
}
