// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package io.fabric.sdk.android;

import android.content.Context;

/** Fabric stand-in: starts none of the kits it is given. */
public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
