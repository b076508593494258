// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

import android.view.View;

/** An action of a view model that views invoke (a click, an item click, an ActionBar icon or tab). */
public abstract class Command {
    public abstract void Invoke(View view, Object... args);

    public void InvokeCommand(View view, Object... args) {
        Invoke(view, args);
    }
}
