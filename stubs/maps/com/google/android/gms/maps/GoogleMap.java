// Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap): keeps the markers and polylines that the stand-in MapView draws.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final MapView view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraUpdate camera;

    GoogleMap(MapView view) { this.view = view; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        view.redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options.getPoints(), options.getColor(), options.getWidth());
        polylines.add(polyline);
        view.redraw();
        return polyline;
    }

    /** Remembered only: the stand-in view always fits every point on screen. */
    public void moveCamera(CameraUpdate update) { this.camera = update; }

    /** Stand-in extra (not in the real API): the markers added so far, in order. */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }

    /** Stand-in extra (not in the real API): the polylines added so far, in order. */
    public List<Polyline> getPolylines() { return Collections.unmodifiableList(polylines); }
}
