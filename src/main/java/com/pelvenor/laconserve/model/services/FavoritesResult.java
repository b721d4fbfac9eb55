/*
 * Response model for FavoritesService, nested as a data wrapper that holds a list of recipe
 * summaries. Each summary has an id, title, picture, resume, people count and two times, all
 * strings except the id.
 */
package com.pelvenor.laconserve.model.services;

import com.pelvenor.sdk.model.AbstractData;

import java.util.ArrayList;

public class FavoritesResult extends AbstractData {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Intermediate level matching the nesting of the response; its list stays null until
	 * setRecipes is called, so callers need a null check.
	 */
	public static class Data extends AbstractData {

		private ArrayList<Recipe> recipes;

		public ArrayList<Recipe> getRecipes() {
			return recipes;
		}

		public void setRecipes(ArrayList<Recipe> recipes) {
			this.recipes = recipes;
		}

	}

	public static class Recipe extends AbstractData {

		/**
		 * Primitive int, so a recipe whose id was never set reports 0 rather than null.
		 */
		private int id;
		private String nbPeople;
		private String picture;
		private String resume;
		/**
		 * timeC and timeP are strings here, while RecipiesParam sends the same names as ints, so
		 * any comparison needs parsing first.
		 */
		private String timeC;
		private String timeP;
		private String title;

		public int getId() {
			return id;
		}

		public String getNbPeople() {
			return nbPeople;
		}

		public String getPicture() {
			return picture;
		}

		public String getResume() {
			return resume;
		}

		public String getTimeC() {
			return timeC;
		}

		public String getTimeP() {
			return timeP;
		}

		public String getTitle() {
			return title;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setNbPeople(String nbPeople) {
			this.nbPeople = nbPeople;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public void setResume(String resume) {
			this.resume = resume;
		}

		public void setTimeC(String timeC) {
			this.timeC = timeC;
		}

		public void setTimeP(String timeP) {
			this.timeP = timeP;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}
}
