// Stands in for Google Maps' com.google.android.gms.maps.CameraUpdate: a camera move, a new
// target, a new zoom or both (a missing part is null or NaN).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
