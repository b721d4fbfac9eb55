/*
 * Shows a row of favourite images, where each item is a String that is passed to
 * ImageLoader.loadImage as the image source. Each row holds a single ImageView. When the loader's
 * handler delivers the drawable, it is drawn into that view with rounded corners at a fixed square
 * size.
 */
package com.pelvenor.laconserve.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.utils.ImageLoader;
import com.pelvenor.laconserve.utils.LaConserveUtils;
import com.pelvenor.sdk.adapters.AbstractAdapter;
import com.pelvenor.sdk.images.AbstractImageLoader;
import com.pelvenor.sdk.images.ImageUtils;

public class HomeFavoriteAdapter extends AbstractAdapter<String>{
    private final ImageLoader imageLoader = new ImageLoader();

    /**
     * Constructor with the context where this adapter is integrate
     *
     * @param pContext  the context where this adapter is integrate
     */
    public HomeFavoriteAdapter(Context pContext) {
        super(pContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ViewHolder buildViewHolder(final String pData, View pView) {
        ImageViewHolder holder = new ImageViewHolder();

        holder.img = (ImageView) pView.findViewById(R.id.adapter_home_favorite_img);

        return holder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class<? extends ViewHolder> getViewHolderClass(String pData) {
        return ImageViewHolder.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getViewLayoutId(String pData) {
        return R.layout.adapter_home_favorite;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void refreshView(final ViewHolder pHolder, final String pData) {
    	final ImageViewHolder holder = (ImageViewHolder) pHolder;

        // The square edge is computed once per refresh from 80.0f by
        // LaConserveUtils.convertDpSize, before loading starts, and the handler uses it for both
        // width and height. The cast requires the adapter's context to be an Activity.
        final int lSize = LaConserveUtils.convertDpSize((Activity)activity, 80.0f);
        imageLoader.loadImage(activity, pData, new AbstractImageLoader.ImageLoaderHandler() {
			@Override
			public void handleBitmap(Uri pUri, Drawable pDrawable) {
				// Corner radius is 10.0f. The ImageView is filled only in this callback, so the
				// row shows nothing new until the loader calls handleBitmap.
				ImageUtils.setRoundedCornerBitmap(lSize, lSize, holder.img, pDrawable, 10.0f);
			}
		});
    }

    /**
     * The ViewHolder for the favorites images
     */
    class ImageViewHolder extends ViewHolder {
        ImageView img;
    }
}
