/*
 * Pulls endpoint URLs, the version value and payment configuration strings from a native library
 * and writes them into static fields of SplashNew_two. Those fields are filled only once an EOS
 * instance has been constructed. The static initializer loads the library before any native method
 * can run, so a missing library surfaces as an UnsatisfiedLinkError when the class is first used.
 */
package com.tordavan.oye24order.utils;

import com.tordavan.oye24order.activity.SplashNew_two;

public class EOS {
    // Loads the configuration values from the native library into SplashNew_two.
    public EOS(int dev) {
        // dev picks the API base URL: 0 gives stringlocal, 1 gives stringlivehttps, and any other
        // value, e.g. 2 or -1, falls through to stringlivehttp.
        SplashNew_two.apiBaseUrl = dev == 0 ? stringlocal()
                : dev == 1 ? stringlivehttps() : stringlivehttp();
        SplashNew_two.versionCode = APPVersion();
        SplashNew_two.imageBaseUrl = IMAGEURI();
        SplashNew_two.gatewayBaseUrl = ICICIURL();
        SplashNew_two.paymentCallbackUrl = PayPalURL();
        SplashNew_two.jsonBaseUrl = FIREBASEURL();
        SplashNew_two.blobString = BLOBSTRING();
        SplashNew_two.blobContainer = BLOBCONTAINER();
        SplashNew_two.paytmCallbackUrl = ProductionPaytmCallbackUrl();
        SplashNew_two.paytmWebsite = ProductionPaytmWebsite();
        SplashNew_two.paytmChannelId = PaytmChannelId();
        SplashNew_two.paytmCustId = PaytmCustId();
        SplashNew_two.paytmIndustrialTypeId = ProductionPaytmIndustrialTypeId();
        SplashNew_two.paytmMid = ProductionPaytmMId();
        SplashNew_two.payuKey = PayUMoneyMerchantKey();
        SplashNew_two.payuSalt = PayUMoneySaltId();
        SplashNew_two.paytmUpiVpa = PaytmUPIVPA();
        SplashNew_two.paytmUpiMcc = PaytmUPIMCC();
        SplashNew_two.websiteService = Oye24websiteservice();
    }

    static {
        // Runs once, when the class is initialized; the name maps to the platform library file,
        // e.g. libnative-lib.so on Android.
        System.loadLibrary("native-lib");
    }

    /**
     * Each native method here is backed by a JNI function in native-lib and takes no arguments.
     */
    public native String stringlocal();
    public native String stringlivehttps();
    public native String stringlivehttp();
    public native String APPVersion();
    public native String IMAGEURI();
    public native String ICICIURL();
    public native String PayPalURL();
    public native String FIREBASEURL();
    public native String BLOBSTRING();
    public native String BLOBCONTAINER();
    public native String ProductionPaytmCallbackUrl();
    public native String ProductionPaytmWebsite();
    public native String PaytmChannelId();
    public native String PaytmCustId();
    public native String ProductionPaytmIndustrialTypeId();
    public native String ProductionPaytmMId();
    public native String PayUMoneyMerchantKey();
    public native String PayUMoneySaltId();
    public native String PaytmUPIVPA();
    public native String PaytmUPIMCC();
    public native String Oye24websiteservice();
}
