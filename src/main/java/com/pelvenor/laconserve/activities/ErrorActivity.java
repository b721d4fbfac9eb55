package com.pelvenor.laconserve.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelvenor.laconserve.R;
import com.pelvenor.sdk.activity.AbstractActivity;

/**
 * Activité affichant un message d'erreur
 */
public class ErrorActivity extends AbstractActivity {

	/** Erreur liée à la connexion */
	public static final int ERROR_NO_CONNECTION = 0;
	
	/** Erreur liée à la localisation */
	public static final int ERROR_NO_LOCATION = 1;

	/** Erreur liée à la présence d'un Provider */
	public static final int ERROR_NO_PROVIDER = 2;
	
	/** Paramètre passé à l'activité indiquant le code erreur */
	private static final String PARAM_ERROR_CODE = "code";
	
	/**
	 * Permet de créer l'intent pour lancer l'activité en précisant le code d'erreur
	 * 
	 * @param pContext Le contexte d'exécution
	 * @param pCode Le code d'erreur
	 * @return L'intent
	 */
	public static Intent displayActivity(Context pContext, int pCode) {
		Intent lIntent = new Intent(pContext, ErrorActivity.class);
		lIntent.putExtra(PARAM_ERROR_CODE, pCode);
		return lIntent;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.error;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int lDrawable = 0;
		switch (getIntent().getIntExtra(PARAM_ERROR_CODE, ERROR_NO_CONNECTION)) {
			case ERROR_NO_CONNECTION:
				lDrawable = R.drawable.box_internet_error;
				break;
			case ERROR_NO_LOCATION:
				lDrawable = R.drawable.box_location_error;
				break;
			case ERROR_NO_PROVIDER:
				lDrawable = R.drawable.box_location_disabled;
				break;
		}
		((ImageView)findViewById(R.id.error_img)).setImageResource(lDrawable);
	}

}
