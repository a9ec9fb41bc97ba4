/*
 * Runs the watcher's onDebounced callback when a delayed check finds no recent edit.
 */
package com.elmevia.android.util;

class DebounceRunnable implements Runnable {

    final DebouncedTextWatcher watcher;

    DebounceRunnable(DebouncedTextWatcher watcher) {
        this.watcher = watcher;
    }

    public void run() {

        long now = System.currentTimeMillis();

        // Fires only once delay minus 100 ms has passed since the last edit.
        if (now > watcher.lastEditTime + watcher.delayMillis - 100) {
            watcher.onDebounced();
        }
    }
}
