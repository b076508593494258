// Small stand-in for the minezo.binding data-binding library, written for this project from its callers.
package minezo.binding.observables;

import minezo.binding.Observable;

public class IntegerObservable extends Observable<Integer> {
    public IntegerObservable() {
        super(Integer.class);
    }

    public IntegerObservable(int initValue) {
        super(Integer.class, initValue);
    }
}
