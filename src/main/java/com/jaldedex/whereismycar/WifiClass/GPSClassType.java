/*
 * Public holder for speed, direction, longitude, latitude and an IsNew flag.
 */
package com.jaldedex.whereismycar.WifiClass;

public class GPSClassType {
public float Speed;
public float Direction;
public float Lon;
public float Lat;
public boolean IsNew;
}
