package com.elmevia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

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
    /** The main looper's time that real time has reached while the host ran. */
    private static long reached = Long.MAX_VALUE;

    private RobolectricHost() {
    }

    /** Runs started services and the main looper until done says so or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long millis) {
        // View animations run as the views are drawn, as on a device; Robolectric's own runner
        // moves the clock through a whole animation at once.
        ShadowView.setUseRealViewAnimations(true);
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        // A clock behind this mark was set back for a new test.
        reached = Math.min(reached, SystemClock.uptimeMillis());
        while (true) {
            runStartedServices();
            // The main looper's clock moves with real time and never runs ahead of it, so delayed
            // work and animations run when they would on a device. Robolectric moves the clock a
            // frame on each time a frame is asked for; that time is taken back here.
            long now = System.currentTimeMillis();
            reached += now - last;
            last = now;
            long behind = reached - SystemClock.uptimeMillis();
            if (behind > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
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
