/*
 * Turns a list of domain objects into map markers and shows one shared popup view for the tapped
 * marker. Each element goes through the subclass's getOverlay with its list index as snippet, and
 * the snippet maps back to the element. A tap runs the Runnable from handleMarkerClick, which
 * calls displayContent to inflate the popup once, anchor it above the item's point and pass the
 * matching element to buildView. Each change to mOverlays is followed by populate so the base
 * overlay rereads size and createItem.
 */
package com.pelvenor.sdk.googlemaps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractOverlay<D> extends ItemizedOverlay<OverlayItem> {
	protected final LayoutInflater inflater;

	protected final Context context;
	protected final List<D> data;
	protected final ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	protected View view;
	/**
	 * Keys are the snippets assigned in initialize ("0", "1", ...); items added later through
	 * addOverlays get no entry, so buildView receives null for them unless their snippet equals
	 * one of these.
	 */
	private final Map<String, D> snipsetToItem = new HashMap<String, D>();
	private final Drawable marker;
	private final MapView mapView;
	
	public AbstractOverlay(Context pContext, Drawable pMarker, MapView pMapView, List<D> pData) {
		super(pMarker);
		this.marker = pMarker;
		this.context = pContext;
		this.mapView = pMapView;
		this.data = pData;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initialize runs inside this constructor, so getOverlay is invoked before any subclass
		// field initializer or constructor body has run.
		initialize();
	}

	public void addOverlays(Collection<OverlayItem> pItems) {
		mOverlays.addAll(pItems);
		populate();
	}
	
	public void clearData() {
		// data holds the very list the caller passed in, so this also empties the caller's list.
		data.clear();
		mOverlays.clear();
		populate();
	}
	
	public void displayContent(final OverlayItem pItem) {
		if (getViewId() != null) {
			boolean isRecycled;
			if (view == null) {
				view = inflater.inflate(getViewId(), null);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						view.setVisibility(View.GONE);
					}
				});
				isRecycled = false;
			} else {
				isRecycled = true;
			}
			// Creation du LayoutParams pour la position
			GeoPoint point = pItem.getPoint();
			int lOffsetX = 0;
			int lOffsetY = 0;
			if (marker != null) {
				// With CENTER_HORIZONTAL|BOTTOM gravity the popup's bottom edge sits on the geo
				// point; an offset of -40 for a 40 px marker lifts that edge 40 px above it.
				lOffsetY = - marker.getIntrinsicHeight();
			}
			MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, point, lOffsetX, lOffsetY, Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM);
			
			params.mode = MapView.LayoutParams.MODE_MAP;
			// Ajout de la vue ou son layoutparams
			if (isRecycled) {
				view.setLayoutParams(params);
			} else {
				mapView.addView(view, params);
			}
			// Set data into the view
			buildView(view, pItem, snipsetToItem.get(pItem.getSnippet()));
			view.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Each pass repositions and refills the single shared view, so after the loop it shows only
	 * the last element.
	 */
	public void displayPopup() {
		for (int lIndex = 0; lIndex < data.size(); lIndex++) {
			handleMarkerClick(lIndex).run();
		}
	}
	
	@Override
	public int size() {
		return mOverlays.size();
	}

	protected void buildView(View pView, OverlayItem pItem, D pData) {
		
	}
	

	@Override
	protected OverlayItem createItem(int pIndex) {
		return mOverlays.get(pIndex);
	}

	protected abstract OverlayItem getOverlay(D pItem, String pSnipset);

	protected Integer getViewId() {
		return null;
	}
	
	protected Runnable handleMarkerClick(final int pIndex) {
		return new Runnable() {
			public void run() {
				displayContent(getItem(pIndex));
			}
		};
	}
	
	@Override
	protected boolean onTap(final int pIndex) {
		super.onTap(pIndex);
		// Event sur le markerView
		Runnable lHandler = handleMarkerClick(pIndex);
		if (lHandler != null) {
			lHandler.run();
		}
		
		return false;
	}

	private void initialize() {
		int lSnipset = 0;
		for (D lData : data) {
			OverlayItem lItem = getOverlay(lData, lSnipset + "");
			mOverlays.add(lItem);
			snipsetToItem.put(lItem.getSnippet(), lData);
			
			lSnipset++;
		}
		populate();
	}
}
