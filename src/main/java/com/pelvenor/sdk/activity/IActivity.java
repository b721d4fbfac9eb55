package com.pelvenor.sdk.activity;

public interface IActivity {

	/**
	 * Permet d'ajouter un lintener d'activité
	 * @param pListener
	 */
	void addListener(IActivityListener pListener);
	
	/**
	 * Permet de supprimer un lintener d'activité
	 * @param pListener
	 */
	void removeListener(IActivityListener pListener);
}
