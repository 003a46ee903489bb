// Stands in for Google Maps' com.google.android.gms.maps.model.Marker: a marker on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    /**
     * This only stores the title, which nothing here reads; a Maps marker shows the new title.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
