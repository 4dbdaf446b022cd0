// Stand-in for android.arch.lifecycle 1.1.1 (not served), used by the support library 28 classes.
package android.arch.lifecycle;
import android.os.Handler;
import android.os.Looper;
import java.util.LinkedHashMap;
import java.util.Map;
/** Minimal shim of android.arch LiveData (main-thread only, simplified activity tracking). */
public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private final Map<Observer<? super T>, Wrapper> observers = new LinkedHashMap<>();
    private Object data = NOT_SET;
    private int version = -1;
    private int activeCount = 0;

    private class Wrapper implements GenericLifecycleObserver {
        final Observer<? super T> observer; final LifecycleOwner owner; boolean active; int lastVersion = -1;
        Wrapper(LifecycleOwner owner, Observer<? super T> observer) { this.owner = owner; this.observer = observer; }
        boolean shouldBeActive() { return owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED); }
        @Override public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) { removeObserver(observer); return; }
            activeStateChanged(shouldBeActive());
        }
        void activeStateChanged(boolean newActive) {
            if (newActive == active) return;
            active = newActive;
            boolean wasInactive = activeCount == 0;
            activeCount += active ? 1 : -1;
            if (wasInactive && active) onActive();
            if (activeCount == 0 && !active) onInactive();
            if (active) considerNotify(this);
        }
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(Wrapper w) {
        if (!w.active || data == NOT_SET || w.lastVersion >= version) return;
        w.lastVersion = version;
        w.observer.onChanged((T) data);
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        Wrapper w = new Wrapper(owner, observer);
        // A duplicate observer is ignored silently here, even with another owner, where the real
        // LiveData throws IllegalArgumentException.
        if (observers.containsKey(observer)) return;
        observers.put(observer, w);
        owner.getLifecycle().addObserver(w);
        w.activeStateChanged(w.shouldBeActive());
    }
    public void observeForever(Observer<? super T> observer) {
        Wrapper w = new Wrapper(null, observer);
        if (observers.containsKey(observer)) return;
        observers.put(observer, w);
        w.activeStateChanged(true);
    }
    public void removeObserver(Observer<? super T> observer) {
        Wrapper w = observers.remove(observer);
        if (w == null) return;
        if (w.owner != null) w.owner.getLifecycle().removeObserver(w);
        w.activeStateChanged(false);
    }
    public void removeObservers(LifecycleOwner owner) {
        for (Map.Entry<Observer<? super T>, Wrapper> e : new LinkedHashMap<>(observers).entrySet()) {
            if (e.getValue().owner == owner) removeObserver(e.getKey());
        }
    }
    /**
     * Each call posts its own setValue, so every posted value is set in turn; the real LiveData
     * keeps only the latest value pending between posts.
     */
    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { setValue(value); } });
    }
    /**
     * There is no main-thread check here, unlike the real LiveData, which throws when called off
     * the main thread.
     */
    protected void setValue(T value) {
        version++;
        data = value;
        for (Wrapper w : new java.util.ArrayList<>(observers.values())) considerNotify(w);
    }
    @SuppressWarnings("unchecked")
    public T getValue() { return data == NOT_SET ? null : (T) data; }
    protected void onActive() {}
    protected void onInactive() {}
    public boolean hasObservers() { return !observers.isEmpty(); }
    public boolean hasActiveObservers() { return activeCount > 0; }
}
