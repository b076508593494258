// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

import android.view.View;

/** A view with attributes of its own: the binder asks it for each attribute it does not know itself. */
public interface IBindableView<T extends View> {
    ViewAttribute<? extends View, ?> createViewAttribute(String attributeName);
}
