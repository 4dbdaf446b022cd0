// Stand-in for android.arch.lifecycle 1.1.1 (not served), used by the support library 28 classes.
package android.arch.lifecycle;
/** Shim: android.arch.* 1.1.1 is on Google Maven only, not Maven Central. */
public interface LifecycleObserver {}
