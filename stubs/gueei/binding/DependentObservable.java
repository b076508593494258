// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

import android.util.Log;

import java.util.Collection;

/** An observable whose value is calculated from other observables, again each time one of them changes. */
public abstract class DependentObservable<T> extends Observable<T> {
    private final IObservable<?>[] dependents;

    private final Observer dependentObserver = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
            recalculate();
        }
    };

    public DependentObservable(Class<T> type, IObservable<?>... dependents) {
        super(type);
        this.dependents = dependents;
        for (IObservable<?> dependent : dependents) {
            dependent.subscribe(dependentObserver);
        }
        recalculate();
    }

    public abstract T calculateValue(Object... args) throws Exception;

    private void recalculate() {
        Object[] args = new Object[dependents.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = dependents[i].get();
        }
        try {
            set(calculateValue(args));
        } catch (Exception e) {
            Log.e(DependentObservable.class.getName(), "Could not calculate the value", e);
        }
    }
}
