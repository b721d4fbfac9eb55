/*
 * Wraps a MapView that always carries a MyLocationOverlay, switches that overlay's compass and
 * location tracking with the activity lifecycle, and fits the viewport to sets of points. The
 * display methods turn an optional Location into a microdegree GeoPoint, reset or extend the
 * overlay list, then pass points, user position and optional radius to setMapBoundsToPois, which
 * builds a bounding box, pads it by 10% per side, zooms to it and recenters.
 */
package com.pelvenor.sdk.googlemaps;

import android.app.Activity;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.pelvenor.sdk.activity.IActivityListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MapDisplay implements IActivityListener {
	
	protected MapController mapController;
	protected MapView mapView;

	protected MyLocationOverlay myLocationOverlay;
	
	/**
	 * Default box in microdegrees, 42.07° to 51.25° latitude and -5.04° to 8.61° longitude, used
	 * without a user position; the same values also mark a bound as unset in setMapBoundsToPois.
	 */
	private static final int MAX_FRANCE_LATITUDE = 51250000;
	private static final int MAX_FRANCE_LONGITUDE = 8610000;
	private static final int MIN_FRANCE_LATITUDE = 42070000;
	private static final int MIN_FRANCE_LONGITUDE =  -5040000;
	
	@SuppressWarnings("deprecation")
	public MapDisplay(MapView pView) {
		this.mapView = pView;
		mapView.setBuiltInZoomControls(true);

		mapController = mapView.getController();
		
		myLocationOverlay = new MyLocationOverlay(mapView.getContext(), mapView);
		mapView.getOverlays().add(myLocationOverlay);

		mapView.invalidate();
	}

	public void displayOverlays(Collection<? extends Overlay> pOverlays, Location pCurrentLocation, List<GeoPoint> pPoints, Integer pCloseRay) {
		
		//Affiche un ensemble d'overlays sur la map
		GeoPoint userPoint = null;
		if (pCurrentLocation != null) {
			// icône du point, l'user
			double lCurrentLatitude = pCurrentLocation.getLatitude() * Math.pow(10, 6);
			double lCurrentLongitude = pCurrentLocation.getLongitude() * Math.pow(10, 6);	
			userPoint = new GeoPoint((int) lCurrentLatitude, (int) lCurrentLongitude);
		}

		// Clearing drops overlays left by any earlier call, then the location overlay is put back.
		initOverlays();
		mapView.getOverlays().addAll(pOverlays);
		setMapBoundsToPois(pPoints, 0.1, 0.1, userPoint, pCloseRay);
	}
	
	public void displayPoints(ItemizedOverlay<OverlayItem> pOverlay, Location pCurrentLocation, List<GeoPoint> pPoints, Integer pCloseRay){
		GeoPoint userPoint = null;
		if (pCurrentLocation != null) {
			// icône du point, l'user
			double lCurrentLatitude = pCurrentLocation.getLatitude() * Math.pow(10, 6);
			double lCurrentLongitude = pCurrentLocation.getLongitude() * Math.pow(10, 6);	
			userPoint = new GeoPoint((int) lCurrentLatitude, (int) lCurrentLongitude);
		}
		
		initOverlays();
		
		// ajout des marqueurs sur la map
		if (!pPoints.isEmpty()) {
			mapView.getOverlays().add(pOverlay);
		}
		setMapBoundsToPois(pPoints, 0.1, 0.1, userPoint, pCloseRay); 
		
	}
	
	public void displayPoints(List<ItemizedOverlay<OverlayItem>> pOverlay, Location pCurrentLocation, List<GeoPoint> pPoints, Integer pCloseRay) {
		
		// Unlike the other display methods this one skips initOverlays, so overlays from earlier
		// calls stay; nothing is added when pPoints is empty.
		List<Overlay> mapOverlays = mapView.getOverlays();

		for (ItemizedOverlay<OverlayItem> lOverlay : pOverlay) {

			if (!pPoints.isEmpty()) {
				mapOverlays.add(lOverlay);
			}
		}
		GeoPoint userPoint = null;
		if (pCurrentLocation != null) {
			// icône du point, l'user
			double lCurrentLatitude = pCurrentLocation.getLatitude() * Math.pow(10, 6);
			double lCurrentLongitude = pCurrentLocation.getLongitude() * Math.pow(10, 6);	
			userPoint = new GeoPoint((int) lCurrentLatitude, (int) lCurrentLongitude);
		}
		setMapBoundsToPois(pPoints, 0.1, 0.1, userPoint, pCloseRay);
	}

	public MapView getMapView() {
		return mapView;
	}
	
	public MyLocationOverlay getMyLocationOverlay() {
		return myLocationOverlay;
	}
	@Override
	public void handleDestroy(Activity pAcivity) {
		myLocationOverlay.disableCompass();
		myLocationOverlay.disableMyLocation();
	}
	@Override
	public void handlePause(Activity pActivity) {
		myLocationOverlay.disableCompass();
		myLocationOverlay.disableMyLocation();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void handleResume(Activity pActivity) {
		myLocationOverlay.enableCompass();
		myLocationOverlay.enableMyLocation();
	}
	
	public void initOverlays() {
		
		mapView.getOverlays().clear();
		mapView.getOverlays().add(myLocationOverlay);
	}
	
	/**
	 * pMaxRay is in microdegrees, the unit of the coordinates it is added to and compared with; a
	 * null items list is treated as empty.
	 */
	protected void setMapBoundsToPois(List<GeoPoint> items, double hpadding, double vpadding, GeoPoint pUserLocation, Integer pMaxRay) {
		MapController mapController = mapView.getController();

		// Récupere les coordonnées max et min, pour recentrer la carte et
		// ajuster le zoom
		int maxLatitude = MAX_FRANCE_LATITUDE;
		int minLatitude = MIN_FRANCE_LATITUDE;
		int maxLongitude = MAX_FRANCE_LONGITUDE;
		int minLongitude = MIN_FRANCE_LONGITUDE;
		
		boolean lDefaultZoom = true;
		
		// With a user position the box starts as a square of pMaxRay around it, or collapses to
		// the user point when no radius is given.
		if (pUserLocation != null) {
			if (pMaxRay != null) {
				minLatitude = pUserLocation.getLatitudeE6() - pMaxRay;
				maxLatitude = pUserLocation.getLatitudeE6() + pMaxRay;
				minLongitude = pUserLocation.getLongitudeE6() - pMaxRay;
				maxLongitude = pUserLocation.getLongitudeE6() + pMaxRay;
			} else {
				minLatitude = pUserLocation.getLatitudeE6();
				maxLatitude = pUserLocation.getLatitudeE6();
				minLongitude = pUserLocation.getLongitudeE6();
				maxLongitude = pUserLocation.getLongitudeE6();
			}
		}

		List<GeoPoint> lPoints = new ArrayList<GeoPoint>();
		if (items != null) {
			lPoints.addAll(items);
		}
		
		for (GeoPoint item : lPoints) {
			int lat = item.getLatitudeE6();
			int lon = item.getLongitudeE6();
			
			// Both operands are plain booleans, so the non-short-circuit & gives the same result
			// as &&.
			if (pUserLocation != null & pMaxRay != null) {
				// Points are filtered by straight-line distance in microdegree space: the first
				// point inside replaces the square with the box spanning user and point, later
				// ones only widen it, and points outside are ignored; if none is inside, the box
				// stays user ± pMaxRay.
				if (GoogleMapsUtils.isPointInRay(pUserLocation.getLatitudeE6(), pUserLocation.getLongitudeE6(), lat, lon, pMaxRay)) {
					if (lDefaultZoom) {
						minLatitude = Math.min(lat, pUserLocation.getLatitudeE6());
						maxLatitude = Math.max(lat, pUserLocation.getLatitudeE6());
						minLongitude = Math.min(lon, pUserLocation.getLongitudeE6());
						maxLongitude = Math.max(lon, pUserLocation.getLongitudeE6());
						lDefaultZoom = false;
					} else {
						maxLatitude = Math.max(lat, maxLatitude);
						minLatitude = Math.min(lat, minLatitude);
						maxLongitude = Math.max(lon, maxLongitude);
						minLongitude = Math.min(lon, minLongitude);
					}
				}
			} else {
				// A bound still equal to its default constant counts as unset and takes the
				// point's value, so the first point replaces the default box rather than merging
				// with it; with a user position but no radius the bounds start at the user point
				// and just widen.
				if (maxLatitude == MAX_FRANCE_LATITUDE) {
					maxLatitude = lat;
				} else {
					maxLatitude = Math.max(lat, maxLatitude);
				}
				if (minLatitude == MIN_FRANCE_LATITUDE) {
					minLatitude = lat;
				} else {
					minLatitude = Math.min(lat, minLatitude);
				}
				if (maxLongitude == MAX_FRANCE_LONGITUDE) {
					maxLongitude = lon;
				} else {
					maxLongitude = Math.max(lon, maxLongitude);
				}
				if (minLongitude == MIN_FRANCE_LONGITUDE) {
					minLongitude = lon;
				} else {
					minLongitude = Math.min(lon, minLongitude);
				}
			}
		}
		
		// Without a user position the radius, not the points, sets the zoom: points at latitudes
		// 48000000 and 49000000 with pMaxRay 14000 give center 48500000 and range 48486000 to
		// 48514000.
		if (pUserLocation == null && pMaxRay != null && !lPoints.isEmpty()) {
			// On place le centre en une position optimale
			int centerLat = (maxLatitude + minLatitude)/2;
			int centerLon = (maxLongitude + minLongitude)/2;
			
			minLatitude = centerLat - pMaxRay;
			maxLatitude = centerLat + pMaxRay;
			
			minLongitude = centerLon - pMaxRay;
			maxLongitude = centerLon + pMaxRay;
		}

		// Ajout de marge de sécurité
		int lLatitudePadding = (int) ((maxLatitude - minLatitude) * hpadding);
		int lLongitudePadding = (int) ((maxLongitude - minLongitude) * vpadding);
		maxLatitude += lLatitudePadding;
		minLatitude -= lLatitudePadding;
		maxLongitude += lLongitudePadding;
		minLongitude -= lLongitudePadding;

		// recentrage et zoom
		mapController.zoomToSpan(Math.abs(maxLatitude - minLatitude), Math.abs(maxLongitude - minLongitude));
		mapController.animateTo(new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2));
	}
}
