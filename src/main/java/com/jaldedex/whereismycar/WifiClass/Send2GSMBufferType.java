/*
 * One outgoing entry: command, payload and length, sequence number, send state, timeout.
 */
package com.jaldedex.whereismycar.WifiClass;

public class Send2GSMBufferType
{
    public boolean IsNew = false;
    public byte Command;
    public byte IsSent;
    public byte[] Data;
    public int DataLen;
    public byte SeqNum;
    public int TimeOut;
}
