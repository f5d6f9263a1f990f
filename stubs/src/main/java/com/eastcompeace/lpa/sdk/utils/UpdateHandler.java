/*
 * Stand-in for the eSIM SDK's card update client (outside code no registry serves), written from
 * its callers: BaseSettingActivity.update(IChannel) with
 * getInstance().init(appKey, appSecret, url, channel).update(UpdateCallBack<String>).
 * The real one is the card maker's remote update service, a server that commands the card; none can
 * be reached here. This one asks the update applet (on the channel handed in) for the card's
 * identity with GET DATA 80 CA 00 5A 00, then ends in onError: the channel's own failure, the
 * card's refusal, or "project serial not exist" for that card, which the screen shows as already
 * the latest version. The callback runs on a worker thread.
 */
package com.eastcompeace.lpa.sdk.utils;

import com.eastcompeace.lpa.sdk.IChannel;

public class UpdateHandler {

    public interface UpdateCallBack<T> {
        void onSuccess(T result);

        void onError(Exception e);
    }

    private static final UpdateHandler INSTANCE = new UpdateHandler();

    private String mAppKey;
    private String mAppSecret;
    private String mUrl;
    private IChannel mChannel;

    private UpdateHandler() {
    }

    public static UpdateHandler getInstance() {
        return INSTANCE;
    }

    public UpdateHandler init(String appKey, String appSecret, String url, IChannel channel) {
        mAppKey = appKey;
        mAppSecret = appSecret;
        mUrl = url;
        mChannel = channel;
        return this;
    }

    public void update(final UpdateCallBack<String> callBack) {
        final IChannel channel = mChannel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cardId;
                try {
                    cardId = readCardId(channel);
                } catch (Exception e) {
                    callBack.onError(e);
                    return;
                }
                callBack.onError(new Exception("project serial not exist: the update service has no update for card " + cardId));
            }
        }, "UpdateHandler").start();
    }

    /** GET DATA tag 5A on the update applet: the value of a 5A TLV answer, else the whole answer data. */
    private static String readCardId(IChannel channel) throws Exception {
        if (channel == null) {
            throw new IllegalStateException("UpdateHandler has no channel");
        }
        String response = channel.transmitAPDU(0x80, 0xCA, 0x00, 0x5A, 0x00, "");
        if (response == null || response.length() < 4) {
            throw new Exception("no answer from the update applet");
        }
        response = response.toUpperCase();
        String sw = response.substring(response.length() - 4);
        if (!"9000".equals(sw)) {
            throw new Exception("the update applet refused GET DATA, SW " + sw);
        }
        String data = response.substring(0, response.length() - 4);
        if (data.startsWith("5A") && data.length() >= 4) {
            int len = Integer.parseInt(data.substring(2, 4), 16);
            if (data.length() >= 4 + 2 * len) {
                data = data.substring(4, 4 + 2 * len);
            }
        }
        return data;
    }
}
