// Stand-in for android.arch.lifecycle 1.1.1 (not served), used by the support library 28 classes.
package android.arch.lifecycle;
public abstract class ViewModel { protected void onCleared() {} }
