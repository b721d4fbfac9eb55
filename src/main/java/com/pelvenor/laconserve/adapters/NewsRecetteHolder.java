package com.pelvenor.laconserve.adapters;

import android.os.Parcelable;

import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.laconserve.model.services.RecipiesResult;
import com.pelvenor.sdk.model.AbstractData;
import com.pelvenor.sdk.model.IConverter;
import com.pelvenor.sdk.model.XMLConverter;

public class NewsRecetteHolder extends AbstractData{

	/**
     * Keep and revert the instance of this {@link NewsRecetteHolder} (Pour l'interface Parcelable)
     */
    public static Parcelable.Creator<NewsRecetteHolder> CREATOR = buildCreator(NewsRecetteHolder.class);
    
    private NewsResult.Article article;
    private RecipiesResult.Recipe recette;

    private int title;
	/**
     * {@inheritDoc}
     */
    @Override
    public IConverter getConverter() {
        return XMLConverter.getInstance();
    }
    
    
    /**
     * Retourne {@link #this.article}
     * 
     * @return La valeur de {@link #this.article}
     */
    public NewsResult.Article getArticle() {
        return article;
    }

    /**
     * Affecte {@link #this.article}
     * 
     * @param pArticle La nouvelle valeur de {@link #this.article}
     */
    public void setArticle(NewsResult.Article pArticle) {
        this.article = pArticle;
    }

    /**
     * Retourne {@link #this.recette}
     * 
     * @return La valeur de {@link #this.recette}
     */
    public RecipiesResult.Recipe getRecette() {
        return recette;
    }

    /**
     * Affecte {@link #this.recette}
     * 
     * @param pRecette La nouvelle valeur de {@link #this.recette}
     */
    public void setRecette(RecipiesResult.Recipe pRecette) {
        this.recette = pRecette;
    }

    
    /**
     * Retourne {@link #this.title}
     * 
     * @return La valeur de {@link #this.title}
     */
    public int getTitle() {
        return title;
    }

    /**
     * Affecte {@link #this.title}
     * 
     * @param pTitle La nouvelle valeur de {@link #this.title}
     */
    public void setTitle(int pTitle) {
        this.title = pTitle;
    }
}
