// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package io.fabric.sdk.android;

/** Fabric kit stand-in. */
public abstract class Kit {
}
