/*
 * Mixes news articles, recipes and plain section titles in one list, where each item is a
 * NewsRecetteHolder that may carry an article, a recipe or a title. The same test appears in
 * buildViewHolder, getViewHolderClass, getViewLayoutId, refreshView and getItemViewType. An
 * article with a non-empty title wins, then a recipe with a non-empty title, and otherwise the
 * item is a title row. All five checks must keep that order, or a view could be built with one
 * holder and filled through another holder's cast.
 */
package com.pelvenor.laconserve.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.laconserve.model.services.RecipiesResult;
import com.pelvenor.laconserve.utils.ImageLoader;
import com.pelvenor.sdk.adapters.AbstractAdapter;
import com.pelvenor.sdk.widgets.AutoResizeTextView;

public class NewsRecetteAdapter extends AbstractAdapter<NewsRecetteHolder>{
    private ImageLoader imageLoader = new ImageLoader();

    /** 
     * Constructor with the context where this adapter is integrate  
     * 
     * @param pContext  the context where this adapter is integrate 
     */
    public NewsRecetteAdapter(Context pContext) {
        super(pContext);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected ViewHolder buildViewHolder(NewsRecetteHolder pData, View pView) {
    	// Example: an item holding both an article titled "A" and a recipe becomes a news row. An
    	// item whose article title is empty but whose recipe has a title falls through to the
    	// recipe branch.
    	if(pData.getArticle() != null && !pData.getArticle().getTitre().isEmpty())
    		return buildNewsHolder(pView);
    	else if(pData.getRecette() != null && !pData.getRecette().getTitle().isEmpty())
    		return buildRecipeHolder(pView);
    	else return buildTitleHolder(pView);
    }

    /**
     * Title rows use the adapter_title layout, which only needs a single text view.
     */
    private ViewHolder buildTitleHolder(View pView) {
		TitleHolder lHolder = new TitleHolder();
		lHolder.title = (TextView) pView.findViewById(R.id.adapter_title_text);
		return lHolder;
	}

	private NewsHolder buildNewsHolder(View pView) {
		NewsHolder lHolder = new NewsHolder();
		lHolder.img = (ImageView) pView.findViewById(R.id.adapter_news_img);
        lHolder.txt = (TextView) pView.findViewById(R.id.adapter_news_title);
        
        return lHolder;
	}
    
    /**
     * Looks up the six recipe widgets in the adapter_recette_home layout that getViewLayoutId
     * picks for recipes. The title is limited to a 12 to 14 size range only when it is an
     * AutoResizeTextView.
     */
    private RecetteHolder buildRecipeHolder(View pView) {
		RecetteHolder lHolder = new RecetteHolder();
        
        lHolder.img = (ImageView) pView.findViewById(R.id.adapter_recette_img);
        lHolder.title = (TextView) pView.findViewById(R.id.adapter_recette_txt_title);
        lHolder.prep = (TextView) pView.findViewById(R.id.adapter_recette_txt_prep);
        lHolder.pers = (TextView) pView.findViewById(R.id.adapter_recette_txt_pers);
        lHolder.detail = (TextView) pView.findViewById(R.id.adapter_recette_txt_detail);
        lHolder.cuis = (TextView) pView.findViewById(R.id.adapter_recette_txt_cuis);
        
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
    protected Class<? extends ViewHolder> getViewHolderClass(NewsRecetteHolder pData) {
    	if(pData.getArticle() != null && !pData.getArticle().getTitre().isEmpty())
    		return NewsHolder.class;
    	else if(pData.getRecette() != null && !pData.getRecette().getTitle().isEmpty())
    		return RecetteHolder.class;
    	else return TitleHolder.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getViewLayoutId(NewsRecetteHolder pData) {
    	if(pData.getArticle() != null && !pData.getArticle().getTitre().isEmpty())
    		return R.layout.adapter_news;
    	else if(pData.getRecette() != null && !pData.getRecette().getTitle().isEmpty())
    		return R.layout.adapter_recette_home;
    	else return R.layout.adapter_title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void refreshView(ViewHolder pHolder, NewsRecetteHolder pData) {
    	//Check which type of object to fill
    	if(pData.getArticle() != null && !pData.getArticle().getTitre().isEmpty())
    		refreshNewsView(pHolder, pData.getArticle());
    	else if(pData.getRecette() != null && !pData.getRecette().getTitle().isEmpty())
    		refreshRecetteView(pHolder, pData.getRecette());
    	else refreshTitleView(pHolder, pData.getTitle());
        
    }

    /**
     * pData is an int, so TextView.setText(int) treats it as a string resource id, not as text to
     * show.
     */
    private void refreshTitleView(ViewHolder pHolder, int pData) {
    	TitleHolder lHolder = (TitleHolder) pHolder;
        lHolder.title.setText(pData);
	}

	/**
	 * Takes RecipiesResult.Recipe, not the favourites Recipe type, and fills the same fields. The
	 * picture goes through the shared loader, then the title, summary, both times and the people
	 * count are set.
	 */
	private void refreshRecetteView(ViewHolder pHolder, RecipiesResult.Recipe pData) {
		RecetteHolder lHolder = (RecetteHolder) pHolder;
		 
        imageLoader.displayImage(activity,pData.getPicture(), lHolder.img);
        lHolder.title.setText(pData.getTitle());
        lHolder.detail.setText(pData.getResume());
        lHolder.cuis.setText(pData.getTimeC());
        lHolder.prep.setText(pData.getTimeP());
        lHolder.pers.setText(pData.getNbPeople());
	}

	private void refreshNewsView(ViewHolder pHolder, NewsResult.Article pData) {
		NewsHolder lHolder = (NewsHolder) pHolder;
        
        imageLoader.displayImage(activity, pData.getImage(), lHolder.img);
        lHolder.txt.setText(pData.getTitre());
	}

	@Override
	public int getItemViewType(int position) {
		// Android only hands back recycled views of the same type, so 0 for news, 1 for recipe and
		// 2 for title must match the branches used to build and fill holders. For example, an item
		// with an empty article title and a titled recipe returns 1 here and also gets a
		// RecetteHolder.
		NewsRecetteHolder item = (NewsRecetteHolder)getItem(position);
		if(item.getArticle() != null && !item.getArticle().getTitre().isEmpty()) {
			return 0;
		} else if(item.getRecette() != null && !item.getRecette().getTitle().isEmpty()) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, which are 0, 1 and
		// 2.
		return 3;
	}
    
	/**
	 * Holder for section title rows, built by buildTitleHolder and filled by refreshTitleView.
	 */
	class TitleHolder extends ViewHolder {
		TextView title;
	}
	
    /**
     * The ViewHolder for a News
     */
    class NewsHolder extends ViewHolder {
        private ImageView img;
        private TextView txt;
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
