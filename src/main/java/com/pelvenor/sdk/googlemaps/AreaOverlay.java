/*
 * Draws, for every given point, a faint filled disc whose radius is in meters plus a thin stroked
 * ring just outside it, converting meters to pixels at that point's latitude on each draw so the
 * circles keep their ground size at any zoom level.
 */
package com.pelvenor.sdk.googlemaps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.Collections;
import java.util.List;

public class AreaOverlay extends Overlay {

	private final List<GeoPoint> geopoints;
	private static final int INNER_CIRCLE_COLOR = Color.argb(2, 228, 241, 250);
	private static final int BORDER_CIRCLE_COLOR = Color.argb(50, 121, 160, 201);
	private static final float BORDER_SIZE = 2;
	private int circleRadius = 0;

	public AreaOverlay(GeoPoint pPoint, int myRadius) {
		this.geopoints = Collections.singletonList(pPoint);
		circleRadius = myRadius;
	}

	public AreaOverlay(List<GeoPoint> pPoints, int myRadius) {
		this.geopoints = pPoints;
		circleRadius = myRadius;
	}

	/**
	 * metersToEquatorPixels is exact only at the equator; dividing by cos(latitude) applies the
	 * Mercator stretch, e.g. at 60° cos is 0.5, so 100 m drawn as 10 px at the equator becomes 20
	 * px.
	 */
	public static int metersToRadius(float meters, MapView map, double latitude) {
		return (int) (map.getProjection().metersToEquatorPixels(meters) * (1 / Math
				.cos(Math.toRadians(latitude))));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (GeoPoint geopoint : geopoints) {

			Projection projection = mapView.getProjection();

			Point point = new Point();
			projection.toPixels(geopoint, point);

			Paint border = new Paint();

			border.setColor(BORDER_CIRCLE_COLOR);

			// The ring adds BORDER_SIZE to the meter radius; getLatitudeE6()/1E6 turns
			// microdegrees into degrees.
			int myCircleRadius = metersToRadius(circleRadius + BORDER_SIZE, mapView, geopoint.getLatitudeE6()/1E6);
			border.setStrokeWidth(BORDER_SIZE);
			border.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(point.x, point.y, myCircleRadius, border);

			Paint circle = new Paint();
			circle.setColor(INNER_CIRCLE_COLOR);

			myCircleRadius = metersToRadius(circleRadius, mapView, geopoint.getLatitudeE6()/1E6);
			canvas.drawCircle(point.x, point.y, myCircleRadius, circle);
		}
	}
}
