package minezo.binding;

import java.util.Collections;
import java.util.List;

/**
 * What changed in an observable collection: the action, the items concerned and the position
 * where the change starts (-1 when unknown).
 */
public class CollectionChangedEventArg {
	public enum Action {
		Add, Remove, Replace, Reset
	}

	private final Action mAction;
	private final List<?> mItems;
	private final int mStartingIndex;

	public CollectionChangedEventArg(Action action, List<?> items, int startingIndex) {
		mAction = action;
		mItems = items == null ? Collections.emptyList() : items;
		mStartingIndex = startingIndex;
	}

	public Action getAction() {
		return mAction;
	}

	public List<?> getItems() {
		return mItems;
	}

	public int getStartingIndex() {
		return mStartingIndex;
	}
}
