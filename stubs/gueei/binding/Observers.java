// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The observers of one observable, told in the order they subscribed. */
public class Observers {
    private final List<Observer> observers = new ArrayList<Observer>();

    public void add(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void remove(Observer observer) {
        observers.remove(observer);
    }

    public void notify(IObservable<?> source) {
        Collection<Object> initiators = Collections.<Object>singletonList(source);
        for (Observer observer : new ArrayList<Observer>(observers)) {
            observer.onPropertyChanged(source, initiators);
        }
    }
}
