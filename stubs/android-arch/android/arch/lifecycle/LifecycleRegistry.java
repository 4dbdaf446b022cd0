// Stand-in for android.arch.lifecycle 1.1.1 (not served), used by the support library 28 classes.
package android.arch.lifecycle;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
/** Minimal shim: dispatches events straight to GenericLifecycleObservers. */
public class LifecycleRegistry extends Lifecycle {
    private final WeakReference<LifecycleOwner> owner;
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;
    public LifecycleRegistry(LifecycleOwner provider) { owner = new WeakReference<>(provider); }
    public void markState(State s) { state = s; }
    public void setCurrentState(State s) { state = s; }
    /**
     * Only GenericLifecycleObservers get events here, whereas the real registry serves every kind
     * of observer.
     */
    public void handleLifecycleEvent(Event event) {
        state = stateAfter(event);
        for (LifecycleObserver o : new ArrayList<>(observers)) {
            if (o instanceof GenericLifecycleObserver) {
                ((GenericLifecycleObserver) o).onStateChanged(owner.get(), event);
            }
        }
    }
    static State stateAfter(Event e) {
        switch (e) {
            case ON_CREATE: case ON_STOP: return State.CREATED;
            case ON_START: case ON_PAUSE: return State.STARTED;
            case ON_RESUME: return State.RESUMED;
            case ON_DESTROY: return State.DESTROYED;
            default: throw new IllegalArgumentException("Unexpected event " + e);
        }
    }
    /**
     * The observer is added without being caught up to the current state, unlike in the real
     * registry.
     */
    @Override public void addObserver(LifecycleObserver o) { observers.add(o); }
    @Override public void removeObserver(LifecycleObserver o) { observers.remove(o); }
    public int getObserverCount() { return observers.size(); }
    @Override public State getCurrentState() { return state; }
}
