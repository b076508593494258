// Small stand-in for the minezo.binding data-binding library, written for this project from its callers.
package minezo.binding.observables;

import minezo.binding.Observable;

public class BooleanObservable extends Observable<Boolean> {
    public BooleanObservable() {
        super(Boolean.class, false);
    }

    public BooleanObservable(boolean initValue) {
        super(Boolean.class, initValue);
    }
}
