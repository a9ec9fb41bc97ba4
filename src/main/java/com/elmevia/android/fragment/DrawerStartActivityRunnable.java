/*
 * Starts the given intent from the drawer fragment when run, so a launch can be handed off as a
 * Runnable and run later.
 */
package com.elmevia.android.fragment;

import android.content.Intent;

class DrawerStartActivityRunnable implements Runnable {

    final DrawerFragment drawer;
    final Intent intent;

    DrawerStartActivityRunnable(DrawerFragment fragment, Intent intent) {
        this.drawer = fragment;
        this.intent = intent;
    }

    @Override
    public void run() {
        drawer.startActivity(intent);
    }
}
