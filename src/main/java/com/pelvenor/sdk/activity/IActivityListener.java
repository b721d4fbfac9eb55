package com.pelvenor.sdk.activity;

import android.app.Activity;

public interface IActivityListener {

	/**
	 * Permet de gérer l'événement du destroy de l'activity
	 * @param pActivity
	 */
	void handleDestroy(Activity pActivity);
	
	/**
	 * Permet de gérer l'événement du resume de l'activity
	 * @param pActivity
	 */
	void handleResume(Activity pActivity);
	
	/**
	 * Permet de gérer l'événement du pause de l'activity
	 * @param pActivity
	 */
	void handlePause(Activity pActivity);
}
