// Stands in for Google Play services' com.google.android.gms.plus.model.people.PersonBuffer: the
// people a Google+ load returned.
package com.google.android.gms.plus.model.people;

public interface PersonBuffer {
    Person get(int position);
}
