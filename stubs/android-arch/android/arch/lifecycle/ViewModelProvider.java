// Stand-in for android.arch.lifecycle 1.1.1 (not served), used by the support library 28 classes.
package android.arch.lifecycle;
public class ViewModelProvider {
    public interface Factory { <T extends ViewModel> T create(Class<T> modelClass); }
    public static class NewInstanceFactory implements Factory {
        @Override public <T extends ViewModel> T create(Class<T> modelClass) {
            try { return modelClass.newInstance(); } catch (Exception e) { throw new RuntimeException("Cannot create " + modelClass, e); }
        }
    }
    private final Factory factory; private final ViewModelStore store;
    public ViewModelProvider(ViewModelStoreOwner owner, Factory factory) { this(owner.getViewModelStore(), factory); }
    public ViewModelProvider(ViewModelStore store, Factory factory) { this.factory = factory; this.store = store; }
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // A class without a canonical name gives a key ending in "null" here, where the real
        // provider throws IllegalArgumentException.
        return get("android.arch.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName(), modelClass);
    }
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(String key, Class<T> modelClass) {
        ViewModel vm = store.get(key);
        if (modelClass.isInstance(vm)) return (T) vm;
        vm = factory.create(modelClass);
        store.put(key, vm);
        return (T) vm;
    }
}
