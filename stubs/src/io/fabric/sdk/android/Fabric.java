// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package io.fabric.sdk.android;

import android.content.Context;

/** Fabric stand-in: keeps the kits it is given and starts nothing. */
public class Fabric {
    private static Kit[] kits = new Kit[0];

    public static void with(Context context, Kit... given) {
        kits = given;
    }
}
