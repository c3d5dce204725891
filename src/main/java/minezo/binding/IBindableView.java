package minezo.binding;

import android.view.View;

/**
 * A view with attributes of its own that layouts can bind. createViewAttribute returns null for a
 * name the view does not know; the framework's built-in attributes are tried then.
 */
public interface IBindableView<T extends View> {
	ViewAttribute<? extends View, ?> createViewAttribute(String attributeId);
}
