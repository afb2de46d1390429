/*
 * Shared SDK platform id and version, plus product code and key; only the latter two are
 * reassignable.
 */
package com.obmebex.sdkall.sdk.request;

public class QuickConstants {

    public static final String sdk_platform = "500005";
    public static final String sdk_version = "2.7.2";

    public static String productCode = "YOUR_PRODUCT_CODE";

    public static String productKey = "YOUR_PRODUCT_KEY";


}
