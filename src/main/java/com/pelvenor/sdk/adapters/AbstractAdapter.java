/*
 * Backs an Android list view with an in-memory list of items, where subclasses pick a layout and a
 * view-holder class per item and fill each row. getView reuses a recycled row only when its tag is
 * a holder of the class the item asks for; otherwise it inflates a new row, builds a holder and
 * stores it as the tag, then always refreshes. Every mutator changes the list and then calls
 * notifyDataSetChanged so the list redraws.
 */
package com.pelvenor.sdk.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<D> extends BaseAdapter {
	
	/**
	 * Log tag for the warnings written when null is passed to setData or addData.
	 */
	private static final String TAG = AbstractAdapter.class.getCanonicalName();
	
	protected final Context activity;

	/**
	 * getData hands out this same list, so changes made through it do not call
	 * notifyDataSetChanged unless the caller does.
	 */
	protected final List<D> data;
	
	protected final LayoutInflater inflater;
	
	public AbstractAdapter(Context pContext) {
		activity = pContext;
		data = new ArrayList<D>();
		inflater = (LayoutInflater)pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public List<D> getData() {
		return data; 
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		
		View lView = pConvertView;
		D lData = data.get(pPosition);
		
		// Example: an item whose holder class is A, with a recycled row tagged by a B holder, gets
		// a freshly inflated row instead.
		if (lView == null || lView.getTag() == null || !getViewHolderClass(lData).isInstance(lView.getTag())) lView = inflater.inflate(getViewLayoutId(lData), null);
		
		ViewHolder lHolder = null;
		// A newly inflated row has no tag, so a holder is built; a reused matching row keeps its
		// existing holder.
		if (lView.getTag() == null || !getViewHolderClass(lData).isInstance(lView.getTag())) {
		
			lHolder = buildViewHolder(lData, lView);
			lView.setTag(lHolder);
			
		}
		
		refreshView((ViewHolder)lView.getTag(), pPosition, lData);
		
		return lView;
	
	}	
	
	protected abstract int getViewLayoutId(D pData);
	
	protected abstract Class<? extends ViewHolder> getViewHolderClass(D pData);
	
	protected abstract ViewHolder buildViewHolder(D pData, View pView);
	
	protected abstract void refreshView(ViewHolder pHolder, D pData);
	
	/**
	 * Subclasses can override this to use the position; by default the index is dropped.
	 */
	protected void refreshView(ViewHolder pHolder, int pIndex, D pData) {
		refreshView(pHolder, pData);
	}
	
	public void setData(List<D> pData) {
		
		// A null list still clears the contents and notifies, leaving the adapter empty.
		data.clear();
		
		if (pData != null) this.data.addAll(pData);
		else Log.w(TAG, "null");
		
		notifyDataSetChanged();
		
	}
	
	public void addData(D pData) {
		
		if (pData != null) this.data.add(pData);
		else Log.w(TAG, "null");
		
		notifyDataSetChanged();
	}
	
	/**
	 * An empty list makes this a no-op, with no notification.
	 */
	public void removeLastData() {

		if (!this.data.isEmpty()) {
		
			this.data.remove(this.data.size() - 1);
			notifyDataSetChanged();
		
		}
		
	}
	
	public void removeAllData() {

		if (!this.data.isEmpty()) {
		
			this.data.clear();
			notifyDataSetChanged();
		
		}
		
	}
	
	/**
	 * A null list is only logged, but the change is still notified.
	 */
	public void addData(List<D> pData) {
		
		if (pData != null) this.data.addAll(pData);
		else Log.w(TAG, "null");
		
		notifyDataSetChanged();
	}
	
	/*
	 * Override this for your convenience.
	 */
	protected void destroyAdapter() {
		
	}
	
	/**
	 * Marker base type; getViewHolderClass checks rows' tags against its subclasses.
	 */
	public static abstract class ViewHolder { }
	
}
