// Stand-in for Google Maps (com.google.android.gms.maps.MapView): a plain View that draws the map's polylines and markers, scaled to fit.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean destroyed;

    public MapView(Context context) { this(context, null); }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xffd32f2f);
        textPaint.setColor(0xff212121);
        textPaint.setTextSize(12 * density);
    }

    public void onCreate(Bundle savedInstanceState) { destroyed = false; }

    /**
     * onResume and onPause do nothing here, while the real MapView needs them forwarded to run the
     * map.
     */
    public void onResume() {}

    public void onPause() {}

    /** After this, map callbacks still pending are dropped. */
    public void onDestroy() { destroyed = true; }

    /** Hands the map to the callback from the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // This may be called from any thread here, where the real MapView throws off the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { if (!destroyed) callback.onMapReady(map); }
        });
    }

    void redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) invalidate(); else postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xfff2efe9);
        List<LatLng> all = new ArrayList<LatLng>();
        for (Polyline p : map.getPolylines()) all.addAll(p.getPoints());
        for (Marker m : map.getMarkers()) all.add(m.getPosition());
        if (all.isEmpty()) return;

        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (LatLng p : all) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        float pad = 24 * density;
        double availW = getWidth() - 2 * pad, availH = getHeight() - 2 * pad;
        if (availW <= 0 || availH <= 0) return;
        // Unlike the real map, there are no tiles or projection here: points are fitted linearly
        // by degrees into the view less 24dp on each side. For example, a span of 100 degrees of
        // longitude and 50 of latitude in a 300 by 200 area scales by min(3, 4) = 3.
        double scale = Math.min(maxLng > minLng ? availW / (maxLng - minLng) : Double.MAX_VALUE,
                maxLat > minLat ? availH / (maxLat - minLat) : Double.MAX_VALUE);
        if (scale == Double.MAX_VALUE) scale = 0; // a single point: draw it in the centre
        double midLat = (minLat + maxLat) / 2, midLng = (minLng + maxLng) / 2;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;

        for (Polyline p : map.getPolylines()) {
            linePaint.setColor(p.getColor());
            linePaint.setStrokeWidth(p.getWidth());
            List<LatLng> pts = p.getPoints();
            for (int i = 1; i < pts.size(); i++) {
                LatLng a = pts.get(i - 1), b = pts.get(i);
                canvas.drawLine((float) (cx + (a.longitude - midLng) * scale), (float) (cy - (a.latitude - midLat) * scale),
                        (float) (cx + (b.longitude - midLng) * scale), (float) (cy - (b.latitude - midLat) * scale), linePaint);
            }
        }
        float r = 6 * density;
        for (Marker m : map.getMarkers()) {
            float x = (float) (cx + (m.getPosition().longitude - midLng) * scale);
            float y = (float) (cy - (m.getPosition().latitude - midLat) * scale);
            canvas.drawCircle(x, y, r, dotPaint);
            if (m.getTitle() == null) continue;
            float w = textPaint.measureText(m.getTitle()), gap = r + 4 * density;
            float tx = x + gap + w <= getWidth() ? x + gap : x - gap - w; // keep the label inside the view
            canvas.drawText(m.getTitle(), tx, y + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
