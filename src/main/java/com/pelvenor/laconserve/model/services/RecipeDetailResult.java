/*
 * Response model for RecipeDetailService, nested as a data wrapper that holds a list of recipes.
 * Each recipe has the same fields as FavoritesResult.Recipe plus prep and ingr. Every level has
 * its own CREATOR from buildCreator, so the result, its Data and each Recipe can each be rebuilt
 * from a Parcel.
 */
package com.pelvenor.laconserve.model.services;

import android.os.Parcelable;

import com.pelvenor.sdk.model.AbstractData;

import java.util.ArrayList;

public class RecipeDetailResult extends AbstractData {

	public static final Parcelable.Creator<RecipeDetailResult> CREATOR = buildCreator(RecipeDetailResult.class);

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends AbstractData {

		public static final Parcelable.Creator<Data> CREATOR = buildCreator(Data.class);

		/**
		 * Stays null until setRecipes is called, so callers reading getRecipes() need a null
		 * check.
		 */
		private ArrayList<Recipe> recipes;

		public ArrayList<Recipe> getRecipes() {
			return recipes;
		}

		public void setRecipes(ArrayList<Recipe> recipes) {
			this.recipes = recipes;
		}

	}

	public static class Recipe extends AbstractData {

		public static final Parcelable.Creator<Recipe> CREATOR = buildCreator(Recipe.class);

		/**
		 * Primitive int: an id that was never set reads as 0.
		 */
		private int id;
		private String nbPeople;
		private String picture;
		/**
		 * prep and ingr are kept as single raw strings; nothing in this class splits or parses
		 * them.
		 */
		private String prep;
		private String ingr;
		private String resume;
		/**
		 * Times and the people count are strings as well, so any numeric use needs parsing by the
		 * caller.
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

		public String getPrep() {
			return prep;
		}

		public String getIngr() {
			return ingr;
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

		public void setPrep(String prep) {
			this.prep = prep;
		}

		public void setIngr(String ingr) {
			this.ingr = ingr;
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
