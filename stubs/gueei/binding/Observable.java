// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

/** A value holder; set() always notifies, also when the value is the one it already holds. */
public class Observable<T> implements IObservable<T> {
    private final Observers observers = new Observers();
    private T value;

    public Observable(Class<T> type) {
    }

    public Observable(Class<T> type, T initValue) {
        this.value = initValue;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T newValue) {
        value = newValue;
        notifyChanged();
    }

    @Override
    public void subscribe(Observer observer) {
        observers.add(observer);
    }

    @Override
    public void unsubscribe(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyChanged() {
        observers.notify(this);
    }
}
