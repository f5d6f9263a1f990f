/*
 * Host-side stand-in: plays the phone around the app for the start command and the tests. It
 * starts the SM-DP+/SM-DS stand-in on 127.0.0.1, inserts the eUICC stand-in into Robolectric's
 * OMAPI service, and idles the main looper (bounded) while the app works.
 */
package com.valnero.standin;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class Phone {
    public final RspServer server;
    public final EuiccCard card;

    private Phone(boolean withCard) throws IOException {
        // EventBus's default bus outlives a test: screens an earlier test left open must not get
        // this test's events.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        server = new RspServer();
        server.start();
        card = new EuiccCard(server.getAddress());
        if (withCard) {
            EuiccApplet.insert(card);
        }
    }

    /** A phone with the eUICC stand-in inserted. */
    public static Phone start() throws IOException {
        return new Phone(true);
    }

    /** A phone whose OMAPI service finds no eUICC. */
    public static Phone withoutCard() throws IOException {
        return new Phone(false);
    }

    public void stop() {
        server.stop();
    }

    /**
     * Runs the main looper, moving its clock on in small steps while the app's worker threads run,
     * until the condition holds or the time is up; gives whether it held.
     */
    public static boolean idleUntil(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        ShadowLooper main = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            main.idleFor(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        main.idle();
        return condition.getAsBoolean();
    }

    /** Runs the main looper for this long of its clock, letting worker threads keep up. */
    public static void idleFor(long millis) {
        idleUntil(() -> false, millis);
    }
}
