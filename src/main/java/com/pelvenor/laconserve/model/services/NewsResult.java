/*
 * XML model of the news feed read by NewsService: a list of articles, each with image, intro,
 * titre and txt strings. Both the outer class and Article return the XMLConverter singleton from
 * getConverter(), so neither uses the default converter.
 */
package com.pelvenor.laconserve.model.services;

import android.os.Parcelable;

import com.pelvenor.sdk.model.AbstractData;
import com.pelvenor.sdk.model.IConverter;
import com.pelvenor.sdk.model.XMLConverter;

import java.util.ArrayList;

public class NewsResult extends AbstractData {

	/**
	 * Android looks up a public static field named CREATOR to rebuild an object from a Parcel;
	 * here it comes from the inherited buildCreator.
	 */
	public static final Parcelable.Creator<NewsResult> CREATOR = buildCreator(NewsResult.class);

  private ArrayList<Article> article;

  @Override
	protected String getListNameFromKey(String pKey) {
  	// Only the key "article" is given its own list name; every other key falls back to the
  	// parent's mapping.
  	return "article".equals(pKey) ? "article" : super.getListNameFromKey(pKey);
  }

  @Override
	public IConverter getConverter() {
		return XMLConverter.getInstance();
	}

	public ArrayList<Article> getArticle() {
		return article;
	}

	public void setArticle(ArrayList<Article> pArticles) {
		article = pArticles;
	}

	public static class Article extends AbstractData {

		public static Parcelable.Creator<Article> CREATOR = buildCreator(Article.class);

		private String image;
		private String intro;
		private String titre;
		private String txt;

		@Override
		public IConverter getConverter() {
			return XMLConverter.getInstance();
		}

		public String getImage() {
			return image;
		}

		public String getIntro() {
			return intro;
		}

		public String getTitre() {
			return titre;
		}

		public String getTxt() {
			return txt;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public void setTitre(String titre) {
			this.titre = titre;
		}

		public void setTxt(String txt) {
			this.txt = txt;
		}

	}

}
