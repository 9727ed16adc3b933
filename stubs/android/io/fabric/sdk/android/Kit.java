// Stand-in for the Fabric SDK's kit type (no registry serves it): a kit that Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
