package com.elmevia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the Android system does for the app and Robolectric leaves out: services that the app
 * starts are run here, and the main looper is turned while their background work goes on.
 */
public final class RobolectricHost {
    private static int startId;

    private RobolectricHost() {
    }

    /** Runs started services and the main looper until done says so or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long millis) {
        // View animations run as the views are drawn, as on a device; Robolectric's own runner
        // moves the clock through a whole animation at once.
        ShadowView.setUseRealViewAnimations(true);
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        while (true) {
            runStartedServices();
            // The main looper's clock moves with real time, so delayed work and animations run
            // when they would on a device.
            long now = System.currentTimeMillis();
            ShadowSystemClock.advanceBy(Duration.ofMillis(now - last));
            last = now;
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static void runFor(long millis) {
        runUntil(() -> false, millis);
    }

    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
