// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

import java.util.Collection;

public interface Observer {
    void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators);
}
