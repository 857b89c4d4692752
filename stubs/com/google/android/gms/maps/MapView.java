// Stand-in for the Google Maps SDK (play-services-maps), which cannot be had here.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A view showing one GoogleMap: a plain ground (its colour taken from the map style), a grid that
 * moves with the camera, the lines, the markers, the open info window and, when they are on, zoom
 * buttons. Drags pan the map; taps reach the markers and the map's listeners.
 */
public class MapView extends FrameLayout {

    /** Size the map assumes before it is laid out. */
    static final int DEFAULT_SIZE = 512;

    private static final int DEFAULT_GROUND = 0xFFEDE9E0;
    private static final int DEFAULT_GRID = 0xFFD9D3C7;

    private final GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private String parsedStyle;
    private int groundColor = DEFAULT_GROUND;
    private int gridColor = DEFAULT_GRID;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The map exists from construction in this stub, so getMapAsync works even if onCreate was
        // never called; Maps expects the lifecycle calls to be forwarded first.
        map = new GoogleMap(this);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setClickable(true);
    }

    public void onCreate(Bundle savedInstanceState) {
        invalidate();
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    /** Drops a map hand-over still waiting on the queue. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hands the map to the callback from the main thread's queue.
     *
     * @throws IllegalStateException when not called on the main thread
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        readStyle();
        int width = getWidth();
        int height = getHeight();
        // Paints a flat colour and a grid in this stub, where Maps draws real map tiles for the
        // map type; the satellite, terrain and hybrid types look the same as normal here.
        canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_NONE ? Color.WHITE : groundColor);
        Projection projection = map.getProjection();
        if (map.getMapType() != GoogleMap.MAP_TYPE_NONE) {
            drawGrid(canvas, projection, width, height);
        }
        for (Polyline polyline : map.getPolylines()) {
            drawPolyline(canvas, projection, polyline);
        }
        for (Marker marker : map.getMarkers()) {
            drawMarker(canvas, projection, marker);
        }
        Marker open = map.getInfoWindowMarker();
        if (open != null) {
            drawInfoWindow(canvas, projection, open);
        }
        if (map.getUiSettings().isZoomControlsEnabled()) {
            drawZoomButtons(canvas);
        }
    }

    /** The ground and grid colours come from the style's geometry rules, when it has them. */
    private void readStyle() {
        // Only geometry colours for all, landscape and road rules are read in this stub; every
        // other rule is ignored, while Maps applies the whole style to its tiles.
        MapStyleOptions style = map.getMapStyle();
        String json = style == null ? null : style.getJson();
        if (json == null ? parsedStyle == null : json.equals(parsedStyle)) {
            return;
        }
        parsedStyle = json;
        groundColor = DEFAULT_GROUND;
        gridColor = DEFAULT_GRID;
        if (json == null) {
            return;
        }
        try {
            JSONArray rules = new JSONArray(json);
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                String feature = rule.optString("featureType", "all");
                String element = rule.optString("elementType", "all");
                String color = findColor(rule.optJSONArray("stylers"));
                if (color == null || !("geometry".equals(element) || "geometry.fill".equals(element))) {
                    continue;
                }
                if ("all".equals(feature) || "landscape".equals(feature)) {
                    groundColor = Color.parseColor(color);
                } else if ("road".equals(feature)) {
                    gridColor = Color.parseColor(color);
                }
            }
        } catch (Exception e) {
            groundColor = DEFAULT_GROUND;
            gridColor = DEFAULT_GRID;
        }
    }

    private static String findColor(JSONArray stylers) {
        if (stylers == null) {
            return null;
        }
        for (int i = 0; i < stylers.length(); i++) {
            JSONObject styler = stylers.optJSONObject(i);
            if (styler != null && styler.has("color")) {
                return styler.optString("color");
            }
        }
        return null;
    }

    /** Grid lines every 128 world pixels, so the ground visibly moves with the camera. */
    private void drawGrid(Canvas canvas, Projection projection, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(gridColor);
        Point origin = projection.toScreenLocation(map.getCameraPosition().target);
        int step = 128;
        int startX = ((origin.x % step) + step) % step;
        int startY = ((origin.y % step) + step) % step;
        for (int x = startX; x < width; x += step) {
            canvas.drawLine(x, 0, x, height, paint);
        }
        for (int y = startY; y < height; y += step) {
            canvas.drawLine(0, y, width, y, paint);
        }
    }

    private void drawPolyline(Canvas canvas, Projection projection, Polyline polyline) {
        List<LatLng> points = polyline.getPoints();
        if (points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
        paint.setColor(polyline.getColor());
        canvas.drawPath(path, paint);
    }

    /** The icon stands on its point (anchor bottom centre); with no icon, a red pin. */
    private void drawMarker(Canvas canvas, Projection projection, Marker marker) {
        Point p = projection.toScreenLocation(marker.getPosition());
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        if (icon != null) {
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            return;
        }
        float r = 9 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFEA4335);
        canvas.drawCircle(p.x, p.y - 2 * r, r, paint);
        Path tail = new Path();
        tail.moveTo(p.x - r * 0.7f, p.y - 1.3f * r);
        tail.lineTo(p.x + r * 0.7f, p.y - 1.3f * r);
        tail.lineTo(p.x, p.y);
        tail.close();
        canvas.drawPath(tail, paint);
        paint.setColor(0xFF8C1D18);
        canvas.drawCircle(p.x, p.y - 2 * r, r * 0.35f, paint);
    }

    private Rect2 markerBounds(Projection projection, Marker marker) {
        Point p = projection.toScreenLocation(marker.getPosition());
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        float w = icon != null ? icon.getWidth() : 18 * density;
        float h = icon != null ? icon.getHeight() : 27 * density;
        return new Rect2(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    /** The adapter's window, else its contents in a white frame, else the title and snippet. */
    private void drawInfoWindow(Canvas canvas, Projection projection, Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        // The adapter is asked again on every draw in this stub and the view is drawn live, while
        // Maps asks when the window opens and shows a snapshot image of the view.
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window == null) {
            View contents = adapter == null ? null : adapter.getInfoContents(marker);
            if (contents == null) {
                if (marker.getTitle() == null) {
                    return;
                }
                LinearLayout texts = new LinearLayout(getContext());
                texts.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(getContext());
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                texts.addView(title);
                if (marker.getSnippet() != null) {
                    TextView snippet = new TextView(getContext());
                    snippet.setText(marker.getSnippet());
                    snippet.setTextColor(Color.DKGRAY);
                    texts.addView(snippet);
                }
                contents = texts;
            }
            FrameLayout frame = new FrameLayout(getContext());
            frame.setBackgroundColor(Color.WHITE);
            int pad = Math.round(8 * density);
            frame.setPadding(pad, pad, pad, pad);
            frame.addView(contents);
            window = frame;
        }
        int specW = MeasureSpec.makeMeasureSpec(Math.max(1, getWidth()), MeasureSpec.AT_MOST);
        int specH = MeasureSpec.makeMeasureSpec(Math.max(1, getHeight()), MeasureSpec.AT_MOST);
        window.measure(specW, specH);
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        Rect2 bounds = markerBounds(projection, marker);
        canvas.save();
        canvas.translate((bounds.left + bounds.right) / 2 - window.getMeasuredWidth() / 2f,
                bounds.top - window.getMeasuredHeight());
        window.draw(canvas);
        canvas.restore();
    }

    private RectF zoomButton(boolean zoomIn) {
        float size = 40 * density;
        float margin = 12 * density;
        float right = getWidth() - margin - map.getPaddingRight();
        float bottom = getHeight() - margin - map.getPaddingBottom() - (zoomIn ? size : 0);
        return new RectF(right - size, bottom - size, right, bottom);
    }

    private void drawZoomButtons(Canvas canvas) {
        for (boolean zoomIn : new boolean[]{true, false}) {
            RectF r = zoomButton(zoomIn);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(r, paint);
            paint.setColor(0xFF5F6368);
            paint.setStrokeWidth(2 * density);
            float cx = r.centerX();
            float cy = r.centerY();
            float arm = r.width() / 4;
            canvas.drawLine(cx - arm, cy, cx + arm, cy, paint);
            if (zoomIn) {
                canvas.drawLine(cx, cy - arm, cx, cy + arm, paint);
            }
        }
    }

    /** The topmost marker whose icon holds the pixel, or null. */
    Marker findMarkerAt(int x, int y, List<Marker> markers) {
        Projection projection = map.getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Rect2 r = markerBounds(projection, markers.get(i));
            if (x >= r.left && x <= r.right && y >= r.top && y <= r.bottom) {
                return markers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger drags, taps and the zoom buttons are handled in this stub; Maps also
        // zooms, rotates and tilts with pinch, double-tap and multi-finger gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    map.onDrag(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.onDragEnd();
                } else if (map.getUiSettings().isZoomControlsEnabled() && zoomButton(true).contains(event.getX(), event.getY())) {
                    map.animateCamera(CameraUpdateFactory.zoomBy(1));
                } else if (map.getUiSettings().isZoomControlsEnabled() && zoomButton(false).contains(event.getX(), event.getY())) {
                    map.animateCamera(CameraUpdateFactory.zoomBy(-1));
                } else {
                    map.onTap(Math.round(event.getX()), Math.round(event.getY()));
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.onDragEnd();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static final class Rect2 {
        final float left;
        final float top;
        final float right;
        final float bottom;

        Rect2(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
