// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

import java.util.List;

/** A list that tells its observers when its items change; get() returns the list itself. */
public interface IObservableCollection<T> extends IObservable<List<T>>, List<T> {
}
