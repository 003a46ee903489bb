// Stands in for Google Play services' com.google.android.gms.plus.model.people.Person: a Google+
// profile.
package com.google.android.gms.plus.model.people;

public interface Person {

    interface Name {
        String getGivenName();

        String getFamilyName();
    }

    Name getName();

    String getDisplayName();

    // 0 is male.
    int getGender();

    boolean hasBirthday();

    String getBirthday();
}
