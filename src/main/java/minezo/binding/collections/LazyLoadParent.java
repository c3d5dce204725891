package minezo.binding.collections;

import android.content.Context;

/**
 * A row with child rows that are loaded only when the row is expanded.
 */
public interface LazyLoadParent {
	void onLoadChildren(Context context);
}
