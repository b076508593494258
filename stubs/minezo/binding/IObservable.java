// Small stand-in for the minezo.binding data-binding library, written for this project from its callers.
package minezo.binding;

/** A value that tells its observers when it is set. */
public interface IObservable<T> {
    T get();

    void set(T newValue);

    void subscribe(Observer observer);

    void unsubscribe(Observer observer);

    void notifyChanged();
}
