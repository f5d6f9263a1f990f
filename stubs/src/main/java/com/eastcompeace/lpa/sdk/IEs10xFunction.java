/*
 * Stand-in for the eSIM SDK's ES10x interface (outside code no registry serves), written from its
 * callers: one ES10 request in, the card's response out.
 */
package com.eastcompeace.lpa.sdk;

public interface IEs10xFunction {

    interface CallBack<T> {
        void onComplete(int resultCode, T result, String errorMsg);
    }

    /** Sends one ES10 request (a whole BER-TLV, hex) to the card and returns its response TLV (hex). */
    String transmit(String requestTlv) throws Exception;

    /** The device IMEI given at creation, used in AuthenticateServer's device info. */
    String getImei();
}
