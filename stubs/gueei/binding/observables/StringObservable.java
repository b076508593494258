// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding.observables;

import gueei.binding.Observable;

public class StringObservable extends Observable<String> {
    public StringObservable() {
        super(String.class);
    }

    public StringObservable(String initValue) {
        super(String.class, initValue);
    }
}
