/*
 * Base class for map overlays of points of interest, where each PoiOverlayModel item becomes a
 * marker at its latitude and longitude. The poi_overlay popup is filled through subclass hooks for
 * two texts, a pictogram and a button image. The button area is shown only when the item carries a
 * POI, and a click on the button passes that POI to handleBtn.
 */
package com.pelvenor.utils.overlays;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.pelvenor.sdk.googlemaps.AbstractOverlay;
import com.pelvenor.sdk.model.AbstractData;
import com.pelvenor.utils.R;
import com.pelvenor.utils.model.poisearch.PoiOverlayModel;

import java.util.List;

public abstract class PoiOverlay<P extends AbstractData, PO extends PoiOverlayModel<P>> extends AbstractOverlay<PO> {
	
	public PoiOverlay(Context pContext, Drawable pMarker, MapView pMapView, List<PO> pData) {
		// boundCenterBottom sets the marker bounds so that its bottom centre, not its top left,
		// rests on the point.
		super(pContext, boundCenterBottom(pMarker), pMapView, pData);
	}

	@Override
	protected Integer getViewId() {
		return R.layout.poi_overlay;
	}
	
	@Override
	protected OverlayItem getOverlay(PO pData, String pSnipset) {
		// GeoPoint takes integer microdegrees, so 48.8566 becomes 48856600; the cast drops any
		// remaining fraction toward zero.
		final GeoPoint lPoint = new GeoPoint((int) (pData.getLatitude() * 1E6), (int) (pData.getLongitude() * 1E6));
		return new OverlayItem(lPoint, "", pSnipset);
	}
	
	@Override
	protected void buildView(View pView, OverlayItem pItem, final PO pData) {
		// holder
		final ViewHolder holder;
		// A null tag means this view has not been bound before; the holder then caches the
		// findViewById lookups so later binds of a reused view skip them.
		if(pView.getTag() == null) {
			// first time getting this view so create ViewHolder
			holder = new ViewHolder();
			holder.main = pView;
			holder.text1 = (TextView) pView.findViewById(R.id.poi_overlay_textview_one);
			holder.text2 = (TextView) pView.findViewById(R.id.poi_overlay_textview_two);
			holder.picto = (ImageView) pView.findViewById(R.id.poi_overlay_img_picto);
			holder.imgBtnView = pView.findViewById(R.id.poi_overlay_view_img);
			holder.imgBtn = (ImageView) pView.findViewById(R.id.poi_overlay_img_btn);
			pView.setTag(holder);
		} else {
			// get this views holder
			holder = (ViewHolder) pView.getTag();
		}
		// set view (same for all the overlays)
		holder.text1.setText(getText1(pData));
		holder.text2.setText(getText2(pData));
		holder.picto.setImageDrawable(getPicto(pData));
		holder.imgBtn.setImageDrawable(getImgBtn(pData));
		// Visibility is set in both branches and the listener is replaced on every bind, because a
		// reused view would otherwise keep the state and target of its previous item.
		if(pData.getPoi() != null) {
			holder.imgBtnView.setVisibility(View.VISIBLE);
			holder.imgBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View pView) {
					handleBtn(pData.getPoi());
				}
			});
		} else {
			// hide the btn view
			holder.imgBtnView.setVisibility(View.GONE);
		}
	}
	
	/** View holder. */
	class ViewHolder {
		View main;
		TextView text1;
		TextView text2;
		ImageView picto;
		View imgBtnView;
		ImageView imgBtn;
	}
	
	protected abstract String getText1(PO pData);
	protected abstract String getText2(PO pData);
	protected abstract Drawable getPicto(PO pData);
	protected abstract Drawable getImgBtn(PO pData);
	protected abstract void handleBtn(P pPoi);

}
