package minezo.binding;

import android.view.View;

/**
 * An action of a view model that a layout binds to a view event (a click, an item click, a menu
 * item). The view is the one the event happened on; the arguments depend on the event.
 */
public abstract class Command {
	public abstract void Invoke(View view, Object... args);
}
