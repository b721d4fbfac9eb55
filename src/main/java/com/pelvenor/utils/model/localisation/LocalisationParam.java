package com.pelvenor.utils.model.localisation;

import com.pelvenor.sdk.model.AbstractData;

/**
 * Model to hold localisation parameters.
 */
public class LocalisationParam extends AbstractData {

  /**
   * The latitude parameter.
   */
  private double lat;
  /**
   * The longitude parameter.
   */
  private double lng;
  /**
   * The s flag.
   */
  private int s;
  /**
   * The v flag.
   */
  private String v;
  /**
   * The output type. Always json.
   */
  private final String output;

  /**
   * Build an empty model.
   */
  public LocalisationParam() {
    output = "json";
  }

  /**
   * Getter for the parameter.
   * @return the "lat" parameter.
   */
  public double getLat() {
    return lat;
  }

  /**
   * Getter for the parameter.
   * @return the "lng" parameter.
   */
  public double getLng() {
    return lng;
  }

  /**
   * Getter for the parameter.
   * @return the "output" parameter.
   */
  public String getOutput() {
    return output;
  }

  /**
   * Getter for the parameter.
   * @return the "s" parameter.
   */
  public int getS() {
    return s;
  }

  /**
   * Getter for the parameter.
   * @return the "v" parameter.
   */
  public String getV() {
    return v;
  }

  /**
   * Setter for the parameter.
   * @param pLatitude the latitude to set.
   */
  public void setLat(final double pLatitude) {
    lat = pLatitude;
  }

  /**
   * Setter for the parameter.
   * @param pLongitude the longitude to set.
   */
  public void setLng(final double pLongitude) {
    lng = pLongitude;
  }

  /**
   * Setter for the parameter.
   * @param pS the "s" flag to set.
   */
  public void setS(final int pS) {
    s = pS;
  }

  /**
   * Setter for the parameter.
   * @param pV the "v" flag to set.
   */
  public void setV(final String pV) {
    v = pV;
  }
}
