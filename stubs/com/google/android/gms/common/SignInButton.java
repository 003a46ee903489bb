// Stands in for Google Play services' com.google.android.gms.common.SignInButton: the "Sign in with
// Google" button. It is a plain button; the app starts the sign-in from its click listener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
