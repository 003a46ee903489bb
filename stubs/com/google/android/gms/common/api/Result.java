// Stands in for Google Play services' com.google.android.gms.common.api.Result: anything a
// PendingResult delivers carries a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
