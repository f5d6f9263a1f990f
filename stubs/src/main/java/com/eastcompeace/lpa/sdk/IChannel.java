/*
 * Stand-in for the eSIM SDK's channel type (outside code no registry serves), written from its
 * callers: the app's channels implement it and the SDK sends its APDUs through it.
 */
package com.eastcompeace.lpa.sdk;

public interface IChannel {
    /** Sends one APDU (header bytes and hex data) and returns the response hex, status word last. */
    String transmitAPDU(int cla, int ins, int p1, int p2, int p3, String data) throws Exception;
}
