package com.pelvenor.utils.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvenor.sdk.adapters.AbstractAdapter;
import com.pelvenor.sdk.model.AbstractData;
import com.pelvenor.utils.R;

/**
 * Generic adapter for lists of labels, with a modifying mode allowing items to
 * be deleted.
 * 
 * @param <D>
 *            The type of the data displayed in the list.
 */
public abstract class ListAdapter<D extends AbstractData> extends AbstractAdapter<D> {

	/**
	 * Views of a list item: its layout, its label and its delete icon.
	 */
	class ListViewHolder extends ViewHolder {

		ImageView delete;
		View layout;
		TextView text;
	}

	private boolean modifying = false;

	/**
	 * Build a new instance.
	 * 
	 * @param activity
	 *            the activity that will contain that adapter.
	 */
	public ListAdapter(final Context activity) {
		super(activity);
	}

	/**
	 * @return whether this adapter is in modifying mode (for deletions) or not.
	 */
	public boolean isModifying() {
		return modifying;
	}

	/**
	 * Set the modifying status of the adapter.
	 * 
	 * @param modifying
	 *            whether this adapter is in modifying mode (for deletions) or
	 *            not.
	 */
	public void setModifying(final boolean modifying) {
		this.modifying = modifying;
		notifyDataSetInvalidated();
	}

	@Override
	protected ViewHolder buildViewHolder(final D pData, final View pView) {
		ListViewHolder lHolder = new ListViewHolder();
		lHolder.layout = pView.findViewById(R.id.adapter_item_layout);
		lHolder.text = (TextView) pView.findViewById(R.id.adapter_item_text);
		lHolder.delete = (ImageView) pView.findViewById(R.id.adapter_item_image_delete);
		return lHolder;
	}

	@Override
	protected Class<? extends ViewHolder> getViewHolderClass(final D pData) {
		return ListViewHolder.class;
	}

	@Override
	protected int getViewLayoutId(final D pData) {
		return R.layout.adapter_item;
	}

	/**
	 * Retrieve a displayable label from data.
	 * 
	 * @param pData
	 *            the data to display.
	 * @return a displayable label from data.
	 */
	protected abstract String getLabel(final D pData);

	@SuppressWarnings("unchecked")
	@Override
	protected void refreshView(final ViewHolder pHolder, final D pData) {
		final int position = data.indexOf(pData);
		ListViewHolder lHolder = (ListViewHolder) pHolder;
		lHolder.text.setText(getLabel(pData));
		lHolder.delete.setVisibility(isModifying() ? View.VISIBLE : View.GONE);
		lHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				data.remove(position);
				notifyDataSetChanged();
			}
		});
		if (data.size() == 1) {
			lHolder.layout.setBackgroundResource(R.drawable.list_item_alone);
		} else if (position == 0) {
			lHolder.layout.setBackgroundResource(R.drawable.list_item_header);
		} else if (position == data.size() - 1) {
			lHolder.layout.setBackgroundResource(R.drawable.list_item_footer);
		} else {
			lHolder.layout.setBackgroundResource(R.drawable.list_item_cell);
		}
	}
}
