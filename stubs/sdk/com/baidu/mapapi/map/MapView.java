package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MapView (not served by any registry). A plain view with no map
 * tiles: it draws its BaiduMap's markers (tapping one goes to the marker click listener) and the
 * shown info window, placed around the map status target (or else the first marker) by a plain
 * linear projection of 256 * 2^zoom dp per 360 degrees. A touch on the map itself goes to the map
 * touch listener.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    /** The drawn views, each with the point its bottom centre stands on and its y offset. */
    private final List<View> placed = new ArrayList<>();
    private final List<LatLng> points = new ArrayList<>();
    private final List<Integer> yOffsets = new ArrayList<>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing runs while the map is shown, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Redraws the markers and the info window from the map. */
    void showMap() {
        removeAllViews();
        placed.clear();
        points.clear();
        yOffsets.clear();
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                final Marker marker = (Marker) overlay;
                ImageView icon = new ImageView(getContext());
                if (marker.icon != null && marker.icon.resourceId != 0) {
                    icon.setImageResource(marker.icon.resourceId);
                }
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.markerClicked(marker);
                    }
                });
                place(icon, marker.getPosition(), 0);
            }
        }
        if (map.infoWindow != null) {
            View view = map.infoWindow.view;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            place(view, map.infoWindow.position, map.infoWindow.yOffset);
        }
    }

    private void place(View view, LatLng point, int yOffset) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placed.add(view);
        points.add(point);
        yOffsets.add(yOffset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LatLng centre = map.status != null ? map.status.target : null;
        if (centre == null) {
            centre = points.isEmpty() ? new LatLng(0, 0) : points.get(0);
        }
        float zoom = map.status != null ? map.status.zoom : 12;
        double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < placed.size(); i++) {
            View view = placed.get(i);
            LatLng point = points.get(i);
            double x = getWidth() / 2.0 + (point.longitude - centre.longitude) * pixelsPerDegree;
            double y = getHeight() / 2.0 - (point.latitude - centre.latitude) * pixelsPerDegree;
            view.setTranslationX((float) (x - view.getWidth() / 2.0));
            view.setTranslationY((float) (y - view.getHeight() + yOffsets.get(i)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touched(event);
        return true;
    }
}
