// Stands in for the Facebook SDK's com.facebook.AccessToken: the token of the signed-in Facebook
// user. Nothing here signs anyone in, so there is a current token only when one has been set.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        // Null until set here, unlike the SDK, which loads a saved token.
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
