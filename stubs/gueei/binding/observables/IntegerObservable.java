// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding.observables;

import gueei.binding.Observable;

public class IntegerObservable extends Observable<Integer> {
    public IntegerObservable() {
        super(Integer.class);
    }

    public IntegerObservable(int initValue) {
        super(Integer.class, initValue);
    }
}
