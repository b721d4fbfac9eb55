/*
 * Shows a list of favourite recipes, one row per FavoritesResult.Recipe, all in the
 * adapter_recette layout. The overrides give the base adapter the same layout id and holder class
 * for every item. buildViewHolder looks up the six row widgets once in an inflated view, and
 * refreshView copies a recipe's picture and text fields into those widgets. A single ImageLoader
 * field serves all rows.
 */
package com.pelvenor.laconserve.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.model.services.FavoritesResult;
import com.pelvenor.laconserve.utils.ImageLoader;
import com.pelvenor.sdk.adapters.AbstractAdapter;
import com.pelvenor.sdk.widgets.AutoResizeTextView;

public class FavoriteRecetteAdapter extends AbstractAdapter<FavoritesResult.Recipe>{
    /**
     * One loader per adapter instance, reused in refreshView for each row's picture.
     */
    private ImageLoader imageLoader = new ImageLoader();

    /** 
     * Constructor with the context where this adapter is integrate  
     * 
     * @param pContext  the context where this adapter is integrate 
     */
    public FavoriteRecetteAdapter(Context pContext) {
        super(pContext);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected ViewHolder buildViewHolder(FavoritesResult.Recipe pData, View pView) {
        RecetteHolder lHolder = new RecetteHolder();
        
        lHolder.img = (ImageView) pView.findViewById(R.id.adapter_recette_img);
        lHolder.title = (TextView) pView.findViewById(R.id.adapter_recette_txt_title);
        lHolder.prep = (TextView) pView.findViewById(R.id.adapter_recette_txt_prep);
        lHolder.pers = (TextView) pView.findViewById(R.id.adapter_recette_txt_pers);
        lHolder.detail = (TextView) pView.findViewById(R.id.adapter_recette_txt_detail);
        lHolder.cuis = (TextView) pView.findViewById(R.id.adapter_recette_txt_cuis);
        
        // The title is narrowed to a 12 to 14 text size range only when the layout actually
        // inflates an AutoResizeTextView, so the casts below only run on that type; a plain
        // TextView is left unchanged.
        if (AutoResizeTextView.class.isInstance(lHolder.title)) {
            ((AutoResizeTextView) lHolder.title).setMinTextSize(12);
            ((AutoResizeTextView) lHolder.title).setMaxTextSize(14);
        }
        
        return lHolder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class<? extends ViewHolder> getViewHolderClass(FavoritesResult.Recipe pData) {
        return RecetteHolder.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getViewLayoutId(FavoritesResult.Recipe pData) {
        return R.layout.adapter_recette;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void refreshView(ViewHolder pHolder, FavoritesResult.Recipe pData) {
        // The cast holds because getViewHolderClass returns RecetteHolder for every recipe and
        // buildViewHolder only creates that type.
        RecetteHolder lHolder = (RecetteHolder) pHolder;
        
        // The picture goes through the shared loader with the adapter's activity field as context,
        // and the text fields are set straight after, without waiting for the image.
        imageLoader.displayImage(activity,pData.getPicture(), lHolder.img);
        lHolder.title.setText(pData.getTitle());
        lHolder.detail.setText(pData.getResume());
        lHolder.cuis.setText(pData.getTimeC());
        lHolder.prep.setText(pData.getTimeP());
        lHolder.pers.setText(pData.getNbPeople());
    }
    
    /**
     * The ViewHolder for a recipe
     */
    class RecetteHolder extends ViewHolder {
        ImageView img;
        TextView title;
        TextView prep;
        TextView pers;
        TextView detail;
        TextView cuis;
    }
}
