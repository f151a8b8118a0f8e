package com.melrevel.wuye.xungeng;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;
import com.melrevel.wuye.App;

import java.util.List;

/**
 * The patrol screen's map: centre, the live position, the walked track and the scanned points.
 */
public class MapUtils {

    private static final float ZOOM = 18.0f;
    // A polyline takes 2 to 10000 points.
    private static final int MAX_TRACK_POINTS = 10000;

    private static MapUtils instance;

    public static int screenHeight = 0;
    public static int screenWidth = 0;

    private MapView mapView;
    public BaiduMap baiduMap;

    public static MapUtils getInstance() {
        if (instance == null) {
            instance = new MapUtils();
        }
        return instance;
    }

    public void init(MapView view) {
        mapView = view;
        baiduMap = view.getMap();
        mapView.showZoomControls(false);
        baiduMap.setMyLocationEnabled(true);
    }

    /**
     * Centres the map on the latest fix, or on the app's last known location when there is none
     * yet.
     */
    public void setCenter() {
        double lat = CurrentLocation.latitude, lng = CurrentLocation.longitude;
        if (BaiDuCommonUtil.isZeroPoint(lat, lng)) {
            lat = App.get().getLatitude();
            lng = App.get().getLongitude();
        }
        MapStatus.Builder builder = new MapStatus.Builder().zoom(ZOOM);
        if (!BaiDuCommonUtil.isZeroPoint(lat, lng)) {
            builder.target(new LatLng(lat, lng));
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    // Moves the map to the point; showMarker also puts the live-position mark there.
    public void updateStatus(LatLng latLng, boolean showMarker) {
        if (baiduMap == null || latLng == null) {
            return;
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(latLng).zoom(ZOOM).build()));
        if (showMarker) {
            showLocation(latLng);
        }
    }

    /**
     * Draws the track and fits the map to it. The newest point (last when sorted ascending)
     * gets the live-position mark.
     */
    public void drawHistoryTrack(List<LatLng> points, SortType sortType) {
        if (baiduMap == null || points == null || points.isEmpty()) {
            return;
        }
        baiduMap.clear();
        LatLng latest = sortType == SortType.asc ? points.get(points.size() - 1) : points.get(0);
        if (points.size() == 1) {
            updateStatus(latest, true);
            return;
        }
        List<LatLng> line = points.size() > MAX_TRACK_POINTS
                ? (sortType == SortType.asc ? points.subList(points.size() - MAX_TRACK_POINTS, points.size())
                        : points.subList(0, MAX_TRACK_POINTS)) : points;
        baiduMap.addOverlay(new PolylineOptions().width(10).color(0xAA0000FF).points(line));
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng p : line) {
            bounds.include(p);
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()), 500);
        showLocation(latest);
    }

    // The bundle is not used; markers carry no extra data here.
    public void addOverlay(LatLng latLng, BitmapDescriptor icon, Bundle bundle) {
        if (baiduMap == null || latLng == null) {
            return;
        }
        baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(icon).zIndex(9));
    }

    private void showLocation(LatLng latLng) {
        baiduMap.setMyLocationData(new MyLocationData.Builder()
                .direction(0)
                .latitude(latLng.latitude)
                .longitude(latLng.longitude)
                .build());
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void clear() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        baiduMap = null;
    }

    // Null for a fix at 0,0. The trace service reports map (bd09ll) coordinates.
    public static LatLng convertTraceLocation2Map(TraceLocation location) {
        if (location == null || BaiDuCommonUtil.isZeroPoint(location.getLatitude(), location.getLongitude())) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static LatLng convertTrace2Map(com.baidu.trace.model.LatLng location) {
        if (location == null) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
