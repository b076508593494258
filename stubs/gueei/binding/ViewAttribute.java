// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

import android.view.View;

/**
 * One attribute of one view as an observable. set(v) shows v on the view (doSetAttributeValue) and hands
 * v to the binding, which sets the view model's observable; the binding carries the value given to set,
 * not get(). The binding shows the view model's values through doSetAttributeValue alone.
 */
public abstract class ViewAttribute<Tv extends View, T> implements IObservable<T> {
    final Tv view;
    private final Observers observers = new Observers();
    Object valueFromView;

    public ViewAttribute(Class<T> type, Tv view, String attributeName) {
        this.view = view;
    }

    protected abstract void doSetAttributeValue(Object newValue);

    @Override
    public abstract T get();

    @Override
    public void set(T newValue) {
        doSetAttributeValue(newValue);
        changedByView(newValue);
    }

    /** The view shows a value the user gave it: hands it to the binding. */
    void changedByView(Object newValue) {
        valueFromView = newValue;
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
