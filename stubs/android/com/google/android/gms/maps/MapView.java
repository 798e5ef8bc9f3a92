/*
 * Stand-in for Google's map renderer (play-services-maps), which cannot run here: the only maps build
 * served is an AndroidX one whose MapView fails under Robolectric for want of AndroidX. This MapView is
 * a plain View: it draws no map tiles, only each marker as a dot with its title below, placed by latitude
 * and longitude around the camera target and scaled so all markers fit. getMarkers() lists them.
 * The life-cycle methods the app forwards have nothing to do here.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private static final int[] DOT_COLORS = {0xFFD32F2F, 0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A};

    private final GoogleMap map = new GoogleMap(this);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(0xFFE8EEF2);
        textPaint.setColor(0xFF212121);
        textPaint.setTextSize(14 * density);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** As Google's: the map is handed over later on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** The markers now on the map, in the order they were added. */
    public List<MarkerOptions> getMarkers() {
        return new ArrayList<>(map.markers);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setColor(Color.GRAY);
        canvas.drawText("Map stand-in: markers only", 8 * density, getHeight() - 8 * density, textPaint);
        textPaint.setColor(0xFF212121);
        List<MarkerOptions> markers = map.markers;
        if (markers.isEmpty()) {
            return;
        }
        double centreLat;
        double centreLng;
        if (map.cameraTarget != null) {
            centreLat = map.cameraTarget.latitude;
            centreLng = map.cameraTarget.longitude;
        } else {
            double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
            for (MarkerOptions marker : markers) {
                LatLng p = marker.getPosition();
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
            }
            centreLat = (minLat + maxLat) / 2;
            centreLng = (minLng + maxLng) / 2;
        }
        double reach = 0.001;
        for (MarkerOptions marker : markers) {
            LatLng p = marker.getPosition();
            reach = Math.max(reach, Math.max(Math.abs(p.latitude - centreLat), Math.abs(p.longitude - centreLng)));
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        double scale = Math.min(cx, cy) * 0.7 / reach;
        float radius = 8 * density;
        for (int i = 0; i < markers.size(); i++) {
            MarkerOptions marker = markers.get(i);
            LatLng p = marker.getPosition();
            float x = (float) (cx + (p.longitude - centreLng) * scale);
            float y = (float) (cy - (p.latitude - centreLat) * scale);
            dotPaint.setColor(DOT_COLORS[i % DOT_COLORS.length]);
            canvas.drawCircle(x, y, radius, dotPaint);
            String label = (marker.getTitle() != null ? marker.getTitle() + " " : "")
                    + String.format(java.util.Locale.US, "(%.5f, %.5f)", p.latitude, p.longitude);
            float width = textPaint.measureText(label);
            float labelX = Math.max(0, Math.min(x - width / 2, getWidth() - width));
            canvas.drawText(label, labelX, y + radius + textPaint.getTextSize(), textPaint);
        }
    }
}
