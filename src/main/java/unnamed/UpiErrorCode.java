/*
 * The error codes UpiSdkListener.onError receives; INVALID_PARAM is the only one.
 */
package unnamed;

public enum UpiErrorCode {
    INVALID_PARAM
}
