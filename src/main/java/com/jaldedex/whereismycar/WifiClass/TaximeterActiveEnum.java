/*
 * TAXIMSTOP, TAXIMSTART and TAXIMPAUS as bytes; TAXIMSTOP equals an unset byte.
 */
package com.jaldedex.whereismycar.WifiClass;

public class TaximeterActiveEnum {

	public final static byte  TAXIMSTOP = 0;
	public final static byte  TAXIMSTART = 1;
	public final static byte  TAXIMPAUS = 2;
	
}
