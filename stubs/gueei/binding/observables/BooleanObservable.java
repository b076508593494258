// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding.observables;

import gueei.binding.Observable;

public class BooleanObservable extends Observable<Boolean> {
    public BooleanObservable() {
        super(Boolean.class, false);
    }

    public BooleanObservable(boolean initValue) {
        super(Boolean.class, initValue);
    }
}
