// Stand-in for android.arch.lifecycle 1.1.1 (not served), used by the support library 28 classes.
package android.arch.lifecycle;
public interface Observer<T> { void onChanged(T t); }
