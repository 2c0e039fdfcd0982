/*
 * Send-state codes; Sent is 0, so an unset byte reads Sent.
 */
package com.jaldedex.whereismycar.WifiClass;

public class SendBufferStatus {
	

	  public final static byte  Sent = 0;
	  public final static byte  NotSent = 1;
	  public final static byte  Sending = 2;

}
