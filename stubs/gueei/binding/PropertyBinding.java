// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Binds a path of public fields from a view model to a sink (a view attribute or an item source). It
 * follows the observables along the path, shows the leaf's value and, when the sink is a view attribute
 * the view changes itself, sets the leaf observable. The view model's values reach the view through
 * doSetAttributeValue alone, and a flag ignores the attribute while it is being set by the binding, so
 * no change comes back.
 */
class PropertyBinding {
    interface Sink {
        void push(Object value);
    }

    private final Object viewModel;
    private final String[] path;
    private final Sink sink;
    private final ViewAttribute<?, ?> attribute;

    private final List<IObservable<?>> watched = new ArrayList<IObservable<?>>();
    private IObservable<Object> leaf;
    private Object constant;
    private boolean updating;

    private final Observer pathObserver = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
            resolve();
            pushToSink();
        }
    };

    private final Observer leafObserver = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
            pushToSink();
        }
    };

    private final Observer attributeObserver = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
            if (!updating && leaf != null) {
                leaf.set(attribute.valueFromView);
            }
        }
    };

    PropertyBinding(Object viewModel, String path, Sink sink, ViewAttribute<?, ?> attribute) {
        this.viewModel = viewModel;
        this.path = path.equals(".") ? new String[0] : path.split("\\.");
        this.sink = sink;
        this.attribute = attribute;
    }

    void bind() {
        resolve();
        pushToSink();
        if (attribute != null) {
            attribute.subscribe(attributeObserver);
        }
    }

    void unbind() {
        unwatch();
        if (attribute != null) {
            attribute.unsubscribe(attributeObserver);
        }
    }

    private void unwatch() {
        for (IObservable<?> observable : watched) {
            observable.unsubscribe(pathObserver);
            observable.unsubscribe(leafObserver);
        }
        watched.clear();
    }

    @SuppressWarnings("unchecked")
    private void resolve() {
        unwatch();
        leaf = null;
        Object value = viewModel;
        for (int i = 0; i < path.length && value != null; i++) {
            value = readField(value, path[i]);
            if (value instanceof IObservable) {
                IObservable<Object> observable = (IObservable<Object>) value;
                watched.add(observable);
                if (i == path.length - 1) {
                    leaf = observable;
                    observable.subscribe(leafObserver);
                } else {
                    observable.subscribe(pathObserver);
                    value = observable.get();
                }
            }
        }
        constant = value;
    }

    private static Object readField(Object owner, String name) {
        try {
            Field field = owner.getClass().getField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No public field " + name + " in " + owner.getClass().getName(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void pushToSink() {
        updating = true;
        try {
            sink.push(leaf != null ? leaf.get() : constant);
        } finally {
            updating = false;
        }
    }
}
