// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

/** A value that tells its observers when it is set. */
public interface IObservable<T> {
    T get();

    void set(T newValue);

    void subscribe(Observer observer);

    void unsubscribe(Observer observer);

    void notifyChanged();
}
