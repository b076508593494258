// Small stand-in for the minezo.binding data-binding library, written for this project from its callers.
package minezo.binding.observables;

import minezo.binding.Observable;

public class StringObservable extends Observable<String> {
    public StringObservable() {
        super(String.class);
    }

    public StringObservable(String initValue) {
        super(String.class, initValue);
    }
}
