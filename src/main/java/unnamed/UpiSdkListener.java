/*
 * Callback interface: UpiSdk stores the one implementation that these reports go to.
 */
package unnamed;

/**
 * What the UPI payment part reports back: a parameter it refused, and the closing of the app
 * chooser.
 */
public interface UpiSdkListener {

    void onError(UpiErrorCode errorCode, String message);

    void onActivityDestroyed();
}
