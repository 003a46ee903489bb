/*
 * Process-wide singleton, created on the first getInstance call, that holds one UpiSdkListener.
 * Setting a listener replaces the previous one.
 */
package unnamed;

/**
 * Holds the listener of the payment being made, so the app chooser can report to it.
 */
public class UpiSdk {

    private static UpiSdk instance;
    /**
     * getListener returns null until setListener has been called.
     */
    private UpiSdkListener listener;

    public static UpiSdk getInstance() {
        if (instance == null) {
            instance = new UpiSdk();
        }
        return instance;
    }

    public void setListener(UpiSdkListener listener) {
        this.listener = listener;
    }

    public UpiSdkListener getListener() {
        return listener;
    }
}
