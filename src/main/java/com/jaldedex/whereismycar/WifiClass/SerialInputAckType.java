/*
 * Holds a sequence number, command code, ack byte and IsNew byte.
 */
package com.jaldedex.whereismycar.WifiClass;

public class SerialInputAckType
{
    public byte SeqNum;
    public byte Command;
    public byte Ack;
    public byte IsNew;
}
