// A stand-in for Fabric's Kit type (io.fabric.sdk.android), called members only.
package io.fabric.sdk.android;

/**
 * A component that {@link Fabric.Builder#kits(Kit...)} accepts. It does nothing by itself.
 */
public abstract class Kit {
}
