/*
 * Stand-in for libnative-lib.so, the native library that EOS loads and that the first commit does
 * not hold. It carries none of the app's values: each function returns the Java system property of
 * its own name (e.g. -Dstringlivehttps=...), or "" when that property is not set.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

#define VALUE(name) JNIEXPORT jstring JNICALL \
    Java_com_tordavan_oye24order_utils_EOS_##name(JNIEnv *env, jobject self) { \
        return property(env, #name); }

VALUE(stringlocal)
VALUE(stringlivehttps)
VALUE(stringlivehttp)
VALUE(APPVersion)
VALUE(IMAGEURI)
VALUE(ICICIURL)
VALUE(PayPalURL)
VALUE(FIREBASEURL)
VALUE(BLOBSTRING)
VALUE(BLOBCONTAINER)
VALUE(ProductionPaytmCallbackUrl)
VALUE(ProductionPaytmWebsite)
VALUE(PaytmChannelId)
VALUE(PaytmCustId)
VALUE(ProductionPaytmIndustrialTypeId)
VALUE(ProductionPaytmMId)
VALUE(PayUMoneyMerchantKey)
VALUE(PayUMoneySaltId)
VALUE(PaytmUPIVPA)
VALUE(PaytmUPIMCC)
VALUE(Oye24websiteservice)
