// Stands in for Google Play services' com.google.android.gms.plus.Plus: the Google+ APIs.
package com.google.android.gms.plus;

public final class Plus {
    public static final People PeopleApi = new People();
}
