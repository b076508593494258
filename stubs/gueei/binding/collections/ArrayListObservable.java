// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding.collections;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import gueei.binding.IObservableCollection;
import gueei.binding.Observer;
import gueei.binding.Observers;

/** A list that notifies its observers on every change; get() returns the list itself. */
public class ArrayListObservable<T> extends AbstractList<T> implements IObservableCollection<T> {
    private final List<T> items = new ArrayList<T>();
    private final Observers observers = new Observers();

    public ArrayListObservable(Class<T> type) {
    }

    @Override
    public List<T> get() {
        return this;
    }

    @Override
    public void set(List<T> newValue) {
        setAll(newValue);
    }

    public void setAll(Collection<? extends T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyChanged();
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public T set(int index, T element) {
        T old = items.set(index, element);
        notifyChanged();
        return old;
    }

    @Override
    public void add(int index, T element) {
        items.add(index, element);
        notifyChanged();
    }

    @Override
    public T remove(int index) {
        T old = items.remove(index);
        notifyChanged();
        return old;
    }

    @Override
    public void clear() {
        items.clear();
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
