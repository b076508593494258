// Small stand-in for the minezo.binding data-binding library, written for this project from its callers.
package minezo.binding;

import java.util.Collection;

public interface Observer {
    void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators);
}
