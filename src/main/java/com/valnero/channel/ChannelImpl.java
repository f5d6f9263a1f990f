/*
 * Abstract channel contract that adds open and close lifecycle, asynchronous open results through
 * CallBack, and secure element reader checks on top of IChannel.
 */
package com.valnero.channel;

import android.se.omapi.Reader;

import com.eastcompeace.lpa.sdk.IChannel;

import java.util.HashMap;

public abstract class ChannelImpl implements IChannel {
    public interface CallBack{
        void success();
        void failed(Exception e);
    }
    public abstract void destroy();

    public abstract void closeChannel();

    public abstract void openChannel(CallBack callBack);

    public abstract boolean checkSEReaderIsEnable(Reader reader);

    public abstract HashMap<String, Boolean> checkMobilePhoneSEReaderState();
}
