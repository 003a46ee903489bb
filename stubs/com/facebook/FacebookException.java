// Stands in for the Facebook SDK's com.facebook.FacebookException: a failed Facebook call.
package com.facebook;

/**
 * Only the no-argument constructor exists, unlike the SDK's message constructors.
 */
public class FacebookException extends RuntimeException {
}
