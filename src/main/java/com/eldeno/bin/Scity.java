/*
 * Holds one city's id, name and coordinates, filled through its four setters; the class has no
 * getters, so nothing here reads the values back.
 */
package com.eldeno.bin;

/**
 * A city of assets/city_coordinate.txt, as AppContext.getCitys reads it.
 */
public class Scity {
	private int cityid;
	private String cityname;
	private double latitude;
	private double longitude;

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
