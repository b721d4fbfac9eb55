package com.pelvenor.sdk.googlemaps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelvenor.sdk.R;

public class GoogleMapsUtils {
	/**
	 * Permet de convertir une longueur en km en coordonnées latitude/longitude.
	 * @param pKm
	 * 		Longueur en km à convertir en coordonnées
	 * @return
	 * 		Longueur convertie en coordonnées sous forme d'entier multiplié
	 * par 10^6 conformément à la gestion de la projection de Google Maps
	 */
	public static int convertKmIntoCoordinatesRay(double pKm) {
		return (int) (pKm * 14000);
	}

	/**
	 * Propose, après confirmation dans une boite de dialogue, de lancer une
	 * demande d'itinéraire dans Google Maps.
	 * @param pContext
	 * 		Contexte de l'application pour afficher une boite de dialogue
	 * et pour lancer un nouvel Intent
	 * @param pFromLatitude
	 * 		Latitude de départ de l'itinéraire
	 * @param pFromLongitude
	 * 		Longitude de départ de l'itinéraire
	 * @param pToLatitude
	 * 		Latitude d'arrivée de l'itinéraire
	 * @param pToLongitude
	 * 		Longitude d'arrivée de l'itinéraire
	 */
	public static void displayItinerary(final Context pContext, 
		final double pFromLatitude, final double pFromLongitude, 
		final double pToLatitude, final double pToLongitude) {
		AlertDialog.Builder lBuilder = new AlertDialog.Builder(pContext);
		lBuilder.setTitle(pContext.getString(R.string.googlemaps_launch_title));
		lBuilder.setMessage(pContext.getString(R.string.googlemaps_launch_message));
		lBuilder.setNegativeButton(pContext.getString(R.string.common_non), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		lBuilder.setPositiveButton(pContext.getString(R.string.common_oui), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
			Uri.parse(pContext.getString(R.string.googlemaps_itinerary,
				Double.toString(pFromLatitude), Double.toString(pFromLongitude),
				Double.toString(pToLatitude), Double.toString(pToLongitude))));
			pContext.startActivity(intent);
			}
		});
		lBuilder.create().show();
	}

	/**
	 * Permet de calculer si un point est dans un rayon donné.
	 * @param pCenterLatitude
	 * 		Latitude du centre de la zone à vérifier
	 * @param pCenterLongitude
	 * 		Longitude du centre de la zone à vérifier
	 * @param pPointLatitude
	 * 		Latitude du point à vérifier pour savoir s'il est dans 
	 * le rayon accepté
	 * @param pPointLongitude
	 * 		Longitude du point à vérifier pour savoir s'il est dans
	 * le rayon accepté
	 * @param pRay
	 * 		Rayon à vérifier
	 * @return
	 * 		Boolean indiquant si le point est effectivement dans le
	 * rayon indiqué
	 */
	public static boolean isPointInRay(double pCenterLatitude, double pCenterLongitude, 
		double pPointLatitude, double pPointLongitude, double pRay) {
		return pRay > Math.sqrt(Math.pow(pCenterLatitude - pPointLatitude, 2)
			+ Math.pow(pCenterLongitude - pPointLongitude, 2));
	}

}
