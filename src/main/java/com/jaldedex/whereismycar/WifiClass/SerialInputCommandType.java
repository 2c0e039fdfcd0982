/*
 * Holds one command code, its payload, a version byte and IsNew.
 */
package com.jaldedex.whereismycar.WifiClass;

public class SerialInputCommandType
{
    public byte Command;
    public byte[] Data;
    public byte Version;
    public byte IsNew;
}
