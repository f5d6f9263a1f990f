/*
 * Integer keys that EventMessage posts carry on the event bus. Senders and receivers compare the
 * key against these values to pick what to do.
 */
package com.valnero.lpa.ui.eventbus;

public class EventKEY {
    public final static int REFRESH_HOME_WITH_NO_SEND_NOTIFYCATION = 1;
    public final static int REFRESH_HOME_SEND_NOTIFYCATION = 2;
    public final static int ENABLE_PROFIILE = 3;
    public final static int SET_LANGUAGE = 4;
    public final static int OPEN_CHIANNEL = 5;
    public final static int DOWNLOAD_PROFILE_FINISHED = 6;
    public final static int START_SCAN = 21;
    public final static int SEND_NOTIFICATION = 22;
    public final static int REFRESH_MAIN_TITLE = 23;
    public final static int GET_PROFILES = 1;
}
