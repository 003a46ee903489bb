// Stands in for Google Play services' com.google.android.gms.plus.People: loads Google+ profiles.
// The Google+ people service is not there for a client (none is built with a Plus API here), so
// loading fails as the real client does for an API it was not built with.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class People {

    public interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();
    }

    public PendingResult<LoadPeopleResult> load(GoogleApiClient client, String... personIds) {
        throw new IllegalStateException("GoogleApiClient is not configured to use the Google+ people API");
    }
}
