// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker): a marker placed on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        if (position == null) throw new IllegalArgumentException("no position in marker options");
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    @Override public String toString() { return "Marker{" + title + " @ " + position + "}"; }
}
