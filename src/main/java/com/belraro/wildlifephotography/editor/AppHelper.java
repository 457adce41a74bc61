package com.belraro.wildlifephotography.editor;

/**
 * The app's settings: asset paths, ad and store ids, and the privacy policy page.
 */
public class AppHelper {

    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";

    // Google's public sample ids: ads are served by no one here (see stubs/).
    public static String admob_pub_id = "pub-3940256099942544";
    public static String admob_interstial_ad_unit = "ca-app-pub-3940256099942544/1033173712";

    public static String remove_ads_sku = "remove_ads";

    public static String privacy_policy_url = "https://example.com/privacy-policy";
}
