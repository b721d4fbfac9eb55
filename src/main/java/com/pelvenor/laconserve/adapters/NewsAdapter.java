/*
 * Lists news articles, one row per NewsResult.Article, with the adapter_news layout for every
 * item. buildViewHolder finds the image and title views once per inflated view. refreshView then
 * loads the article image through the shared ImageLoader and writes the title text.
 */
package com.pelvenor.laconserve.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.laconserve.utils.ImageLoader;
import com.pelvenor.sdk.adapters.AbstractAdapter;

public class NewsAdapter extends AbstractAdapter<NewsResult.Article>{
    private ImageLoader imageLoader = new ImageLoader();

    /** 
     * Constructor with the context where this adapter is integrate  
     * 
     * @param pContext  the context where this adapter is integrate 
     */
    public NewsAdapter(Context pContext) {
        super(pContext);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected ViewHolder buildViewHolder(NewsResult.Article pData, View pView) {
        NewsHolder lHolder = new NewsHolder();
        
        lHolder.img = (ImageView) pView.findViewById(R.id.adapter_news_img);
        lHolder.txt = (TextView) pView.findViewById(R.id.adapter_news_title);
        
        return lHolder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class<? extends ViewHolder> getViewHolderClass(NewsResult.Article pData) {
        return NewsHolder.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getViewLayoutId(NewsResult.Article pData) {
        return R.layout.adapter_news;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void refreshView(ViewHolder pHolder, NewsResult.Article pData) {
        // The cast holds because getViewHolderClass returns NewsHolder for every article and
        // buildViewHolder only creates that type.
        NewsHolder lHolder = (NewsHolder) pHolder;
        
        imageLoader.displayImage(activity, pData.getImage(), lHolder.img);
        lHolder.txt.setText(pData.getTitre());
    }
    
    /**
     * The ViewHolder for a News
     */
    class NewsHolder extends ViewHolder {
        /**
         * These fields are private to the inner class, but the enclosing adapter can still read
         * and write them directly.
         */
        private ImageView img;
        private TextView txt;
    }
}
