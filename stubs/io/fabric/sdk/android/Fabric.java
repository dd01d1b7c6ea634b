package io.fabric.sdk.android;

/**
 * Stand-in for the Fabric SDK, which no registry serves. Nothing in the app initializes it.
 */
public class Fabric {

    public static boolean isInitialized() {
        // The value is fixed at false, unlike Fabric, where it turns true once Fabric.with has
        // run.
        return false;
    }
}
