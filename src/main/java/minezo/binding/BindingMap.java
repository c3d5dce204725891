package minezo.binding;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The binding attributes one view carries in its layout: attribute name to statement, in layout
 * order.
 */
public class BindingMap {
	private final Map<String, String> mMapTable = new LinkedHashMap<String, String>();

	void put(String attributeName, String statement) {
		mMapTable.put(attributeName, statement);
	}

	public Map<String, String> getMapTable() {
		return Collections.unmodifiableMap(mMapTable);
	}

	public String get(String attributeName) {
		return mMapTable.get(attributeName);
	}

	public boolean isEmpty() {
		return mMapTable.isEmpty();
	}
}
